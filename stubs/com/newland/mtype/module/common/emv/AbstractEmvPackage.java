// Stand-in for the Newland SDK's base of EMV data packages; lists the tags its fields declare.
package com.newland.mtype.module.common.emv;

import java.lang.reflect.Field;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class AbstractEmvPackage {
    /** Tags of every @EmvTagDefined field of the class and its superclasses. */
    public static Set<Integer> getRelativeTags(Class<?> type) {
        Set<Integer> tags = new LinkedHashSet<Integer>();
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                EmvTagDefined d = f.getAnnotation(EmvTagDefined.class);
                if (d != null) {
                    tags.add(d.tag());
                }
            }
        }
        return tags;
    }

    public Set<Integer> getRelativeTags() {
        return getRelativeTags(getClass());
    }
}

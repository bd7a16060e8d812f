// Stand-in for the Newland SDK's EMV tag packager.
package com.newland.mtypex.module.common.emv;

import java.util.Map;

public interface EmvPackager {
    Map getSupportTagMapping();
}

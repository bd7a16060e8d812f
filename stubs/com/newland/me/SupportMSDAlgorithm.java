// Stand-in for the Newland SDK's registry of magnetic-stripe algorithms; none is registered here.
package com.newland.me;

import com.newland.mtype.module.common.swiper.MSDAlgorithm;

public final class SupportMSDAlgorithm {
    private SupportMSDAlgorithm() {
    }

    public static MSDAlgorithm getMSDAlgorithm(String name) {
        throw new UnsupportedOperationException("no MSD algorithm registered: " + name);
    }
}

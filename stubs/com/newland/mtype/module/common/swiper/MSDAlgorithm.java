// Stand-in for the Newland SDK's magnetic-stripe data algorithm.
package com.newland.mtype.module.common.swiper;

import com.newland.mtype.module.common.pin.KeyManageType;

public interface MSDAlgorithm {
    KeyManageType getKeyManageType();
}

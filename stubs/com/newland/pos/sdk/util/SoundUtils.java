// Stand-in for the POS SDK beep/sound player (no device here): load and play do nothing.
package com.newland.pos.sdk.util;

import android.content.Context;

public class SoundUtils {
    private static final SoundUtils INSTANCE = new SoundUtils();

    private SoundUtils() {
    }

    public static SoundUtils getInstance() {
        return INSTANCE;
    }

    /** Would load the sounds; there is no sound device here. */
    public void load(Context context) {
    }

    /** Would play sound number {@code id}; there is no sound device here. */
    public void play(int id) {
    }
}

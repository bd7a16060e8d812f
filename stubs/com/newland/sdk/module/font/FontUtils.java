// Stand-in for the Newland SDK's dot-matrix font renderer; no font data ships here.
package com.newland.sdk.module.font;

import android.content.Context;

public class FontUtils {
    public byte[] getDotData(Context context, String text) {
        throw new UnsupportedOperationException("no dot-matrix font available");
    }
}

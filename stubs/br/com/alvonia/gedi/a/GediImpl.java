// Stand-in for the GEDI terminal implementation (no device here): the concrete GEDI that GEDI.getInstance creates; its constructor touches no native library.
package br.com.alvonia.gedi.a;

import android.content.Context;

import br.com.alvonia.gedi.GEDI;

public class GediImpl extends GEDI {
    private final Context context;

    public GediImpl(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}

// Stand-in for the terminal printer library's wrapper (no device here): the calls AlvoniaImpPrinter makes. The printer is absent
// (status null) unless a run sets status; imprimeImagem queues bitmaps and ImpressoraOutput moves them to printed.
package com.app.revenda.printer.gertec;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GertecPrinter {
    /** What getStatusImpressora reports; "IMPRESSORA OK" when the terminal's printer is ready. */
    public static volatile String status;
    /** Bitmaps output so far by all instances, oldest first. */
    public static final List<Bitmap> printed = new CopyOnWriteArrayList<>();

    private final List<Bitmap> queued = new ArrayList<>();
    private ConfigPrint config;

    public GertecPrinter(Context context) {
    }

    public void setConfigImpressao(ConfigPrint config) {
        this.config = config;
    }

    public String getStatusImpressora() {
        return status;
    }

    public void imprimeImagem(Bitmap bitmap) {
        queued.add(bitmap);
    }

    public void ImpressoraOutput() {
        printed.addAll(queued);
        queued.clear();
    }
}

// Stand-in for the terminal's bitmap-printing helper (no device here): feedPaper only adds to a counter readable through getFedTotal().
package br.com.dranomex.bc.printer;

public class BitmapDraw {
    private static double fedTotal;

    public BitmapDraw() {
    }

    /** Feeds the paper by this many lines (only counted: there is no printer). */
    public void feedPaper(float lines) {
        synchronized (BitmapDraw.class) {
            fedTotal += lines;
        }
    }

    /** Sum of all feedPaper amounts so far. */
    public static synchronized double getFedTotal() {
        return fedTotal;
    }
}

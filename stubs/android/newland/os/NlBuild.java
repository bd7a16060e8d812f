// Stand-in for the Newland platform build info; no Newland firmware is known here, so NL_FIRMWARE is null.
package android.newland.os;

public final class NlBuild {
    private NlBuild() {
    }

    public static final class VERSION {
        public static String NL_FIRMWARE;

        private VERSION() {
        }
    }
}

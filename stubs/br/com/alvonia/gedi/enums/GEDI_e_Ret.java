// Stand-in for the GEDI return-code enum (no device here): the codes the project's GEDI classes use (10002 unsupported, 10200 clock, 10300 crypto, 10500 info).
package br.com.alvonia.gedi.enums;

public enum GEDI_e_Ret {
    OK(0),
    /** Thrown by every base-class method the terminal does not provide. */
    NOT_SUPPORTED(10002),
    CLOCK_ERROR(10200),
    CRYPT_ERROR(10300),
    INFO_ERROR(10500),
    /** A code not listed here. */
    UNKNOWN(-1);

    private final int value;

    GEDI_e_Ret(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The constant with this value, or UNKNOWN. */
    public static GEDI_e_Ret fromValue(int value) {
        for (GEDI_e_Ret r : values()) {
            if (r.value == value) return r;
        }
        return UNKNOWN;
    }
}

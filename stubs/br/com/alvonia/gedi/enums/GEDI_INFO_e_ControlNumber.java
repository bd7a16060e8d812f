// Stand-in for the GEDI control-number enum (no device here): no control numbers are known without a terminal, so no constants; valueOf(int) is the lookup InfoBase calls.
package br.com.alvonia.gedi.enums;

public enum GEDI_INFO_e_ControlNumber {
    ;

    private int value;

    public int getValue() {
        return value;
    }

    /** The constant with this value; IllegalArgumentException when there is none. */
    public static GEDI_INFO_e_ControlNumber valueOf(int value) {
        for (GEDI_INFO_e_ControlNumber c : values()) {
            if (c.value == value) return c;
        }
        throw new IllegalArgumentException("No control number " + value);
    }
}

// Stand-in for the GEDI key enum (no device here): no key is ever produced without a keyboard, so no constants; getValue is what callers read.
package br.com.alvonia.gedi.enums;

public enum GEDI_KBD_e_Key {
    ;

    private int value;

    public int getValue() {
        return value;
    }
}

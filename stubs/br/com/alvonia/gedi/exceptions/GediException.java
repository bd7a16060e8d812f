// Stand-in for the GEDI checked exception (no device here): carries a GEDI return code.
package br.com.alvonia.gedi.exceptions;

import br.com.alvonia.gedi.enums.GEDI_e_Ret;

public class GediException extends Exception {
    private final int code;

    public GediException(int code) {
        super("GEDI error " + code);
        this.code = code;
    }

    public GediException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public GediException(GEDI_e_Ret ret, String message, Throwable cause) {
        super(message, cause);
        this.code = ret.getValue();
    }

    /** The code as a GEDI_e_Ret (UNKNOWN if the number is not listed). */
    public GEDI_e_Ret getErrorCode() {
        return GEDI_e_Ret.fromValue(code);
    }

    /** The code as given. */
    public int getCode() {
        return code;
    }
}

/*
 * Gives keyboard access a default getKey that fails with GediException 10002, and an int-returning
 * wrapper that stores the key's numeric value for callers that work with plain integers. It also
 * exposes public static, non-final key-code fields holding the values shown.
 */
package br.com.alvonia.gedi;

import br.com.alvonia.gedi.enums.GEDI_KBD_e_Key;
import br.com.alvonia.gedi.enums.GEDI_e_Ret;
import br.com.alvonia.gedi.exceptions.GediException;
import br.com.alvonia.gedi.interfaces.IKBD;

public abstract class KeyboardBase implements IKBD
{
    public static int keyCodeZero = 0;
    public static int keyCodeOne = 1;
    public static int keyCodeTwo = 2;
    public static int keyCodeThree = 3;
    public static int keyCode100 = 100;
    public static int keyCode101 = 101;
    public static int keyCode102 = 102;
    public static int keyCode103 = 103;
    public static int keyCode104 = 104;
    public static int keyCode105 = 105;
    public static int keyCode106 = 106;
    public static int keyCode107 = 107;
    public static int keyCode108 = 108;
    public static int keyCode109 = 109;
    public static int keyCode110 = 110;
    public static int keyCode111 = 111;
    public static int keyCode112 = 112;
    public static int keyCode113 = 113;
    public static int keyCode114 = 114;
    public static int keyCode115 = 115;
    public static int keyCode116 = 116;
    public static int keyCode117 = 117;
    public static int keyCode118 = 118;
    public static int keyCode119 = 119;
    public static int keyCode120 = 120;
    public static int keyCode121 = 121;



    public GEDI_KBD_e_Key getKey(int ms, boolean waitForPress) throws GediException
    {
        throw new GediException(10002);
    }

    /**
     * On success integers[0] receives the key's getValue and OK's value is returned. On
     * GediException integers[0] is left unchanged and the error code is returned.
     */
    public int getKeyValueInto(int[] integers, int ms, boolean waitForPress) {
        GEDI_e_Ret r = GEDI_e_Ret.OK;
        try {
            GEDI_KBD_e_Key key = this.getKey(ms, waitForPress);

            integers[0] = key.getValue();

        } catch (GediException e) {
            r = e.getErrorCode();
        }
        return r.getValue();
    }
}

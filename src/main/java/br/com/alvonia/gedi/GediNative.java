/*
 * Bridges to the native "gedi" library. A single shared instance loads the library and registers
 * itself with the native init as the callbacks object, then forwards key presses to native code as
 * integer key values.
 */
package br.com.alvonia.gedi;

import br.com.alvonia.Logger;
import br.com.alvonia.gedi.enums.GEDI_KBD_e_Key;
import br.com.alvonia.gedi.structs.GEDI_KMS_st_Control;

public class GediNative implements GEDI_KMS_st_Control.Callbacks
{
    private static final Logger logger = Logger.getLogger(GediNative.class.getName());

    private static GediNative instance = null;
    br.com.alvonia.gedi.a.GediImpl impl;

    @Override
    public void onKeyPress(GEDI_KBD_e_Key key)
    {
        this.onKeyPress(key.getValue());
    }

    @Override
    public boolean testCancel()
    {
        return false;
    }

    public native void setPrivateDir(String privateDir);
    public native void onKeyPress(int key);
    public native int init(Object callbacks);
    public native int VersionGet(int[] gediMajor, int[] gediMinor, int[] cavMajor, int[] cavMinor);



    GediNative(br.com.alvonia.gedi.a.GediImpl impl) {
        this.impl = impl;
        System.loadLibrary("gedi");
        this.init(this);
    }

    /**
     * If loading the library or native init throws an Error, it is logged and instance stays null.
     * The caller then gets null, and the next call tries again. impl only matters on the call that
     * creates the instance.
     */
    public static synchronized GediNative getInstance(br.com.alvonia.gedi.a.GediImpl impl) {
        if(instance == null) {
            try {
                instance = new GediNative(impl);
            } catch (Error e) {
                logger.error("Error loading gedi lib: {}", e.toString());
            }
        }
        return instance;
    }

}

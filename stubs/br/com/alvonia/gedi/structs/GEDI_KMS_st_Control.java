// Stand-in for the GEDI key-management control struct (no device here): only its Callbacks interface is used (GediNative implements it).
package br.com.alvonia.gedi.structs;

import br.com.alvonia.gedi.enums.GEDI_KBD_e_Key;

public class GEDI_KMS_st_Control {
    public interface Callbacks {
        void onKeyPress(GEDI_KBD_e_Key key);

        boolean testCancel();
    }
}

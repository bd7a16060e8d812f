// Stand-in for the GEDI contactless-reader interface (no device here): the members ContactlessBase implements and calls.
package br.com.alvonia.gedi.interfaces;

import br.com.alvonia.gedi.exceptions.GediException;
import br.com.alvonia.gedi.structs.GEDI_CL_st_ISO_PollingInfo;

public interface ICL {
    void PowerOn() throws GediException;

    void PowerOff() throws GediException;

    GEDI_CL_st_ISO_PollingInfo ISO_Polling(int nTimeoutInSeconds) throws GediException;

    byte[] SendAPDU(byte[] apdu) throws GediException;
}

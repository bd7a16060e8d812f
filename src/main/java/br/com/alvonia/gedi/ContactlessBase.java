/*
 * Supplies default contactless operations that fail with GediException code 10002, plus sendApdu.
 * sendApdu is an int-returning wrapper over SendAPDU that copies the response into a buffer the
 * caller supplies.
 */
package br.com.alvonia.gedi;

import br.com.alvonia.gedi.enums.GEDI_e_Ret;
import br.com.alvonia.gedi.exceptions.GediException;
import br.com.alvonia.gedi.interfaces.ICL;
import br.com.alvonia.gedi.structs.GEDI_CL_st_ISO_PollingInfo;

public abstract class ContactlessBase implements ICL
{

    @Override
    public void PowerOn() throws GediException {
        throw new GediException(10002);
    }

    @Override
    public void PowerOff() throws GediException {
        throw new GediException(10002);
    }

    public int getAtrInto(byte[] bytes, int[] integers) {
        return 10002;
    }

    @Override
    public GEDI_CL_st_ISO_PollingInfo ISO_Polling(int nTimeoutInSeconds) throws GediException  {
        throw new GediException(10002);
    }

    /**
     * cmdLenght is not consulted; the whole cmd array is sent. The reply length goes to
     * recvLength[0], and bytes must hold at least that many bytes.
     */
    public int sendApdu(byte[] cmd, int cmdLenght, byte[] bytes, int[] recvLength) {
        GEDI_e_Ret r = GEDI_e_Ret.OK;
        try {
            byte[] ret = this.SendAPDU(cmd);
            recvLength[0] = ret.length;
            System.arraycopy(ret, 0, bytes, 0, ret.length);
        } catch (GediException e) {
            r = e.getErrorCode();
        }
        return r.getValue();
    }

}

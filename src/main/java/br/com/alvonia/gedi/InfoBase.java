/*
 * Provides int-returning wrappers that copy firmware-version and control-number strings into
 * caller byte buffers as NUL-terminated text, or pass a buffer's text to controlNumberSet. The
 * getters and setter here throw GediException 10002 unless overridden. The wrappers return that
 * exception's code, or 10500 after logging for any other exception.
 */
package br.com.alvonia.gedi;

import br.com.alvonia.Logger;
import br.com.alvonia.gedi.enums.GEDI_INFO_e_ControlNumber;
import br.com.alvonia.gedi.exceptions.GediException;
import br.com.alvonia.gedi.interfaces.IINFO;

public abstract class InfoBase implements IINFO
{
    private static final Logger logger = Logger.getLogger(InfoBase.class.getName());


    /**
     * Encodes with the platform default charset and always writes the terminator. The buffer
     * therefore needs one byte more than the encoded version; otherwise the resulting exception
     * yields 10500.
     */
    public int firmwareVersionGetInto(byte[] buffer) {
        try {
            byte[] bytes = firmwareVersionGet().getBytes();
            System.arraycopy(bytes, 0, buffer,0, bytes.length);
            buffer[bytes.length] = 0x00;
        } catch (GediException e) {
            return e.getErrorCode().getValue();
        } catch (Exception e) {
            logger.error("[FirmwareVersionGet]", e);
            return 10500;
        }
        return 0;
    }

    public String firmwareVersionGet() throws GediException
    {
        throw new GediException(10002);
    }

    @Override
    public String ControlNumberGet(GEDI_INFO_e_ControlNumber type) throws GediException  {
        throw new GediException(10002);
    }

    public int controlNumberGetInto(int type, byte[] buffer) {
        try {
            String ret = ControlNumberGet(GEDI_INFO_e_ControlNumber.valueOf(type));
            byte[] bytes = ret.getBytes("UTF-8");
            System.arraycopy(bytes, 0, buffer,0, bytes.length);
            // Unlike firmwareVersionGetInto, a result that exactly fills the buffer gets no
            // terminator.
            if (bytes.length < buffer.length) {
                buffer[bytes.length] = 0x00;
            }
        } catch (GediException e) {
            return e.getErrorCode().getValue();
        } catch (Exception e) {
            logger.error("[ControlNumberGet]", e);
            return 10500;
        }

        return 0;
    }

    public void controlNumberSet(GEDI_INFO_e_ControlNumber type, String controlNumber) throws GediException {
        throw new GediException(10002);
    }

    public int controlNumberSetInto(int type, byte[] buffer) {
        try {
            // Decodes the entire buffer with the platform default charset.
            controlNumberSet(GEDI_INFO_e_ControlNumber.valueOf(type),new String(buffer));
        } catch (GediException e) {
            return e.getErrorCode().getValue();
        } catch (Exception e) {
            logger.error("[ControlNumberGet]", e);
            return 10500;
        }

        return 0;
    }

}

// Stand-in for the GEDI terminal-information interface (no device here): the member InfoBase implements.
package br.com.alvonia.gedi.interfaces;

import br.com.alvonia.gedi.enums.GEDI_INFO_e_ControlNumber;
import br.com.alvonia.gedi.exceptions.GediException;

public interface IINFO {
    String ControlNumberGet(GEDI_INFO_e_ControlNumber type) throws GediException;
}

// Stand-in for the GEDI clock interface (no device here): the member ClockBase implements.
package br.com.alvonia.gedi.interfaces;

import br.com.alvonia.gedi.exceptions.GediException;
import br.com.alvonia.gedi.structs.GEDI_CLOCK_st_RTC;

public interface ICLOCK {
    GEDI_CLOCK_st_RTC RTCFGet() throws GediException;
}

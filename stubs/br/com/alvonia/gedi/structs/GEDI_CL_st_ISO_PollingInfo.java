// Stand-in for the GEDI contactless polling-result struct (no device here): only named as a return type.
package br.com.alvonia.gedi.structs;

public class GEDI_CL_st_ISO_PollingInfo {
    public GEDI_CL_st_ISO_PollingInfo() {
    }
}

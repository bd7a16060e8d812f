// Stand-in for the GEDI crypto interface (no device here): the member CryptoBase implements.
package br.com.alvonia.gedi.interfaces;

import br.com.alvonia.gedi.exceptions.GediException;

public interface ICRYPT {
    byte[] RNG(int size) throws GediException;
}

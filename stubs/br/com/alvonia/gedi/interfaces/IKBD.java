// Stand-in for the GEDI keyboard interface (no device here): KeyboardBase implements it and calls no member of it.
package br.com.alvonia.gedi.interfaces;

public interface IKBD {
}

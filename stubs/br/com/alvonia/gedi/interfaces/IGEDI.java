// Stand-in for the GEDI terminal API root interface (no device here): nothing in the project calls a member of it.
package br.com.alvonia.gedi.interfaces;

public interface IGEDI {
}

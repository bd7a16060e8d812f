// Stand-in for the GEDI crypto-direction enum (no device here): the two directions CryptoBase tells apart.
package br.com.alvonia.gedi.enums;

public enum GEDI_CRYPT_e_Op {
    ENCRYPTION,
    DECRYPTION
}

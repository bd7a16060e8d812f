/*
 * Implements SHA-1, AES, DES/Triple-DES and raw RSA with MessageDigest, Cipher and BigInteger.
 * Each core method throws GediException with CRYPT_ERROR on failure. The matching int-returning
 * "Into" wrapper copies the result into a caller array from index 0 and returns 0, a GediException
 * code, or 10300 for other failures. RNG has no implementation here, so fillRandom returns an
 * error code unless a subclass overrides RNG.
 */
package br.com.alvonia.gedi;

import br.com.alvonia.Logger;
import br.com.alvonia.gedi.enums.GEDI_CRYPT_e_Op;
import br.com.alvonia.gedi.enums.GEDI_e_Ret;
import br.com.alvonia.gedi.exceptions.GediException;
import br.com.alvonia.gedi.interfaces.ICRYPT;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public abstract class CryptoBase implements ICRYPT
{
    private static final Logger logger = Logger.getLogger(CryptoBase.class.getName());

    @Override
    public byte[] RNG(int size) throws GediException {
        throw new GediException(10002);
    }

    /**
     * Fills the whole array, so an overriding RNG must return at least bytes.length bytes.
     */
    public int fillRandom(byte[] bytes) {
        try {
            byte[] ret = this.RNG(bytes.length);
            System.arraycopy(ret, 0, bytes, 0, bytes.length);
        } catch (GediException e) {
            return e.getErrorCode().getValue();
        }
        return 0;
    }


    /**
     * dst must hold at least the 20 bytes of a SHA-1 digest. A shorter array makes the copy throw,
     * which is logged and reported as 10300.
     */
    public int sha1Into(byte[] src, byte[] dst) {
        try {
            byte[] ret = sha1(src);
            System.arraycopy(ret, 0, dst, 0, ret.length);
        } catch (Exception e) {
            logger.error("[SHA1]", e);
            return 10300;
        }
        return 0;
    }

    public byte[] sha1(byte[] msg) throws GediException {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            sha1.reset();
            sha1.update(msg);
            return sha1.digest();

        } catch (Exception e) {
            throw new GediException(GEDI_e_Ret.CRYPT_ERROR, "[SHA1]", e);
        }
    }

    /**
     * Only DECRYPTION selects decryption; any other operation value encrypts. ECB with no padding
     * requires msg to be a whole number of 16-byte blocks, and the key must be 16, 24 or 32 bytes
     * long.
     */
    public byte[] aesCrypt(GEDI_CRYPT_e_Op eGEDI_CRYPT_e_Op, byte[] key, byte[] msg) throws GediException {
        try {
            int opmode;

            if (eGEDI_CRYPT_e_Op == GEDI_CRYPT_e_Op.DECRYPTION) {
                opmode = Cipher.DECRYPT_MODE;
            } else {
                opmode = Cipher.ENCRYPT_MODE;
            }
            String cipherType = "AES";
            String type = cipherType + "/ECB/NoPadding";

            // type - The name of the transformation, e.g., DES/CBC/PKCS5Padding."
            Cipher cipher = Cipher.getInstance(type);
            cipher.init(opmode, new SecretKeySpec(key, cipherType));
            return cipher.doFinal(msg);

        } catch (Exception e) {
            throw new GediException(GEDI_e_Ret.CRYPT_ERROR, "[AES]", e);
        }
    }

    public int rsaCryptInto(byte[] modulus, byte[] exponent, byte[] source, byte[] dest) {
        try {
            byte[] ret = rsaCrypt(modulus, exponent, source);
            System.arraycopy(ret, 0, dest, 0, ret.length);
        } catch (Exception e) {
            e.printStackTrace();
            return 10300;
        }
        return 0;
    }

    /**
     * A key slice longer than 8 bytes selects DESede, otherwise single DES is used. The key is
     * read from key[keyStart, keyStart + keySize). length must be a multiple of 8, and output is
     * written to dest from index 0.
     */
    public int desCryptWithKeyOffset(GEDI_CRYPT_e_Op eGEDI_CRYPT_e_Op, byte[] key, int keyStart, int keySize, byte[] source, int sourceOffset, int length, byte[] dest) {
        try {
            int opmode;

            if (eGEDI_CRYPT_e_Op == GEDI_CRYPT_e_Op.DECRYPTION) {
                opmode = Cipher.DECRYPT_MODE;
            } else {
                opmode = Cipher.ENCRYPT_MODE;
            }
            String cipherType;

            if (keySize > 8) {
                cipherType = "DESede";
            } else {
                cipherType = "DES";
            }

            String type = cipherType + "/ECB/NoPadding";

            // type - The name of the transformation, e.g., DES/CBC/PKCS5Padding."
            Cipher cipher = Cipher.getInstance(type);
            cipher.init(opmode, new SecretKeySpec(key, keyStart, keySize, cipherType));
            cipher.doFinal(source, sourceOffset, length, dest);
        } catch (Exception e) {
            logger.error("[DES]", e);
            return 10300;
        }

        return 0;
    }

    public byte[] desCrypt(GEDI_CRYPT_e_Op eGEDI_CRYPT_e_Op, byte[] key, byte[] msg) throws GediException {
        try {
            int opmode;
            if (eGEDI_CRYPT_e_Op == GEDI_CRYPT_e_Op.DECRYPTION) {
                opmode = Cipher.DECRYPT_MODE;
            } else {
                opmode = Cipher.ENCRYPT_MODE;
            }
            String cipherType;
            // Same rule as desCryptWithKeyOffset: a 16- or 24-byte key gives DESede, and an 8-byte
            // key gives DES.
            if (key.length > 8) {
                cipherType = "DESede";
            } else {
                cipherType = "DES";
            }
            String type = cipherType + "/ECB/NoPadding";

            // type - The name of the transformation, e.g., DES/CBC/PKCS5Padding."
            Cipher cipher = Cipher.getInstance(type);
            cipher.init(opmode, new SecretKeySpec(key, cipherType));
            return cipher.doFinal(msg);
        } catch (Exception e) {
            throw new GediException(GEDI_e_Ret.CRYPT_ERROR, "[DES]", e);
        }
    }

    /**
     * Computes source^exponent mod modulus, reading every array as an unsigned big-endian integer
     * and applying no padding scheme.
     */
    public byte[] rsaCrypt(byte[] modulus, byte[] exponent, byte[] source) throws GediException {
        try {
            BigInteger mod = new BigInteger(1, modulus);
            BigInteger exp = new BigInteger(1, exponent);
            BigInteger msg = new BigInteger(1, source);

            // toByteArray prepends a zero sign byte when the top bit of the magnitude is set, and
            // the check below drops it.
            byte[] ret = msg.modPow(exp, mod).toByteArray();

            // if the first byte is 0, remove it
            if (ret[0] == 0) {
                ret = Arrays.copyOfRange(ret, 1, ret.length);
            }
            // left-pad to the modulus length
            int modLen = (mod.bitLength() + 7) / 8;
            // Results with leading zero bytes come back short. For a 2048-bit modulus, modLen is
            // (2048 + 7) / 8 = 256, so a 254-byte result gains two leading zeros. A zero result
            // becomes 256 zero bytes, because stripping its single byte leaves an empty array.
            if (ret.length < modLen) {
                byte[] padded = new byte[modLen];
                System.arraycopy(ret, 0, padded, modLen - ret.length, ret.length);
                ret = padded;
            }
            return ret;
        } catch (Exception e) {
            throw new GediException(GEDI_e_Ret.CRYPT_ERROR, "[RSA]", e);
        }
    }


}

/*
 * Parses one fixed-width CAPK record string into its key parts, its checksum and a filled `capk`
 * structure for the Newland EMV library. The record text in `data` is the only state that crosses
 * serialization: `writeObject` stores it, and `readObject` rebuilds every derived field by running
 * `setEmv_capk` again. `modulus`, `exponent`, `checksum` and `emvCapk` are therefore always
 * derived from `data`, both after construction and after deserialization. The field positions are
 * offsets into that text.
 */
package br.com.dranomex.bc.tables;

import android.util.Log;

import br.com.dranomex.bc.CommandField;

import com.newland.emv.jni.type.capk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Objects;

public class TableCAPK extends TableRecord {
    /**
     * The offsets and lengths tile the record without gaps: each field starts where the previous
     * one ends, so the last field ends at 569 + 42 = 611, the length the constructor checks for.
     */
    static CommandField totalLengthField = new CommandField(0, 3);
    static CommandField registerIdField = new CommandField(3, 1);
    static CommandField acquirerField = new CommandField(4, 2);
    static CommandField capkIndexField = new CommandField(6, 2);

    static CommandField ridField = new CommandField(8, 10);
    static CommandField indexField = new CommandField(18, 2);
    static CommandField reservedField = new CommandField(20, 2);
    static CommandField exponentLengthField = new CommandField(22, 1);
    static CommandField exponentField = new CommandField(23, 6);
    static CommandField modulusLengthField = new CommandField(29, 3);
    static CommandField modulusField = new CommandField(32, 496);
    static CommandField hashFlagField = new CommandField(528, 1);
    static CommandField hashValueField = new CommandField(529, 40);
    static CommandField trailingField = new CommandField(569, 42);

    /**
     * Not serialized; `readObject` recreates it from `data`.
     */
    transient capk emvCapk;

    byte[] modulus;
    byte[] exponent;
    byte[] checksum;

    /**
     * `acquirerId` is also copied into `redeId`, which `TableManagement` uses as the outer map
     * key, and `index` becomes the inner key.
     */
    int acquirerId;
    int index;

    /**
     * Construct a TableCAPK instance from a CAPK record payload.
     *
     * @param data data to be contained in new TableRecord Object
     */
    public TableCAPK(String data) {
        // `setEmv_capk` runs before the size and id checks, so the fields are parsed even from a
        // record that fails them. The checks' exceptions are caught, and the object is still typed
        // `CAPK`.
        super(data);
        try {
            setEmv_capk();

            // a valid CAPK record is 611 characters long
            if (this.totalLengthField.parseInt(this.data) != 611)
                throw new Exception("Wrong input size");

            // register id 2 marks a CAPK record
            if (this.registerIdField.parseInt(this.data) != 2)
                throw new Exception("Wrong register id");
        } catch (Exception e) {
        }
        this.type = TableRegisterId.CAPK;
    }

    /**
     * Computes the SHA-1 digest of the given bytes.
     *
     * @return calculated hash
     */
    public static byte[] SHA1(byte[] someBytes) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        md.update(someBytes, 0, someBytes.length);
        return md.digest();
    }

    /**
     * Only the record text is read back; `redeId`, `modulus`, `exponent`, `checksum` and the
     * `capk` structure are all recomputed from it.
     */
    private void readObject(java.io.ObjectInputStream in) throws IOException {
        data = in.readUTF();
        setEmv_capk();
    }

    private void setEmv_capk() {
        Log.d("TableRec:", "CAPK start ==================");

        emvCapk = new capk();
        acquirerId = acquirerField.parseInt(data);
        redeId = acquirerId;
        index = capkIndexField.parseInt(data);
        Log.d("TableRec:", "ACQ " + acquirerField.parseStr(data));

        // emv_capk -> prepare data for later use
        int modulusLength = modulusLengthField.parseInt(data);
        // `copyOf` cuts the parsed field to the declared length, or pads it with zero bytes when
        // the declared length is larger.
        modulus = Arrays.copyOf(modulusField.parseByte(data), modulusLength);
        emvCapk.pk_mod_len = (byte) modulusLength;
        emvCapk.pk_modulus = modulus;
        emvCapk._pk_algorithm = 1;


        int exponentLength = exponentLengthField.parseInt(data);
        exponent = Arrays.copyOf(exponentField.parseByte(data), exponentLength);
        // A one-byte exponent 03 becomes `pk_exponent` {00, 00, 03}. Exponents of any other length
        // replace the array as they are.
        if (exponent.length == 1) {
            // must pad entire array and put value in last position
            emvCapk.pk_exponent[0] = 0x00;
            emvCapk.pk_exponent[1] = 0x00;
            emvCapk.pk_exponent[2] = exponent[0];

        } else
            emvCapk.pk_exponent = exponent;

        emvCapk._rid = ridField.parseByte(data);
        emvCapk._index = indexField.parseByte(data)[0];
        Log.d("TableRec:", "CAPKIDX " + indexField.parseStr(data));

        try {
            // flag "1": the record carries its own hash; otherwise compute it over RID, index, modulus and exponent
            if (Objects.equals(hashFlagField.parseStr(data), "1"))
                checksum = hashValueField.parseByte(data);
            else {
                // The digest input is the RID bytes, the low byte of the index, the modulus and
                // then the exponent, in that order. A 5-byte RID, 1-byte index, 128-byte modulus
                // and 3-byte exponent hash 137 bytes. Reordering the writes changes the checksum.
                // If an exception occurs, `checksum` keeps its previous value, which is null on a
                // fresh build.
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

                outputStream.write(emvCapk._rid);
                outputStream.write(emvCapk._index);
                outputStream.write(modulus);
                outputStream.write(exponent);

                checksum = SHA1(outputStream.toByteArray());
            }
        } catch (Exception ex) {
        }
        emvCapk._hashvalue = checksum;
        emvCapk._hash_algorithm = 1;


        Log.d("TableRec:", "CAPK end ==================");
    }

    /**
     * Writes only the record text; `writeUTF` caps it at 65535 encoded bytes, far above 611.
     */
    private void writeObject(java.io.ObjectOutputStream out) throws IOException {
        out.writeUTF(data);
    }

    public byte[] getChecksum() {
        return checksum;
    }

    public capk getEmv_capk() {
        return emvCapk;
    }

    public byte[] getExponent() {
        return exponent;
    }

    public int getIndex() {
        return index;
    }

    public byte[] getModulus() {
        return modulus;
    }
}

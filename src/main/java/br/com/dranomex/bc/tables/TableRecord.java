package br.com.dranomex.bc.tables;

import java.io.Serializable;

public class TableRecord implements Serializable {
    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    public int type;
    String data;
    String record; // same text as data, under the name TableAID uses
    int redeId;

    /**
     * Construct a TableRecord instance from the raw record data
     *
     * @param data data to be contained in new TableRecord Object
     */
    protected TableRecord(String data) {
        this.data = this.record = data;
    }

    public int getId_rede() {
        return redeId;
    }

    public int setData(String data) {
        return 0;
    }

    public String toString() {
        return this.data;
    }

    /**
     * Register ID used to identify the Table Register type
     */
    public static class TableRegisterId {
        public static final int AID = 1;
        public static final int CAPK = 2;
        public static final int REVOKED = 3;
    }
}

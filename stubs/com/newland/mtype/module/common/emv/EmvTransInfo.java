// Stand-in for the Newland SDK's EMV transaction data holder (filled by the device).
package com.newland.mtype.module.common.emv;

import com.newland.mtype.ModuleType;
import java.util.HashMap;
import java.util.Map;

public class EmvTransInfo extends AbstractEmvPackage {
    private int transactionType;
    private ModuleType openCardType;
    private int kernelId;
    private int cvm;
    private String cardNo;
    private Map<String, AIDSelect> aidSelectMap = new HashMap<String, AIDSelect>();
    private Map<Integer, byte[]> externals = new HashMap<Integer, byte[]>();

    public static class AIDSelect {
        private byte[] aid;

        public byte[] getAid() {
            return aid;
        }
    }

    public int getTransactionType() {
        return transactionType;
    }

    public ModuleType getOpenCardType() {
        return openCardType;
    }

    public int getKernelId() {
        return kernelId;
    }

    public int getCvm() {
        return cvm;
    }

    public String getCardNo() {
        return cardNo;
    }

    public Map<String, AIDSelect> getAidSelectMap() {
        return aidSelectMap;
    }

    public byte[] getExternal(int tag) {
        return externals.get(tag);
    }
}

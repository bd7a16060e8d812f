// Stand-in for the Newland MTMS parameter manager interface.
package com.newland.mtms.inf;

import java.util.List;
import java.util.Map;

public interface IParamsManager {
    boolean commit(String key, String value);
    boolean commit(Map<String, String> params);
    boolean delete();
    boolean delete(String key);
    boolean delete(List<String> keys);
    String query(String key);
    Map<String, String> query();
    Map<String, String> query(List<String> keys);
    String getMerchantNumber();
    boolean setMerchantNumber(String merchantNumber);
    String getTerminalNumber();
    boolean setTerminalNumber(String terminalNumber);
    int getMtkIndex();
    boolean setMtkIndex(int index);
    Map<String, String> getParamsByOnlineUpdate();
}

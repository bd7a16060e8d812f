/*
 * Stores and reads string key/value parameters for one package name, either through the mtms
 * content provider or, when that provider does not answer, through a private SharedPreferences
 * file named params_file. The constructor probes the apps_info URI once and fixes clientInstalled.
 * Every IParamsManager method then branches on that flag to a provider helper or a preferences
 * helper, so the backend never changes for the life of the object. Provider helpers pass
 * packageName as the selection string and read rows as key in column 0 and value in column 1.
 * Exceptions from resolver calls are caught and become null or false.
 */
package com.newland.mtms.imp;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import com.newland.mtms.imp.params.DataUtils;
import com.newland.mtms.imp.params.Logger2;
import com.newland.mtms.imp.params.ParamsParser;
import com.newland.mtms.inf.IParamsManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基于 ContentProvider 机制,实现对 mtms 参数的管理
 *
 */
public class ProviderParamsManager implements IParamsManager {

    // ///////////////////////// 以下数据，通过 MTMS-Provider Api 而获得 /////////////////////////////

    // 查询与写入 mtms 数据时使用的包名
    private String packageName;

    // mtms 应用中的 packageKey 字段
    private final String packageKey = "PACKAGE_KEY";

    // mtms 应用中的 _FIXED_MerchantNumber 字段
    private final String merchantNumberKey = "_FIXED_MerchantNumber";

    // mtms 应用中的 _FIXED_TerminalNumber 字段
    private final String terminalNumberKey = "_FIXED_TerminalNumber";

    // mtms 应用中的 _FIXED_TMK_INDEX 字段
    private final String mtkIndexKey = "_FIXED_TMK_INDEX";

    // mtms 所在手机中的应用信息字段
    private final String appsInfoUri = "content://com.newland.mtms.provider/newland/mtms/apps_info.properties";

    // mtms 应用中保存的应用数据
    private final String appsUri = "content://com.newland.mtms.provider/newland/mtms/apps";

    // 在线更新参数数据
    private final String onlineUpdateParamUri = "content://com.newland.mtms.provider/newland/mtms/apps/appid/app-online-update.param";

    // //////////////////// 以下数据，将保存在属性文件中 /////////////////////////////////

    // mtms 客户端未安装时使用的本地参数文件
    private final String prefsName = "params_file";

    /**
     * Kept for the whole lifetime of the object; every helper gets its ContentResolver or
     * SharedPreferences from it on each call.
     */
    private Context context;

    // mtms 客户端是否安装
    private boolean clientInstalled;

    // 调试输出类
    private Logger2 logger;

    {
        // The instance initializer runs before the constructor body, so the logger already exists
        // when the constructor calls queryAppsInfo, which may log.
        logger = new Logger2(getClass());
    }

    public ProviderParamsManager(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
        // The backend is fixed here: a non-null apps_info value means provider mode. If the mtms
        // client is installed after this point, this instance keeps using preferences until a new
        // one is created.
        this.clientInstalled = (queryAppsInfo(context) != null);
    }

    /********************************************************IParamsManager**Start****************************************************/
    @Override
    public boolean commit(String key, String value) {
        if (clientInstalled)
            return insertValue(key, value);
        return putPref(key, value);
    }

    @Override
    public boolean delete() {
        // In provider mode, success means the provider reported exactly one deleted row. In
        // preferences mode, the whole params_file is cleared and true is returned unless an
        // exception occurs.
        if (clientInstalled)
            return deleteAllValues();
        return clearPrefs();
    }

    @Override
    public String query(String key) {
        if (clientInstalled)
            return queryValue(key);
        return getPref(key);
    }

    @Override
    public boolean commit(Map<String, String> params) {
        if (clientInstalled)
            return insertValues(params);
        return putPrefs(params);
    }

    @Override
    public boolean delete(String key) {
        if (clientInstalled)
            return deleteValue(key);
        return removePref(key);
    }

    @Override
    public Map<String, String> query() {
        // In provider mode, null comes back when there are no rows. In preferences mode the result
        // is whatever getAll returns, which may be an empty map.
        if (clientInstalled)
            return queryAllValues();
        return getAllPrefs();
    }

    @Override
    public boolean delete(List<String> keys) {
        if (clientInstalled)
            return deleteValuesByKeys(keys);
        return clearPrefsByKeys(keys);
    }

    @Override
    public Map<String, String> query(List<String> keys) {
        if (clientInstalled)
            return queryValuesByKeys(keys);
        return getPrefsByKeys(keys);
    }

    /**
     * 获取商户号
     *
     * @return
     */
    @Override
    public String getMerchantNumber() {
        // The merchant number is an ordinary parameter under a fixed key, so it goes through the
        // same provider-or-preferences branch as any other key.
        return query(merchantNumberKey);
    }


    /**
     * 获取主密钥的索引
     *
     * @return
     */
    @Override
    public int getMtkIndex() {
        String key = query(mtkIndexKey);
        // Only pure digit strings are parsed, so "007" gives 7, while null, "", "-1" or "12a" fall
        // through to 0. A digit string beyond int range, such as "99999999999", makes
        // Integer.valueOf throw NumberFormatException, which is not caught here.
        if (key != null && key.matches("[0-9]+")) {
            return Integer.valueOf(key);
        }
        // A missing or unparsable value gives the same 0 as a stored index of 0, so a caller
        // cannot tell the two apart.
        return 0x00;
    }

    /**
     * 获取参数升级时所获得的参数
     *
     * @return
     */
    @Override
    public Map<String, String> getParamsByOnlineUpdate() {
        // This data comes only from the provider, so preferences mode always returns null.
        if (!clientInstalled)
            return null;

        ContentResolver resolver = context.getContentResolver();

        Uri uri = Uri.parse(onlineUpdateParamUri);

        if (resolver == null) {
            return null;
        }

        // 获取参数文件字段
        Cursor cursor = null;
        try {
            // The package name is passed as the selection string, not as a WHERE clause.
            cursor = resolver.query(uri, null, packageName, null, null);
        } catch (Exception e) {
            if (e instanceof IllegalArgumentException)
                logger.d("\u672a\u5b89\u88c5mtms\u5ba2\u6237\u7aef");
        }

        String params = null;
        if (cursor != null && cursor.getCount() > 0) {
            // Every row is walked, but only column 1 of the last row is kept, so with several rows
            // the last one wins.
            while (cursor.moveToNext()) {
                params = cursor.getString(1);
            }
        }
        if (cursor != null)
            cursor.close();

        if (params == null) {
            return null;
        }
        // Column 1 is treated as hex text, turned back into bytes, and then handed to ParamsParser
        // to build the key/value map.
        return ParamsParser.parseParams(DataUtils.hexToBytes(params));
    }

    /**
     * 获取终端号
     *
     * @return
     */
    @Override
    public String getTerminalNumber() {
        return query(terminalNumberKey);
    }

    /**
     * 设置商户号
     *
     * @param merchantNumber 商户号
     * @return
     */
    @Override
    public boolean setMerchantNumber(String merchantNumber) {
        // Digits only, so "12A" is rejected with false before anything is written.
        if (merchantNumber == null || !merchantNumber.matches("[0-9]+"))
            return false;
        return commit(merchantNumberKey, merchantNumber);
    }

    /**
     * 设置主密钥的索引
     *
     * @param index 索引值（0-255）
     */
    @Override
    public boolean setMtkIndex(int index) {
        // The range check is inclusive: 255 is stored as "255", while 256 or -1 return false.
        if (index < 0x00 || index > 0xFF) {
            return false;
        }
        return commit(mtkIndexKey, String.valueOf(index));
    }

    /**
     * 设置终端号
     *
     * @param terminalNumber 终端号
     * @return
     */
    @Override
    public boolean setTerminalNumber(String terminalNumber) {
        // Unlike the merchant number, ASCII letters are allowed as well as digits, so "T01" is
        // accepted.
        if (terminalNumber == null || !terminalNumber.matches("[a-zA-Z0-9]+"))
            return false;
        return commit(terminalNumberKey, terminalNumber);
    }

    /********************************************************IParamsManager**End******************************************************/
    /************************************************** private methods Start ************************************************/
    private String queryAppsInfo(Context context) {
        // This probe uses context.getPackageName() as the selection, not the packageName field. It
        // returns null when the resolver is missing, when the query throws, or when the cursor has
        // no rows.
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse(appsInfoUri);
        if (resolver == null) {
            return null;
        }

        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, null, context.getPackageName(), null,
                    null);
        } catch (Exception e) {
            if (e instanceof IllegalArgumentException)
                logger.d("\u672a\u5b89\u88c5mtms\u5ba2\u6237\u7aef");
        }
        String jsonString = null;
        if (cursor != null && cursor.getCount() > 0) {
            // Only the first row is read; column 1 holds the returned string.
            cursor.moveToNext();
            jsonString = cursor.getString(1);
        }
        if (cursor != null)
            cursor.close();
        return jsonString;
    }

    private String queryValue(String key) {
        ContentResolver resolver = context.getContentResolver();

        Uri uri = Uri.parse(appsUri);

        if (resolver == null) {
            return null;
        }

        // A null key returns null without querying the provider.
        if (key == null) {
            return null;
        }

        // 获取字段
        Cursor cursor = null;
        try {
            // The projection holds just the requested key. All returned rows are gathered into a
            // map and only the entry for that key is returned, so rows under any other name are
            // ignored.
            cursor = resolver.query(uri, new String[]{key}, packageName,
                    null, null);
        } catch (Exception e) {
            if (e instanceof IllegalArgumentException)
                logger.d("\u672a\u5b89\u88c5mtms\u5ba2\u6237\u7aef");
        }
        Map<String, String> params = null;
        if (cursor != null && cursor.getCount() > 0) {
            params = new HashMap<String, String>();
            while (cursor.moveToNext()) {
                params.put(cursor.getString(0), cursor.getString(1));
            }
        }
        if (cursor != null)
            cursor.close();
        if (params != null)
            return params.get(key);
        return null;
    }

    private boolean clearPrefs() {
        try {
            SharedPreferences pref = context.getSharedPreferences(prefsName,
                    Context.MODE_PRIVATE);
            // clear() removes every entry in params_file. The boolean from commit() is not
            // checked, so true is returned unless an exception is thrown.
            pref.edit().clear().commit();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean deleteAllValues() {
        ContentResolver resolver = context.getContentResolver();

        Uri uri = Uri.parse(appsUri);

        if (resolver == null) {
            return false;
        }

        boolean result = false;
        try {
            // No selectionArgs are passed, so the provider gets only the package name. Success
            // requires a delete count of exactly 1.
            result = resolver.delete(uri, packageName, null) == 1;
        } catch (Exception e) {
            if (e instanceof IllegalArgumentException)
                logger.d("\u672a\u5b89\u88c5mtms\u5ba2\u6237\u7aef");
        }
        return result;
    }

    private boolean removePref(String key) {
        try {
            SharedPreferences pref = context.getSharedPreferences(prefsName,
                    Context.MODE_PRIVATE);
            // Putting a null value into a SharedPreferences editor removes the key, so a later
            // getPref returns null for it.
            pref.edit().putString(key, null).commit();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean deleteValue(String key) {
        ContentResolver resolver = context.getContentResolver();

        Uri uri = Uri.parse(appsUri);

        if (resolver == null) {
            return false;
        }

        // Null or empty keys are rejected before any provider call.
        if (key == null || "".equals(key))
            return false;

        boolean result = false;

        try {
            // The key travels as the single selection argument, and success needs exactly one
            // deleted row.
            result = resolver.delete(uri, packageName, new String[]{key}) == 1;
        } catch (Exception e) {
            if (e instanceof IllegalArgumentException)
                logger.d("\u672a\u5b89\u88c5mtms\u5ba2\u6237\u7aef");
        }

        return result;
    }

    private boolean putPref(String key, String value) {
        try {
            SharedPreferences pref = context.getSharedPreferences(prefsName,
                    Context.MODE_PRIVATE);

            // A null or empty key counts as success even though nothing is written.
            if (key == null || "".equals(key))
                return true;

            pref.edit().putString(key, value).commit();
            return true;
        } catch (Exception e) {

        }
        // Any exception in this method is dropped without logging and results in false.
        return false;
    }

    private boolean insertValue(String key, String value) {
        ContentResolver resolver = context.getContentResolver();

        if (resolver == null) {
            return false;
        }

        Uri uri = Uri.parse(appsUri);

        boolean result = false;

        // On this path a null or empty key returns false, whereas the preferences path returns
        // true for the same input.
        if (key == null || "".equals(key))
            return result;

        ContentValues values = new ContentValues();
        values.put(key, value);
        // The package column is added after the caller's pair. If the caller's key is itself
        // "PACKAGE_KEY", its value is replaced by the package name.
        values.put(packageKey, packageName);

        Uri rsUri = null;

        try {
            rsUri = resolver.insert(uri, values);
        } catch (Exception e) {
            if (e instanceof IllegalArgumentException)
                logger.d("\u672a\u5b89\u88c5mtms\u5ba2\u6237\u7aef");
        }

        // The only success signal is a non-null URI returned by insert.
        if (rsUri != null) {
            result = true;
        }

        return result;
    }

    private boolean clearPrefsByKeys(List<String> keys) {
        try {
            SharedPreferences pref = context.getSharedPreferences(prefsName,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            // A null list throws NullPointerException, which is caught and gives false. Each key
            // is set to "" rather than removed, so a later getPref returns "" for it.
            for (String key : keys) {
                edit.putString(key, "");
            }
            edit.commit();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean deleteValuesByKeys(List<String> keys) {
        ContentResolver resolver = context.getContentResolver();

        Uri uri = Uri.parse(appsUri);

        if (resolver == null) {
            return false;
        }

        // A null result from the conversion ends the call with false before the provider is
        // contacted.
        String[] keyArray = DataUtils.toStringArray(keys);
        if (keyArray == null)
            return false;
        boolean result = false;
        try {
            // True only when the provider reports exactly one deleted row, however many keys were
            // passed.
            result = resolver.delete(uri, packageName, keyArray) == 1;
        } catch (Exception e) {
            if (e instanceof IllegalArgumentException)
                logger.d("\u672a\u5b89\u88c5mtms\u5ba2\u6237\u7aef");
        }
        return result;
    }

    private boolean putPrefs(Map<String, String> params) {
        try {
            SharedPreferences pref = context.getSharedPreferences(prefsName,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            // A null map throws and gives false. A null value inside the map removes that key
            // instead of storing it.
            for (String key : params.keySet()) {
                edit.putString(key, params.get(key));
            }
            edit.commit();
            return true;
        } catch (Exception e) {

        }
        return false;
    }

    private boolean insertValues(Map<String, String> params) {
        ContentResolver resolver = context.getContentResolver();

        if (resolver == null) {
            return false;
        }

        Uri uri = Uri.parse(appsUri);

        ContentValues values = DataUtils.toContentValues(params);

        // If the map cannot be converted, the call fails with false before any insert is
        // attempted.
        if (values == null)
            return false;

        // Added after the caller's values, so it overrides any caller entry under the same column
        // name.
        values.put(packageKey, packageName);

        Uri rsUri = null;
        try {
            rsUri = resolver.insert(uri, values);

        } catch (Exception e) {
            if (e instanceof IllegalArgumentException)
                logger.d("\u672a\u5b89\u88c5mtms\u5ba2\u6237\u7aef");
        }

        if (rsUri != null)
            return true;
        return false;
    }

    private Map<String, String> getAllPrefs() {
        try {
            SharedPreferences pref = context.getSharedPreferences(prefsName,
                    Context.MODE_PRIVATE);
            // getAll returns every entry in params_file. The cast assumes string values, which is
            // what this class's own writes store.
            return (Map<String, String>) pref.getAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private Map<String, String> queryAllValues() {
        ContentResolver resolver = context.getContentResolver();

        Uri uri = Uri.parse(appsUri);

        if (resolver == null) {
            return null;
        }

        Cursor cursor = null;

        try {
            // A null projection asks for every column; each row is still read as key in column 0
            // and value in column 1.
            cursor = resolver.query(uri, null, packageName, null, null);
        } catch (Exception e) {
            if (e instanceof IllegalArgumentException)
                logger.d("\u672a\u5b89\u88c5mtms\u5ba2\u6237\u7aef");
        }

        Map<String, String> params = null;

        if (cursor != null && cursor.getCount() > 0) {
            params = new HashMap<String, String>();
            while (cursor.moveToNext()) {
                params.put(cursor.getString(0), cursor.getString(1));
            }
        }
        if (cursor != null)
            cursor.close();
        // Null rather than an empty map when the provider has no rows.
        return params;

    }

    private Map<String, String> getPrefsByKeys(List<String> keys) {
        try {
            // A null or empty key list returns null instead of an empty map.
            if (keys == null || keys.size() == 0)
                return null;
            SharedPreferences pref = context.getSharedPreferences(prefsName,
                    Context.MODE_PRIVATE);
            Map<String, String> params = new HashMap<String, String>();

            for (String key : keys) {
                // Blank keys are skipped. A key with no stored value still appears, mapped to
                // null; for example, ["a", ""] with nothing stored gives {a=null}.
                if (key == null || "".equals(key))
                    continue;
                params.put(key, pref.getString(key, null));
            }
            return params;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private Map<String, String> queryValuesByKeys(List<String> keys) {
        ContentResolver resolver = context.getContentResolver();

        Uri uri = Uri.parse(appsUri);

        if (resolver == null) {
            return null;
        }

        String[] keyArray = DataUtils.toStringArray(keys);

        // Both a null conversion and a zero-length array return null before any query is made.
        if (keyArray == null || keyArray.length == 0)
            return null;

        Cursor cursor = null;

        try {
            cursor = resolver.query(uri, keyArray, packageName, null, null);
        } catch (Exception e) {
            if (e instanceof IllegalArgumentException)
                logger.d("\u672a\u5b89\u88c5mtms\u5ba2\u6237\u7aef");
        }

        Map<String, String> params = null;

        // The map may contain keys the caller did not ask for if the provider returns them;
        // nothing filters against keyArray.
        if (cursor != null && cursor.getCount() > 0) {
            params = new HashMap<String, String>();
            while (cursor.moveToNext()) {
                params.put(cursor.getString(0), cursor.getString(1));
            }
        }
        if (cursor != null)
            cursor.close();
        return params;
    }

    private String getPref(String key) {
        try {
            SharedPreferences pref = context.getSharedPreferences(prefsName,
                    Context.MODE_PRIVATE);
            // A blank key returns null before any lookup.
            if (key == null || "".equals(key))
                return null;
            return pref.getString(key, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /************************************************** private methods End ************************************************/
}

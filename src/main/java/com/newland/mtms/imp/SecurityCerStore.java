/*
 * Stores binary security files with the mtms provider's security URI and reads them back, scoped
 * by this app's own package name taken from the Context. Content is turned into text with
 * DataUtils.bytesToHex before insert and back into bytes with hexToBytes after a query. The key or
 * file name goes in SECURITY_FILE_KEY, and each insert also sets PACKAGE_KEY. Delete and query
 * pass the package name as the selection string. Exceptions from resolver calls are caught and
 * become false or null.
 */
package com.newland.mtms.imp;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.newland.mtms.imp.params.DataUtils;
import com.newland.mtms.imp.params.Logger2;
import com.newland.mtms.inf.ISecurityCerManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

/**
 * 基于 ContentProvider 机制,实现对 mtms 安全文件的管理
 *
 */
public class SecurityCerStore implements ISecurityCerManager {

    // mtms 数据 Uri
    private final String securityUri = "content://com.newland.mtms.provider/newland/mtms/security";

    private Context context;

    private Logger2 logger;

    {
        // Created in the instance initializer so it is ready before any method runs.
        logger = new Logger2(getClass());
    }

    public SecurityCerStore(Context context) {
        this.context = context;
    }

    /********************************************************ISecurityCerManager**Start****************************************************/
    /**
     * 提交安全文件
     *
     * @param key   安全文件名字
     * @param value 文件内容的2进制文件
     * @return 是否成功
     */
    @Override
    public boolean commit(String key, byte[] value) {
        ContentResolver resolver = context.getContentResolver();

        if (resolver == null) {
            return false;
        }

        if (key == null || "".equals(key))
            return false;

        // A null or zero-length array is refused, so empty content is never sent to the provider.
        if (value == null || value.length == 0)
            return false;

        Uri uri = Uri.parse(securityUri);

        ContentValues values = new ContentValues();
        values.put("SECURITY_FILE_KEY", key);
        values.put("SECURITY_FILE_DATA_KEY", DataUtils.bytesToHex(value));
        values.put("PACKAGE_KEY", context.getPackageName());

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

    /**
     * 提交安全文件
     *
     * @param file 提交的文件
     * @return 是否成功
     */
    @Override
    public boolean commit(File file) {
        ContentResolver resolver = context.getContentResolver();

        if (resolver == null) {
            return false;
        }

        Uri uri = Uri.parse(securityUri);

        if (file == null || !file.exists())
            return false;

        ContentValues values = new ContentValues();
        // Only the file name, not its path, becomes the key, so files with the same name in
        // different folders overwrite or share the same entry.
        values.put("SECURITY_FILE_KEY", file.getName());

        // If the file cannot be read, the result is false. The zero-length check used by the
        // byte-array commit is not repeated here.
        byte[] buffer = DataUtils.readFileBytes(file);
        if (buffer == null)
            return false;

        values.put("SECURITY_FILE_DATA_KEY", DataUtils.bytesToHex(buffer));
        values.put("PACKAGE_KEY", context.getPackageName());

        Uri rsUri = null;

        try {
            rsUri = resolver.insert(uri, values);
        } catch (Exception e) {
            if (e instanceof IllegalArgumentException)
                logger.d("\u672a\u5b89\u88c5mtms\u5ba2\u6237\u7aef");
        }

        // As with the other commit, a non-null returned URI is the only success signal.
        if (rsUri != null)
            return true;

        return false;
    }

    /**
     * 删除安全文件
     *
     * @param key 安全文件名字
     * @return 是否成功
     */
    @Override
    public boolean delect(String key) {
        ContentResolver resolver = context.getContentResolver();

        Uri uri = Uri.parse(securityUri);

        if (resolver == null) {
            return false;
        }

        if (key == null || "".equals(key))
            return false;

        boolean result = false;

        try {
            // The key is the single selection argument, and true needs exactly one deleted row.
            result = resolver.delete(uri, context.getPackageName(),
                    new String[]{key}) == 1;
        } catch (Exception e) {
            if (e instanceof IllegalArgumentException)
                logger.d("\u672a\u5b89\u88c5mtms\u5ba2\u6237\u7aef");
        }

        return result;
    }

    /**
     * 查询安全文件
     *
     * @param key 安全文件名字
     * @return 安全文件的输入流
     */
    @Override
    public InputStream query(String key) {
        // 获取 ContentResolver
        ContentResolver resolver = context.getContentResolver();

        Uri uri = Uri.parse(securityUri);

        if (resolver == null)

        {
            return null;
        }

        if (key == null || "".equals(key))

        {
            return null;
        }

        // 将要获取的字段使用参数传递
        Cursor cursor = null;
        try {
            // The file name is the only projected column; the package name goes in as the
            // selection string.
            cursor = resolver.query(uri, new String[]{key},
                    context.getPackageName(), null, null);
        } catch (Exception e) {
            if (e instanceof IllegalArgumentException)
                logger.d("\u672a\u5b89\u88c5mtms\u5ba2\u6237\u7aef");
        }
        String fileData = null;
        if (cursor != null) {
            // All rows are walked and column 1 of the last row is kept, so with several matches
            // the last one wins.
            while (cursor.getCount() > 0 && cursor.moveToNext()) {
                fileData = cursor.getString(1);
            }
            cursor.close();
        }
        if (fileData == null)
            return null;

        byte[] data = DataUtils.hexToBytes(fileData);

        // The stream wraps an in-memory array, so closing it releases nothing and it can be read
        // without any further provider access.
        return new ByteArrayInputStream(data);
    }

    /********************************************************ISecurityCerManager**End******************************************************/
}

/*
 * Stores a device serial in two places, a file in the app's internal storage and a private
 * SharedPreferences entry, and reads it back with the file taking priority. getFromFile returns
 * "SP" when the file cannot be read or the storage permission is missing. getSerial then falls
 * back to the preferences value, or to an empty string if that is unset.
 */
package com.app.revenda.utils

import android.Manifest
import android.content.Context
import androidx.core.content.ContextCompat
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader

class SaveInfoHelper {
    companion object {
        var ACCESS_TOKEN = "ACCESS_SERIAL_KEY"
        val SERIAL_NR = "SERIAL_NR"
        val fileName = "device_id.txt"
        fun deleteFile(context: Context)
        {
            File(context.filesDir, fileName).delete()
        }

        fun getFromFile(context: Context) : String {
            val permission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
            var outInfo = "SP"
            // A value of 0 equals PERMISSION_GRANTED. Without that permission the file is not read
            // and "SP" is returned.
            if (permission == 0) {
                try {
                    val fos: FileInputStream = File(
                            context.filesDir,
                            fileName
                    ).inputStream()
                    // Only the first line is read. An empty file gives null, so outInfo stays
                    // "SP".
                    outInfo = BufferedReader(InputStreamReader(fos)).readLine() ?: outInfo
                    fos.close()
                    return outInfo
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return "SP"
        }
        fun getSerial(context: Context) : String
        {
            var data = getFromFile(context)
            if (data == "SP" || data.isEmpty())
                return context.getSharedPreferences(
                        ACCESS_TOKEN,
                        Context.MODE_PRIVATE
                ).getString(SERIAL_NR, "") ?: ""

            return data
        }

        fun writeSerial(context: Context, data: String)
        {
            try {
                val file = File(context.filesDir, fileName)
                val fos: FileOutputStream = FileOutputStream(file)
                // Only the first 16 characters are written, so data must be at least 16 characters
                // long.
                fos.write(data.substring(0,16).toByteArray())
                fos.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        fun writeToStoredPreferences(context: Context, data: String)
        {
            val preferences =
                    context.getSharedPreferences(ACCESS_TOKEN, Context.MODE_PRIVATE)
            val editor = preferences.edit()
            editor.putString(SERIAL_NR, data)
            editor.apply()
        }
    }
}

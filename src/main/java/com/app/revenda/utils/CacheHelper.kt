/*
 * Caches print data per cache type, lottery id and day as JSON text files in the app cache
 * directory, and keeps a dated marker in shared preferences. getCacheData first deletes every .txt
 * file in that directory that is ten days old or more. It then reads the file whose name
 * getKeyName builds from the same three values saveCacheData used to write it. File work runs on
 * the IO dispatcher, and getCacheData returns null when the application context is null.
 */
package com.app.revenda.utils

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import com.app.revenda.RevendaApplication
import com.app.revenda.data.database.CacheType
import com.app.revenda.data.models.ImpressaoData
import com.app.revenda.utils.extensions.asString
import java.io.File
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CacheHelper {

    companion object {

        /**
         * Ten days in milliseconds: 86,400,000 per day times 10 gives 864,000,000, which still
         * fits in Int before it becomes a Long.
         */
        const val DEZ_DIAS: Long = (1000 * 60 * 60 * 24) * 10
        const val CACHE_DATA_KEY = "CACHE_DATA_KEY_PREF"
        const val DATA_KEY = "DATA_LOG"

        /**
         * Joins the type's value, the lottery id and the date as ddMMyyyy with no separators, so
         * any time on the same day maps to one name. Saving and reading must pass the same three
         * values to find the same file.
         */
        private fun getKeyName(type: CacheType, referenceDate: Date, idLoteria: Int): String {
            return "${type.value}${idLoteria}${referenceDate.asString("ddMMyyyy")}"
        }

        @SuppressLint("ApplySharedPref")
        fun clearOldCache() {
            val context = RevendaApplication.applicationContext()
            val sharedPref = context?.getSharedPreferences(CACHE_DATA_KEY, Context.MODE_PRIVATE)
            with(sharedPref?.edit()) {
                this?.clear()
                this?.putString(DATA_KEY, Date().asString("dd/MM/yyyy"))
                this?.apply()
                this?.apply()
            }
        }

        suspend fun getCacheData(
            type: CacheType,
            referenceDate: Date,
            idLoteria: Int
        ): ImpressaoData? {
            return withContext(Dispatchers.IO) {
                val context = RevendaApplication.applicationContext()
                val now = System.currentTimeMillis()

                if (context == null) {
                    return@withContext null
                }

                // limpar cache antigo
                val txtFiles = context.cacheDir.listFiles { file ->
                    file.isFile && file.name.endsWith(".txt", ignoreCase = true)
                }?.sorted().orEmpty()

                // Age is measured from the last-modified time, so any .txt here, including
                // jogos.txt from saveJogos, is removed once it is ten days old or more.
                txtFiles.forEach { file ->

                    if (now - file.lastModified() >= DEZ_DIAS) {
                        file.delete()
                    }
                }

                val fileName = getKeyName(type, referenceDate, idLoteria)
                val cacheFile = File(context.cacheDir, "$fileName.txt")

                return@withContext if (cacheFile.exists()) {
                    // A missing file gives null without parsing; otherwise the result is whatever
                    // fromJSON yields for the stored text.
                    cacheFile.readText().fromJSON(
                        ImpressaoData::class.java
                    )
                } else
                    null
            }
        }

        suspend fun saveCacheData(
            type: CacheType,
            data: Any,
            referenceDate: Date,
            crc: String,
            idLoteria: Int
        ): Any? {
            return withContext(Dispatchers.IO) {
                try {
                    val context = RevendaApplication.applicationContext()
                    val fileName = getKeyName(type, referenceDate, idLoteria)

                    // Nothing is written when the serialized data is null or blank, so an earlier
                    // file under the same name stays as it was.
                    if (!(data.toJSON().isNullOrBlank()))
                        File(context?.cacheDir, "$fileName.txt").writeText(data.toJSON().toString())
                } catch (ex: Exception) {
                    return@withContext Log.d("CacheHelper", ex.message!!)
                }

            }
        }


        /**
         * Replaces jogos.txt in the cache directory by deleting any old file before writing the
         * new text.
         */
        suspend fun saveJogos(jogos: String) {
            withContext(Dispatchers.IO) {
                val context = RevendaApplication.applicationContext()
                val cacheFile = File(context?.cacheDir, "jogos.txt")
                if (cacheFile.exists()) cacheFile.delete()
                cacheFile.writeText(jogos)
            }
        }
    }
}

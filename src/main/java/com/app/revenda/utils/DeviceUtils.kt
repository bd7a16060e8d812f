/*
 * Works out, caches and stores a device identifier, and offers other fingerprints built from
 * Android ID, build fields or the Widevine DRM unique ID. A list of blocked serials is downloaded
 * from the update server, written to internal storage and held in memory. getDeviceId consults
 * that list before it accepts a stored or system ID. The developer checks and the persisted ID
 * both go through getDeviceId, so its cache in androidId decides what later calls see.
 * checkDeviceNrSerial should run first, because until then only the copy of the list already on
 * disk applies.
 */
package com.app.revenda.utils

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaDrm
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.util.Log
import android.widget.Toast
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.coroutines.awaitString
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.net.URL
import java.nio.charset.Charset
import java.security.MessageDigest
import java.util.Date
import java.util.Locale
import java.util.UUID

class DeviceUtils {


    companion object {

        /**
         * Evaluated once when the companion is first touched, so a bad URL from ConfigUtils fails
         * at class load.
         */
        val url = URL(ConfigUtils.loadUrlUpdate(0))

        /**
         * URL.port is -1 when the configured URL has no explicit port, so the address must carry
         * one. Any path or scheme in it is replaced by http and the root.
         */
        var endpoint: String = "http://" + url.host + ":" + url.port + "/"
        val fileNameSerialBugado = "seriais_bugado.txt"
        val fileNameDeviceId  = "device_id.txt"
        /**
         * Holds the raw blocked-serial text, not a parsed list. Checks use contains, so any
         * substring of the text counts as a match.
         */
        var seriaisBugados = ""

        /**
         * Process-wide cache of the chosen ID. Once it is non-empty, getDeviceId returns it with
         * no further checks.
         */
        var androidId: String = ""

        /**
         * Emits one letter per complete 5-bit group, with no padding, and drops trailing bits that
         * cannot fill a group. For example, byte 0xFF sets buffer=255 and bitsLeft=8, then
         * index=(255 shr 3) and 31=31 gives '7', and 3 bits wait for the next byte. Only the low
         * bits are read, so high bits pushed out of the Int do no harm.
         */
        private fun encodeBase32(bytes: ByteArray): String {
            val base32Chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567"
            val result = StringBuilder()

            var buffer = 0
            var bitsLeft = 0

            for (byte in bytes) {
                buffer = (buffer shl 8) or (byte.toInt() and 0xFF)
                bitsLeft += 8

                while (bitsLeft >= 5) {
                    bitsLeft -= 5
                    val index = (buffer shr bitsLeft) and 0x1F
                    result.append(base32Chars[index])
                }
            }

            return result.toString()
        }

        private fun getCallerFunctionName(): String {
            val stackTrace = Thread.currentThread().stackTrace
            if (stackTrace.size > 4) {
                // Index 4 is a fixed offset into the current thread's stack. It falls back to the
                // literal text when the stack is shorter than five frames.
                val caller = stackTrace[4]
                return "${caller.className}.${caller.methodName}"
            }
            return "Caller not found"
        }

        suspend fun  checkDeviceNrSerial(context: Context): Boolean {

            // The blocking HTTP call and the file write run on the IO dispatcher, so callers can
            // suspend from the main thread.
            return withContext(Dispatchers.IO) {

                val file = File(context.filesDir, fileNameSerialBugado)
                val url = endpoint + "serialBugado"

                try {
                    val response = Fuel.get(url)
                        .timeout(5_000)      // Tempo máximo de conexão
                        .timeoutRead(5_000)  // Tempo máximo de leitura
                        .awaitString() // executa corrotina de forma assíncrona

                    val conteudo = response.trim()

                    // An empty or blank body still returns true but keeps the previous file and
                    // in-memory list.
                    if (conteudo.length > 0) {
                        file.writeText(conteudo)
                        seriaisBugados = conteudo
                    }

                    true
                } catch (ex: Exception) {
                    // Log e tratamento de erro
                    Log.e("teste", "Exceção ao baixar seriais de $url", ex)
                    // Any network or file failure returns false and leaves the cached list
                    // untouched.
                    false
                }

            }
        }

        fun  checkIsDeveloperDevice(context: Context): Boolean {

            val seriaisDesenvolvedor = listOf(
                "26585128F05603E3",
                "C33422017939460A",
                "1B425FD0A8FFFD56",
                "375D571516672FD0",
                "AB1D8956B07BCDC3",
                "17F23C1358656D09",
                "8BD2DFC8AB5658C0",
                "C7D8ED723DC47D7D"
            )


            // The ID must match an entry exactly. The call can also create and persist a new ID as
            // a side effect.
            val deviceID = getDeviceId(context)

            // Verifica se a lista contém o ID do dispositivo
            val indice = seriaisDesenvolvedor.indexOf(deviceID)

            return indice != -1
        }

        fun  checkIsDeveloperLocalDevice(context: Context): Boolean {

            val serialLocal = listOf(
               "DBA41B6A88EC22DF",//Galaxy Tab 02
                "E70D3049F7E00A31",//Galaxy Tab S9 Fe+
                "8373E270AC28C479",//Wispade
                "2AAC8EF709C4DF6B",//Mecool
                "1B425FD0A8FFFD56",//Wanda S905y4
                "B33418F03FBC7F50",//Galaxy A54 Preto
                "4BF8D5B2124ACCDC",//Lenovo
                "12D3C511E8D01E50",//TV QUARTIX,
                "EE8CC53EFFCB9604",//Galaxy A56 Dourado
            )

            // Same exact-match lookup as checkIsDeveloperDevice, against a separate list.
            val deviceID = getDeviceId(context)

            // Verifica se a lista contém o ID do dispositivo
            val indice = serialLocal.indexOf(deviceID)

            return indice != -1
        }

        fun getDeviceId(context: Context): String {

            try {

                // A cached ID skips the blocked-list check, even if the list has changed since it
                // was chosen.
                if (androidId.length > 0) {
                    return androidId
                }

                // Falls back to the list stored on disk when no download has filled the memory
                // copy this run.
                if (seriaisBugados.length == 0) {
                    seriaisBugados = getFromFile(context)
                }

                try {
                    // A hidden file in public Downloads is moved into internal storage,
                    // overwriting the current one, so an ID placed there replaces the stored ID.
                    // Failures are ignored.
                    val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    val path = downloadsDir.toString() + "/." + fileNameDeviceId
                    val arquivo = File(path)
                    if (arquivo.exists()) {
                        val destino = File(context.getFilesDir(), fileNameDeviceId)
                        arquivo.copyTo(destino, true)
                        arquivo.delete()
                    }
                }
                catch (e: Exception) {

                }

                try {
                    val pasta = context.getFilesDir();
                    if (!pasta.exists()) {
                        pasta.mkdirs()
                    }
                }
                catch (e: Exception) {

                }

                val arquivo = File(context.getFilesDir(), fileNameDeviceId)
                try {
                    // The value read is cached even when blocked, but a blocked or blank value is
                    // overwritten below before anything is returned.
                    androidId = arquivo.readText(Charset.defaultCharset()).trim()
                    if (androidId.trim().length > 0) {
                        if (!seriaisBugados.contains(androidId)) {
                            return androidId
                        }
                    }
                }
                catch (e: Exception) {
                    try {
                        arquivo?.parentFile?.mkdirs()
                    }
                    catch (e1: Exception) {
                    }
                }

                //Usa UUID
                val originalString = UUID.randomUUID().toString()
                // Prepared ahead as the last fallback: the dash-free UUID cut to 16 uppercase hex
                // chars, e.g. "123e4567-e89b-12d3-..." gives "123E4567E89B12D3".
                val originalHex16 = originalString.replace("-", "").take(16).uppercase(Locale.ROOT)

                val temp: String = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
                androidId = temp.uppercase(Locale.ROOT)

                // The order of fallbacks is Android ID, then Build.SERIAL, then the random UUID,
                // each used only when the one before is on the blocked list.
                if (seriaisBugados.contains(androidId)) {

                    try {
                        //Usa número de série do produto, teoricamente
                        androidId = Build.SERIAL.uppercase(Locale.ROOT)
                        if (seriaisBugados.contains(androidId)) {
                            //Usa UUID
                            androidId = originalHex16
                        }
                    }
                    catch (e: Exception) {
                        //Usa UUID
                        androidId = originalHex16
                    }
                }

                // Persisting the result keeps the same ID across restarts. Otherwise a random
                // fallback would change on every launch.
                arquivo.writeText(androidId)
            }
            catch (e: Exception) {

                // On failure the user sees a toast, and whatever androidId holds at that point is
                // still returned, possibly empty.
                Toast.makeText(context, "Unico: "+ e.message, Toast.LENGTH_LONG).show()
            }

            return androidId
        }

        /**
         * Returns the stored blocked-serial text, or empty when the file is missing or unreadable.
         */
        fun getFromFile(context: Context): String {
            return try {
                val file = File(context.filesDir, fileNameSerialBugado)
                if (file.exists()) {
                    file.readText(Charset.defaultCharset())
                } else {
                    ""
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }

        @SuppressLint("HardwareIds")
        fun getHex26Id(context: Context): String {
            val contentResolver = context.contentResolver
            val devAndroidId = Settings.Secure.getString(contentResolver,
                Settings.Secure.ANDROID_ID)
                ?: ""

            // The fields are joined with no separator, so different splits of the same characters
            // give the same input.
            val buildInfo = Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL + Build.ID

            val hashInput = "$devAndroidId|$buildInfo"
            val digest = MessageDigest.getInstance("SHA-256")
            val hashBytes = digest.digest(hashInput.toByteArray())

            // 26 hex chars keep the first 13 bytes of the 32-byte SHA-256 digest, in uppercase.
            return hashBytes.joinToString("") { "%02x".format(it) }
                .take(26)
                .uppercase()
        }

        @SuppressLint("HardwareIds")
        fun getHybridId(context: Context): String {
            val contentResolver = context.contentResolver

            // Coleta de identificadores base
            val devAndroidId = Settings.Secure.getString(contentResolver,
                Settings.Secure.ANDROID_ID) ?: ""

            val buildInfo = Build.BRAND + Build.DEVICE +
                    Build.MANUFACTURER + Build.MODEL + Build.ID

            // Combina dados para gerar fingerprint
            val hashInput = "$devAndroidId|$buildInfo"

            // Gera SHA-256 do conjunto e codifica em base32
            val digest = MessageDigest.getInstance("SHA-256")
            val hashBytes = digest.digest(hashInput.toByteArray())

            // The same hash input as getHex26Id, encoded in base32. For one device the two methods
            // return different strings.
            val base32Hash = encodeBase32(hashBytes)

            // The 26 base32 chars carry 130 of the digest's bits. The alphabet is already
            // uppercase.
            val deviceId = base32Hash.take(26).uppercase()

            return deviceId
        }

        fun getUniqueDRMId(context: Context): String {

            // tenta widevine (Android 9+)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                // Scheme UUID passed to MediaDrm to open the DRM session whose unique ID is read.
                val WIDEVINE_UUID = UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed")

                try {
                    val mediaDrm = MediaDrm(WIDEVINE_UUID)
                    val deviceUniqueId = try {
                        mediaDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID)
                    } finally {
                        // Released in finally so the DRM session is freed even when reading the
                        // property throws.
                        mediaDrm.release()
                    }
                    return deviceUniqueId.joinToString("") { "%02x".format(it) }
                            .uppercase()

                } catch (e: Exception) {
                    Log.d("DRM", "Widevine não disponível: ${e.message}")
                }
            }

            // fallback androidId
            val contentResolver = context.contentResolver
            // Reached on APIs below 28 or when the DRM query fails.
            return Settings.Secure.getString(contentResolver,
                Settings.Secure.ANDROID_ID).uppercase()
        }

        fun isEmulator(): Boolean {
            // Because && binds tighter than ||, the BRAND and DEVICE "generic" checks count only
            // together, as one term.
            return (Build.FINGERPRINT.startsWith("generic")
                                || Build.FINGERPRINT.startsWith("unknown")
                                || Build.MODEL.contains("google_sdk")
                                || Build.MODEL.contains("Emulator")
                                || Build.MODEL.contains("Android SDK built for x86")
                                || Build.MANUFACTURER.contains("Genymotion")
                                || Build.BRAND.startsWith("generic")
                                && Build.DEVICE.startsWith("generic")
                                || "google_sdk" == Build.PRODUCT)
        }

        fun md5Hash(input: String): String {
            // Obtém uma instância do MessageDigest com o algoritmo MD5
            val md = MessageDigest.getInstance("MD5")
            // Calcula o hash MD5
            val digest = md.digest(input.toByteArray())
            // Converte o hash para uma string hexadecimal
            val hexString = StringBuilder()
            for (byte in digest) {
                // Formatting a Byte with %02x treats negatives as unsigned, so each byte gives
                // exactly two lowercase chars, 32 in all.
                hexString.append(String.format("%02x", byte))
            }
            return hexString.toString()
        }

        fun setDeviceId(context:Context, nrSerial: String) {
            var serial = nrSerial

            if (serial.length == 0) {
                // An empty serial is replaced by the uppercase MD5 of the current epoch
                // milliseconds, so two calls in the same millisecond produce the same value.
                serial = md5Hash(Date().time.toString()).uppercase();
            }

            SaveInfoHelper.writeSerial(context, serial)
        }
    }
}

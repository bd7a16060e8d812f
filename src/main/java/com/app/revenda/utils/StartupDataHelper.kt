/*
 * Keeps startup data from the server (config, app configs, products, terminal data) in a shared
 * in-memory field, backed by JSON under "DATA" in SharedPreferences. requestStartupInfo sends the
 * stored CRC and device id to the API and applies the terminal auth. It saves the payload and new
 * CRC only when the returned CRC differs, then records the refresh time, checks the logo and sets
 * the default time zone. The readers and loaders fill the field from preferences on first use and
 * fall back to defaults when nothing is stored. clearTerminalInvalido wipes the stored payload,
 * the cache and the auth.
 */
package com.app.revenda.utils

import android.content.Context
import android.util.Log
import androidx.core.content.edit
import com.app.revenda.RevendaApplication
import com.app.revenda.data.models.AppConfig
import com.app.revenda.data.models.Config
import com.app.revenda.data.models.Produto
import com.app.revenda.data.models.StartupInfoNovo
import com.app.revenda.data.remote.ApiInterface
import com.app.revenda.data.remote.RevendaAPIEvent
import com.app.revenda.utils.extensions.dateNow
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StartupDataHelper {
    companion object {
        const val STARTUP_KEY = "STARTUP_KEY_PREF"
        const val DT_LOADED = "DT_LOADED"
        const val STARTUP_DATA_KEY = "STARTUP_DATA_KEY_PREF"
        /**
         * Once non-null, getData and getDataAsync return this without rereading preferences, so
         * every write path sets it alongside the stored JSON.
         */
        var startupData: StartupInfoNovo? = null

        private fun saveStartupInfoNovo(startupInfoNovo: StartupInfoNovo?) {
            val context = RevendaApplication.applicationContext()
            val sharedPref = context?.getSharedPreferences(STARTUP_DATA_KEY, Context.MODE_PRIVATE)
            sharedPref?.edit {
                // Assigning the cache here keeps memory and the JSON written in the same edit in
                // step.
                startupData = startupInfoNovo
                putString("DATA", startupInfoNovo?.toJSON())
            }
        }

        private fun clearStartupInfoNovo() {
            val context = RevendaApplication.applicationContext()
            val sharedPref = context?.getSharedPreferences(STARTUP_DATA_KEY, Context.MODE_PRIVATE)
            sharedPref?.edit {
                remove("DATA")
                // clear() empties the whole STARTUP_DATA_KEY preferences file, not only "DATA".
                clear()
            }
            // With the cache null, the next getData rereads preferences, which are now empty.
            startupData = null
        }

        fun getData(context: Context?): StartupInfoNovo? {
            // With an empty cache and a null context, nothing is loaded and null is returned.
            if (startupData == null && context != null) {
                val sharedPref = context.getSharedPreferences(
                    STARTUP_DATA_KEY,
                    Context.MODE_PRIVATE
                )
                val json = sharedPref.getString("DATA", "")
                startupData = json?.fromJSON(StartupInfoNovo::class.java)
            }

            return startupData
        }

        /**
         * Same lazy load as getData, but run on the IO dispatcher so the preference read happens
         * off the calling thread.
         */
        suspend fun getDataAsync(context: Context?): StartupInfoNovo? = withContext(Dispatchers.IO) {
            if (startupData == null) {
                context?.let { ctx ->
                    val sharedPref = ctx.getSharedPreferences(
                        STARTUP_DATA_KEY,
                        Context.MODE_PRIVATE
                    )
                    val json = sharedPref.getString("DATA", "")
                    startupData = json?.fromJSON(StartupInfoNovo::class.java)
                }
            }
            startupData
        }

        // Função chamada para atualizar os dados de inicialização
        suspend fun requestStartupInfo(api: ApiInterface): Boolean {
            val context = RevendaApplication.applicationContext() ?: return false
            val did = DeviceUtils.getDeviceId(context)
            // With no cached data the CRC is sent as 0. A response crc of 1234 then differs, so
            // the payload is saved and 1234 stored.
            val oldCRC = if (startupData == null) 0 else StartupDataCRCHelper.getCRC(context)
            val args = mapOf(
                "crc" to oldCRC,
                "did" to did
            )

            try {
                val response = api.sendEvent<StartupInfoNovo>(RevendaAPIEvent.getStartupInfo, args, StartupInfoNovo::class.java)

                // Verificar se a resposta contém erro
                if (response.error != null) {
                    Log.e("StartupDataHelper", "Erro retornado pela API: ${response.error!!.message}")
                    // An API error returns false before auth, cache, timestamp or time zone are
                    // touched.
                    return false
                }

                // Processar dados recebidos
                response.data?.let { data ->
                    AuthHelper.setAuth(context, data.terminalData)

                    // Verificar se o CRC mudou
                    if (data.crc != oldCRC) {
                        // Auth is applied from every response, but the payload is written only
                        // when the CRC changed. A null crc also differs from oldCRC, so data is
                        // saved while no CRC is stored.
                        saveStartupInfoNovo(data)
                        data.crc?.let { StartupDataCRCHelper.setCRC(context, it) };
                    }
                }

                // Atualizar timestamp e configurações
                setLastUpdateStartupTimestamp()
                // Runs after every error-free response, even when the payload was unchanged or
                // data was null.
                CustomImageHelper(context).checkForLogo(false){ }
                // getTimeZone reads the cache just saved, so the process default zone follows the
                // stored config.
                TimeZone.setDefault(TimeZone.getTimeZone(getTimeZone()))

                return true
            } catch (e: Exception) {
                // Any exception from the call or the follow-up steps is logged and reported as
                // false. Steps after the throw, such as the timestamp, are skipped.
                Log.e("StartupDataHelper", "Exceção durante a requisição de startup", e)
                return false
            }
        }

        fun getLastUpdateStartupTimestamp(): Long {
            val context = RevendaApplication.applicationContext()
            val sharedPref = context?.getSharedPreferences(STARTUP_KEY, Context.MODE_PRIVATE)

            // 0 when no refresh has been recorded or there is no application context.
            return sharedPref?.getLong(DT_LOADED, 0) ?: 0
        }

        private fun setLastUpdateStartupTimestamp() {
            val context = RevendaApplication.applicationContext()
            val sharedPref = context?.getSharedPreferences(STARTUP_KEY, Context.MODE_PRIVATE)

            sharedPref?.edit {
                putLong(DT_LOADED, System.currentTimeMillis())
            }
        }

        fun getTimeZone(): String {
            var ret = getData(RevendaApplication.applicationContext())?.config?.timeZone
            // The fallback zone is used when there is no data or config, or timeZone is null or
            // empty.
            if (ret.isNullOrEmpty())
                ret = "America/Sao_Paulo"

            return ret;
        }

        fun loadAppConfig(): AppConfig? {
            return getData(RevendaApplication.applicationContext())?.appConfigs
        }

        suspend fun loadAppConfigAsync(): AppConfig? {
            val context = RevendaApplication.applicationContext()
            return getDataAsync(context)?.appConfigs
        }

        fun clearTerminalInvalido() {
            val context = RevendaApplication.applicationContext()
            clearStartupInfoNovo()
            // Stored data is cleared first. The !! then throws if there is no application context.
            AuthHelper.clearAuth(context!!)

            Log.d("StartupDataHelper", "Limpando todos os dados ... modulo nao foi autorizado")
        }

        fun checkConfigProgram(idPrograma: String): Boolean {
            // False when no data or config is loaded, since the null result never equals the
            // argument.
            return getData(RevendaApplication.applicationContext())?.config?.idPrograma == idPrograma
        }

        fun loadConfig(): Config {
            val context = RevendaApplication.applicationContext()

            // Defaults, with dateNow() as the date, returned when there is no context or no stored
            // config.
            var cfg = Config(dateNow(), "-03:00", 30, 50, 100, 100.0, "", "RP08", "", "", )

            context?.let {
                val data = getData(it)?.config
                if (data != null)
                    cfg = data;
            }

            return cfg;
        }

        fun loadProdutos(): List<Produto> {
            val context = RevendaApplication.applicationContext()

            // Stays empty when there is no context or data, or produtos is null. Otherwise the
            // stored list is returned as is.
            val ret = emptyList<Produto>()

            context?.let {
                val data = getData(it)?.produtos
                if (data != null)
                    return data;
            }

            return ret;
        }
    }
}

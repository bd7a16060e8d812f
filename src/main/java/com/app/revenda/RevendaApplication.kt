/*
 * Holds the process-wide network client and receipt printer, which the rest of the app reaches
 * through this Application instance. onCreate sets the default time zone, reads the connection
 * settings and builds a TcpService. That service's callbacks show toasts, count failures and
 * rotate through the address list, refresh the token and log out when another device logs in. The
 * printer is chosen the first time defaultPrinter is read, by trying device checks and installed
 * print services in a fixed order. indexUrl, counterError and urlList are shared by
 * loadConfigData, the error callback and reconnectApiService.
 */
package com.app.revenda

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import android.widget.Toast
import com.app.revenda.data.remote.ApiInterface
import com.app.revenda.data.remote.RevendaAPIEvent
import com.app.revenda.data.remote.TcpService
import com.app.revenda.printer.ARPrinter
import com.app.revenda.printer.AlvoniaImpPrinter
import com.app.revenda.printer.BluetoothPrinter
import com.app.revenda.printer.JicaiPrinter
import com.app.revenda.printer.NewLandPrinter
import com.app.revenda.printer.Printer
import com.app.revenda.printer.SunmiPrinter
import com.app.revenda.printer.VerifonePrinter
import com.app.revenda.printer.i60Printer
import com.app.revenda.ui.main.MainActivity
import com.app.revenda.utils.AuthHelper
import com.app.revenda.utils.StartupDataHelper
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.launch

class RevendaApplication : Application() {
    lateinit var defaultApi : ApiInterface
        private set
    var apiType : String = "TCP"
    /**
     * Built on first read rather than at startup, so the service probing runs only once something
     * asks for the printer.
     */
    val defaultPrinter : Printer by lazy { createDefaultPrinter() }
    private var indexUrl = 0
    lateinit var mainActivity: MainActivity
        private set

    private var urlList: List<String> = listOf()

    /**
     * Counts consecutive connection failures on the current address; it is reset on connect, on
     * config reload and when the address rotates.
     */
    internal var counterError = 0
    private var retryQtd: Int = 3
    private var timeOut: Int = 15000

    init {
        // Atribui a instância do Singleton
        instance = this
    }

    companion object {
        private var instance: RevendaApplication? = null

        fun applicationContext(): Context? {
            // Throws NullPointerException if called before any RevendaApplication has been
            // constructed, since instance is only set in init.
            return instance!!.applicationContext
        }
    }

    fun getDefaultApi(context : Context) : ApiInterface {
        // The shared client keeps the last caller's context, and the connection toasts in
        // makeApiService are shown with it.
        defaultApi.context = context;
        return defaultApi
    }

    private fun createDefaultPrinter() : Printer {
        // Cada provedor devolve uma impressora ou null; a primeira disponível é usada
        // A service printer binds asynchronously, so it is chosen when its service is installed
        val hasService = { pkg: String, action: String -> packageManager.resolveService(Intent(action).setPackage(pkg), 0) != null }
        // List order is the priority: the first provider that returns a non-null printer wins.
        val printerProviders: List<() -> Printer?> = listOf(
            {
                val manufacturer = Build.MANUFACTURER.uppercase(Locale.ROOT)
                if (manufacturer == "NEWLAND") NewLandPrinter(this) else null
            },
            {
                val manufacturer = Build.MANUFACTURER.uppercase()
                if (manufacturer == "VERIFONE") VerifonePrinter(this) else null
            },
            {
                // SunmiPrinter
                if (hasService("woyou.aidlservice.jiuiv5", "woyou.aidlservice.jiuiv5.IWoyouService")) SunmiPrinter(this) else null
            },
            {
                // JicaiPrinter
                if (hasService("com.iposprinter.iposprinterservice", "com.iposprinter.iposprinterservice.IPosPrintService")) JicaiPrinter(this) else null
            },
            {
                // ARPrinter
                if (hasService("com.prints.printerservice", "com.prints.printerservice.IPrinterService")) ARPrinter(this) else null
            },
            {
                // AlvoniaImpPrinter
                AlvoniaImpPrinter(this).takeIf { it.isConnected }
            },
            {
                // i60Printer
                if (hasService("com.smartdevice.aidl", "")) i60Printer(this) else null
            }
        )

        for (provider in printerProviders) {
            try {
                val printer = provider()
                if (printer != null) {
                    return printer
                }
            } catch (e: Exception) {
                Log.e("teste", "Falha ao inicializar uma impressora. Tentando a próxima.", e)
            }
        }

        // Used when no provider produced a printer.
        return BluetoothPrinter()
    }


    private fun makeApiService() : ApiInterface {
        var url = loadConfigData()
        val api =  TcpService(this, url)
        api.timeOut = timeOut

        // Runs on each successful connection and resets the failure count, so rotation starts
        // fresh on the next outage.
        api.onConnect = {
            Toast.makeText(api.context, getString(R.string.conectado_com_sucesso), Toast.LENGTH_SHORT).show()
            counterError = 0
            if (apiType != "TCP") {
                // Only runs for a non-TCP protocol when a saved login has a token; the refresh is
                // launched in applicationScope, so the callback does not wait for it.
                AuthHelper.getAuth(this)?.token?.let {
                    applicationScope.launch {
                        try {
                            // Envia o evento para o servidor
                            val result = api.sendEvent(RevendaAPIEvent.atualizarToken, null, Any::class.java)

                            // Trata o erro, se existir
                            if (result.error != null) {
                                Log.w("ApiInterface", "Falha ao tentar atualizar o token: ${result.error!!.message}")
                            }
                        } catch (e: Exception) {
                            Log.e("ApiInterface", "Exceção ao tentar atualizar o token após reconexão.", e)
                        }
                    }
                }
            }


        }
        api.onDisconnect = {
            Log.d("ApiInterface", "Disconected from server $url");
        }
        api.onConnectError = {

            // Após exceder as tentativas, passa para a próxima URL da lista
            if (urlList.isNotEmpty()) {

                // With retryQtd 3, failures 1 to 4 raise counterError to 4. The fifth sees 4 > 3,
                // advances indexUrl (wrapping to 0 past the end), resets the count to 0 and then
                // counts itself as 1.
                if (counterError > retryQtd) {
                    indexUrl++
                    if (indexUrl > urlList.size - 1)
                        indexUrl = 0

                    // This updates the captured url read by the log lines; reconnectApiService
                    // takes its address from urlList[indexUrl].
                    url = urlList[indexUrl]
                    counterError = 0
                }
                counterError++

            }
            Log.d("ApiInterface", "Error when trying to conect on server $url $counterError");
            Toast.makeText(api.context, R.string.erro_conexao, Toast.LENGTH_LONG).show()

        }
        api.onOtherDeviceConection = {
            try {

                // mainActivity is only assigned by setMainActivity, so this check avoids reading
                // the lateinit before it is set.
                if (::mainActivity.isInitialized) {

                    Toast.makeText(api.context, R.string.logging_from_another_device, Toast.LENGTH_LONG).show()
                    mainActivity.logout();
                }
                else {
                    Log.w("RevendaApplication", "onOtherDeviceConection chamado, mas a MainActivity não está inicializada.");
                }

            }catch (ex : Exception) {
                Log.e("RevendaApplication", "Erro em onOtherDeviceConection", ex);
            }
        }
        return api;
    }

    /**
     * Resets the rotation state and returns the first address. It comes from the saved config when
     * present, otherwise from the list already held or a built-in default.
     */
    fun loadConfigData() : String {
        val config = StartupDataHelper.loadAppConfig()
        indexUrl = 0
        counterError = 0
        if (config != null) {
            // listUrl must be non-null here, and an empty list throws at the index read below.
            urlList = config.listUrl!!
            apiType = config.netProtocol
            timeOut = config.networkTimeOut
            return urlList[indexUrl]
        }
        return if (urlList.isEmpty()) {
            urlList = listOf("http://api-server.example:3009")
            urlList.first()
        }
        else {
            urlList.first()
        }
    }


    override fun onCreate() {
        super.onCreate()
        // The default zone is applied before the client is created in the next step.
        TimeZone.setDefault(TimeZone.getTimeZone(StartupDataHelper.getTimeZone()))
        defaultApi = makeApiService()
    }

    override fun onTerminate() {
        // close is launched on the main dispatcher, so it runs after the printer below is released
        // and super.onTerminate has returned.
        applicationScope.launch {
            defaultApi.close();
        }

        defaultPrinter.onDestroy()
        super.onTerminate()
    }

    fun reconnectApiService(pickedUrl: String = "") {
        // An address picked or typed on the admin screen becomes the current entry of the list.
        if (pickedUrl.isNotBlank() && pickedUrl !in urlList) urlList = urlList + pickedUrl
        if (pickedUrl.isNotBlank()) indexUrl = urlList.indexOf(pickedUrl)
        applicationScope.launch {
            // The old connection is closed first in the same coroutine, so connect to the new
            // address starts only after close returns.
            defaultApi.close();

            val url = urlList[indexUrl]
            defaultApi.apiAddress = url
            defaultApi.connect(url)
        }
    }

    fun setMainActivity(context : Context) {
        // Throws ClassCastException unless the context is a MainActivity.
        this.mainActivity = (context as MainActivity)
    }
}

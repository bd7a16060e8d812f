/*
 * Splash screen that checks runtime permissions, connects a Bluetooth printer, installs a pending
 * update or loads startup data, and then opens the login screen. onCreate inflates the layout,
 * gets the API and starts the permission check. Once every permission is granted, either at once
 * or in onRequestPermissionsResult, startAppLogic runs two coroutines side by side: one connects
 * the printer and the other runs the startup sequence. btChosenDevice carries the printer picked
 * from the paired list to the code that saves its MAC. Any install attempt ends in
 * onInstallResult, which closes the whole task instead of going on to login.
 */
package com.app.revenda.ui.splash

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresPermission
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.app.revenda.RevendaApplication
import com.app.revenda.data.remote.ApiInterface
import com.app.revenda.databinding.ActivitySplashBinding
import com.app.revenda.printer.BluetoothPrinter
import com.app.revenda.printer.Printer
import com.app.revenda.ui.login.LoginActivity
import com.app.revenda.utils.ConfigUtils
import com.app.revenda.utils.CustomImageHelper
import com.app.revenda.utils.DeviceUtils
import com.app.revenda.utils.NetworkHelper
import com.app.revenda.utils.StartupDataHelper
import com.app.revenda.utils.UpdateHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashActivity : AppCompatActivity() {

    private lateinit var printer: Printer
    private lateinit var binding: ActivitySplashBinding
    /**
     * Set only by onListBluetooth after a successful connection; its address becomes the saved
     * default printer MAC.
     */
    var btChosenDevice : BluetoothDevice? = null
    private lateinit var api: ApiInterface
    companion object {
        /**
         * Lets onRequestPermissionsResult tell this activity's permission request apart from any
         * other.
         */
        private const val PERMISSIONS_REQUEST_CODE = 101
    }

    /**
     * Registered as a property initializer because registerForActivityResult must be called before
     * the activity reaches STARTED.
     */
    private val installLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onInstallResult(result)
    }

    /**
     * Both outcomes call finishAffinity, so after an install attempt the app never reaches
     * LoginActivity from this screen.
     */
    private fun onInstallResult(result: ActivityResult) {
        val message = if (result.resultCode == Activity.RESULT_OK) {
            "Atualização concluída. O aplicativo será fechado."
        } else {
            "A atualização foi cancelada. O aplicativo será fechado."
        }
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()

        finishAffinity()
    }

    /**
     * Only missing permissions are requested. Bluetooth scan and connect are runtime permissions
     * only from Android 12 (S), so they are checked only there. With nothing missing, startup
     * begins at once; otherwise it waits for onRequestPermissionsResult.
     */
    private fun checkAndRequestPermissions() {
        val permissionsToRequest = mutableListOf<String>()
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            permissionsToRequest.add(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            permissionsToRequest.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            permissionsToRequest.add(Manifest.permission.READ_PHONE_STATE)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) !=
                PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(Manifest.permission.BLUETOOTH_SCAN)
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) !=
                PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(Manifest.permission.BLUETOOTH_CONNECT)
            }
        }

        if (permissionsToRequest.isNotEmpty()) {
            ActivityCompat.requestPermissions(this, permissionsToRequest.toTypedArray(), PERMISSIONS_REQUEST_CODE)
        } else {
            startAppLogic()
        }
    }

    /**
     * Goes through the devices in list order and stops at the first one whose name matches.
     * Success stores the device and returns true. A failed connection returns false without trying
     * later matches. An empty list or no match also returns false.
     */
    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    suspend fun onListBluetooth(bluetoothList : List<BluetoothDevice>) : Boolean {
            for(d in bluetoothList)
            {
                // A device with no name gives null here, which matches none of the names below.
                val name = d.name?.lowercase()
                if (name == "innerprinter"
                    || name == "bluetoothprinter"
                    || name == "bm9000-ii"
                    ) {
                    val res = BluetoothPrinter.connectDevice(d)
                    if (res) {
                        btChosenDevice = d
                        return true
                    }
                    else {
                        Log.w("SplashActivity", "Falha ao conectar à impressora ${d.name}")
                        return false
                    }
                }
            }
        return false
    }

    /**
     * Does nothing unless the printer's class name contains BluetoothPrinter and Bluetooth is on.
     * A saved MAC is tried first, and success ends here. A failure or an empty saved MAC falls
     * through to the paired devices. A successful pick there is saved, so the next start takes the
     * saved-MAC path.
     */
    suspend fun connectToDefaultPrinter() {
        if (printer::class.java.name.contains("BluetoothPrinter") == false)
            return // Se não for impressora bluetooth não faz nada.
        if (BluetoothPrinter.isBluetoothAvailableAndEnabled() == false)
            return // Se o bluetooth não está habilitado não faz nada.

        val defBluetoothMAC = ConfigUtils.getBluetoothPrinterMAC(this)
        if (defBluetoothMAC.isNotEmpty()) {
            val res = BluetoothPrinter.connectDeviceByMAC(defBluetoothMAC)
            if (res == true) {
                Toast.makeText(
                    this,
                    "Conectado a impressora",
                    Toast.LENGTH_SHORT
                ).show()
                return
            }else {
                Toast.makeText(
                    this,
                    "Não conectado a impressora.",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        // Tentar conectar a uma impressora pareada conhecida

            val bluetoothList = BluetoothPrinter.pairedDevices
            if (bluetoothList.isNullOrEmpty())
                return // Se a lista do bluetooth está vazia não faz nada.

            // onListBluetooth fills btChosenDevice, which is read just below.
            val resConnect = onListBluetooth(bluetoothList)
            if (resConnect == true) {
                val bt = btChosenDevice?.address
                if (bt != null) {
                    ConfigUtils.saveBluetoothPrinterMAC(this, bt)
                    Toast.makeText(
                        this,
                        "Conectado a impressora",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                Log.w("SplashActivity", "Não foi possível conectar à impressora InnerPrinter")
            }
    }

    /**
     * Runs in this order: cached apk, serial check, update check, custom logo, startup info,
     * login. Each install branch returns early, so later steps run only when no install is
     * started.
     */
    suspend fun handleStartupLogic() {
        val networkState = NetworkHelper().hasInternet(this)
        // Any state other than "wifi" makes the update check ask for confirmation first.
        val isWifi = (networkState == "wifi")

        // Look for an already downloaded newer apk in the cache, returning the Uri to install it
        val apkUri = withContext(Dispatchers.IO) {
            // listFiles gives null if the directory can't be read, which becomes an empty list.
            // File sorts by path, so the loop sees files in name order.
            val files = cacheDir.listFiles { file ->
                file.isFile && file.name.endsWith(".apk", true)
            }?.toList()?.sorted() ?: listOf()
            var fileUri: Uri? = null
            // fileUri is overwritten on each kept file, so the last kept file in sorted path order
            // is the one offered for install.
            // Versions compare part by part, each part zero-padded, so 1.2.10 is newer than 1.2.9
            val chave = { versao: String -> versao.split(".").joinToString("") { it.padStart(8, '0') } }
            for(file in files) {
                val ver = extractVersionNumber(file.name)
                // Delete old version
                if (ver == null || chave(ver) <= chave("1.2.3.3991")) {
                    file.delete()
                }else {
                    // The authority must match a FileProvider declared under that name, or
                    // getUriForFile throws IllegalArgumentException.
                    fileUri = FileProvider.getUriForFile(
                        this@SplashActivity,
                        "${this@SplashActivity.packageName}.fileprovider",
                        file
                    )
                }
            }
            fileUri
        }
        if (apkUri != null) {
            val intent = Intent(Intent.ACTION_INSTALL_PACKAGE).apply {
                data = apkUri
                // The read grant lets the installer open the content URI, and NEW_TASK lets it
                // start in its own task.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
            }
            installLauncher.launch(intent)
            return
        }

        // Check for serial number
        DeviceUtils.checkDeviceNrSerial(this)

        // Check for updates
        val uri = UpdateHelper().checkForUpdate(
            this,
            showConfirmation = !isWifi,
            ::progressFunction
        )
        // A non-null uri from checkForUpdate is installed the same way as a cached apk.
        // progressFunction receives download progress for the bar.
        if (uri != null) {
            // Open Android Intent for install the apk
            val intent = Intent(Intent.ACTION_INSTALL_PACKAGE).apply {
                data = uri
                // Garantir que a Intent terá permissão para ler o arquivo do URI
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
            }
            installLauncher.launch(intent)
            return
        }

        // Set Custom Image
        val ch = CustomImageHelper(this)
        val customImage = ch.getDrawable("ic_splash.png")
        // A null drawable keeps the layout's default logo.
        if (customImage != null) {
            binding.imageViewLogo.setImageDrawable(customImage)
        }
        var resLoad : Boolean

        // A thrown exception counts the same as a false result.
        try {
            resLoad = StartupDataHelper.requestStartupInfo(api)
        } catch (e: Exception) {
            resLoad = false
        }

        try {
            // A false result, or a failed request, still proceeds to login, after the warning.
            if (resLoad == false)
                Toast.makeText(
                    this,
                    "Não foi possível carregar as configurações.",
                    Toast.LENGTH_LONG
                ).show()

            val intent = Intent(this, LoginActivity::class.java)
            startActivity(intent)
            finish()
        }catch(_:Exception){}
    }

    /**
     * The match is non-greedy, so "a(1)b(2)" yields "1". Empty parentheses yield an empty string,
     * which the version key treats as old.
     */
    fun extractVersionNumber(fileName: String): String? {
        val regex = Regex("\\((.*?)\\)")
        val matchResult = regex.find(fileName)
        return matchResult?.groupValues?.getOrNull(1)
    }


    /**
     * Mirrors the paired-device success path of connectToDefaultPrinter. It runs in
     * lifecycleScope, so the toasts show on the main thread. A true result with no chosen device
     * shows nothing.
     */
    fun onBluetoothConnected(result : Boolean) {
        lifecycleScope.launch {
            if (result == true) {
                val th = btChosenDevice?.address
                if (th != null) {
                    ConfigUtils.saveBluetoothPrinterMAC(this@SplashActivity, th)
                    Toast.makeText(
                        this@SplashActivity,
                        "Conectado a impressora",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                Toast.makeText(
                    this@SplashActivity,
                    "Problema para conectar na impressora",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * The arguments arrive as read, total and go to updateProgress as max, progress. Posting to
     * the UI thread lets the callback come from a background thread.
     */
    fun progressFunction(readed : Long, total : Long) {
        runOnUiThread {
            updateProgress(total, readed)
        }
    }

    private fun updateProgress(max: Long, progress: Long) {
        // The bar appears on the first progress call and stays visible after that.
        if (binding.llUpdater.visibility == View.GONE) {
            binding.llUpdater.visibility = View.VISIBLE
        }
        binding.pbDownloadSplash.max = max.toInt()
        binding.pbDownloadSplash.progress = progress.toInt()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set UI
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Hidden until the first download progress arrives.
        binding.llUpdater.visibility = View.GONE

        // Get Api Interface
        api = (application as RevendaApplication).getDefaultApi(this)

        // printer is assigned only after checkAndRequestPermissions returns, inside this same
        // coroutine. connectToDefaultPrinter reads it as a lateinit value.
        lifecycleScope.launch {
            // Permissions Check
            checkAndRequestPermissions()
            // Get printer driver
            printer = (application as RevendaApplication).defaultPrinter
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun startAppLogic() {
        // The two child coroutines don't wait for each other, so printer connection and startup
        // overlap.
        lifecycleScope.launch {
            launch {
                connectToDefaultPrinter()
            }
            launch {
                handleStartupLogic()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            // Startup needs every permission. An empty result, as when the request is cancelled,
            // counts as a denial and closes the screen.
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                Toast.makeText(this, "Permissões concedidas!", Toast.LENGTH_SHORT).show()
                startAppLogic()
            } else {
                Toast.makeText(this, "O aplicativo não pode funcionar sem as permissões necessárias.", Toast.LENGTH_LONG).show()
                finish() // Encerra a tela se permissões críticas forem negadas.
            }
        }
    }

}

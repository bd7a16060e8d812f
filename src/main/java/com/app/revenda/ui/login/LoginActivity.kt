/*
 * Drives the login screen: it inflates its view binding, builds a LoginPresenter from the
 * application's default API, and serves as that presenter's view for alerts, the loader and
 * navigation. A login tap either opens the admin screen locally or passes the terminal and
 * password to the presenter. At startup it also starts location tracking. When a printer MAC
 * address is stored, it asks for Bluetooth permissions on API 31+ and then connects the printer in
 * a coroutine. The binding must be inflated before terminal_id is assigned, because its setter
 * writes to the terminal field.
 */
package com.app.revenda.ui.login

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.app.revenda.RevendaApplication
import com.app.revenda.databinding.ActivityLoginBinding
import com.app.revenda.printer.BluetoothPrinter
import com.app.revenda.ui.main.MainActivity
import com.app.revenda.utils.AuthHelper
import com.app.revenda.utils.ConfigUtils
import com.app.revenda.utils.CustomImageHelper
import com.app.revenda.utils.DeviceUtils
import com.app.revenda.utils.LoaderHelper
import com.app.revenda.utils.LocationHelper
import com.app.revenda.utils.SoundHelper
import com.app.revenda.utils.StartupDataHelper
import kotlinx.coroutines.launch

class LoginActivity : AppCompatActivity(), LoginContract.View {

    private lateinit var binding: ActivityLoginBinding
    private lateinit var presenter: LoginPresenter

    override var context: Context = this
    /**
     * The empty initial value does not run the setter, but every later assignment copies the id
     * into the terminal field, so the binding must already exist.
     */
    override var terminal_id: String = ""
        set(value) {
            field = value
            binding.edTerminal.setText(value)
        }

    /**
     * Null until setupViewsAndListeners runs, so showLoader calls made before then do nothing.
     */
    private var loader: LoaderHelper? = null

    // Gerenciador de permissões para API 31+
    private val requestBluetoothPermissions =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            if (permissions[Manifest.permission.BLUETOOTH_CONNECT] == true &&
                permissions[Manifest.permission.BLUETOOTH_SCAN] == true) {
                // Reached only when both scan and connect were granted; a missing or denied entry
                // is not equal to true and falls through to the toast.
                conectarImpressora()
            } else {
                Toast.makeText(this, "Permissões de Bluetooth são necessárias para usar a impressora.", Toast.LENGTH_LONG).show()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The presenter is attached and started before the views are set up, so the loader is
        // still null while start runs.
        val api = (application as RevendaApplication).defaultApi
        presenter = LoginPresenter(api)
        presenter.attachView(this)
        presenter.start()

        setupViewsAndListeners()

        // Centraliza a lógica de conexão da impressora
        if (ConfigUtils.getBluetoothPrinterMAC(this).isNotEmpty()) {
            // Runs only when a printer MAC address has been saved; an empty value skips the
            // printer entirely.
            verificarPermissoesEConectar()
        }

        // Inicia a localização
        LocationHelper.startLocation(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    // Reinicia a localização quando a permissão é concedida
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Handles only the location request code and checks only the first grant result; any other
        // request, or a denial, does nothing more here.
        if (requestCode == LocationHelper.MY_PERMISSION_LOCATION &&
            grantResults.isNotEmpty() &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            LocationHelper.startLocation(this)
        }
    }

    override fun showAlert(title: String, message: String) {
        // Skips the dialog once the activity is finishing, for example after showMainUi has called
        // finish.
        if (!isFinishing) {
            AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
                .show()
        }
    }

    override fun showLoader(state: Boolean, title: String?, text: String?) {
        if (state) {
            // The title parameter is not used, and a null text falls back to Carregando...
            loader?.enableOn(binding.btLogin, text ?: "Carregando...")
        } else {
            loader?.disableOn(binding.btLogin)
        }
    }

    private fun setupViewsAndListeners() {
        loader = LoaderHelper(this, binding.root)

        binding.btLogin.setOnClickListener { login(it) }

        binding.tvDeviceId.apply {
            // With both developer checks true, the text reads Serial: <id>  - Dev/Loc, then the
            // version line, then the API address; a non-developer device shows only the serial and
            // version.
            var deviceIdFull = "Serial: " + DeviceUtils.getDeviceId(this@LoginActivity) + " "
            if (DeviceUtils.checkIsDeveloperDevice(this@LoginActivity)) deviceIdFull += " - Dev/"
            if (DeviceUtils.checkIsDeveloperLocalDevice(this@LoginActivity)) deviceIdFull += "Loc"

            deviceIdFull += "\nVer: 1.2.3.3991"

            if (DeviceUtils.checkIsDeveloperDevice(this@LoginActivity) ||
                DeviceUtils.checkIsDeveloperLocalDevice(this@LoginActivity)) {

                val app = application as RevendaApplication
                deviceIdFull += "\n${app.defaultApi.apiAddress}"
            }
            setText(deviceIdFull)
            setOnClickListener { clickDevices(it) }
        }

        // Prefills the terminal from the stored auth id, or leaves it empty when none is stored.
        val idTerminal = AuthHelper.getAuth(context)?.id ?: ""
        terminal_id = idTerminal // Isso também já preenche o binding.edTerminal

        // The logo is replaced only when the helper returns a drawable; otherwise the layout's
        // image stays.
        CustomImageHelper(context = this).getDrawable("ic_login.png")?.let {
            binding.imageViewLogo.setImageDrawable(it)
        }
    }

    private fun clickDevices(view: View) {
        // Apenas registra no log as informações do dispositivo
        Log.d("LoginActivity", "Exibindo informações do dispositivo...")
    }

    fun globalOnClick(view: View? = null) {
        SoundHelper.playSound(context)
    }

    private fun login(v: View) {
        globalOnClick()

        val username = binding.edTerminal.text.toString()
        val password = binding.edPassword.text.toString()

        val config = StartupDataHelper.loadAppConfig()

        // Admin shortcut that needs a loaded config, an empty terminal field and the exact admin
        // password: an empty terminal plus the configured password opens AdminActivity. Any other
        // input, including an empty terminal with a wrong password, goes to the presenter.
        if (config != null && username.isEmpty() && password == config.adminPassword) {
            showAdminUi()
        } else {
            presenter.authenticate(username, password)
        }
    }

    private fun showAdminUi() {
        // Finishing removes the login screen, so going back does not return to it.
        startActivity(Intent(this, AdminActivity::class.java))
        finish()
    }

    override fun showMainUi() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    private fun verificarPermissoesEConectar() {
        val apiLevel = Build.VERSION.SDK_INT
        // On API 31+ both runtime permissions are requested and the launcher's callback decides
        // whether to connect; below that level it connects directly.
        if (apiLevel >= Build.VERSION_CODES.S) {  // API 31 ou superior
            requestBluetoothPermissions.launch(
                arrayOf(
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT
                )
            )
        } else {
            // Para API 30 ou inferior, as permissões são concedidas no momento da instalação
            conectarImpressora()
        }
    }

    private fun conectarImpressora() {
        // Runs in the activity's lifecycle scope, so the coroutine is cancelled when the activity
        // is destroyed; the connect result is not used here.
        lifecycleScope.launch {
            val btPrinterMAC: String = ConfigUtils.getBluetoothPrinterMAC(this@LoginActivity)
            BluetoothPrinter.connectDeviceByMAC(btPrinterMAC)
        }
    }

    private fun onBTPrinterResult(result: Boolean) {
        try {
            if (result) {
                Toast.makeText(this, "Impressora Bluetooth conectada com sucesso", Toast.LENGTH_LONG).show()
            } else {
                AlertDialog.Builder(this)
                    .setTitle("Falha na Conexão")
                    .setMessage("Não foi possível conectar à impressora Bluetooth. Deseja tentar novamente?")
                    .setPositiveButton("Tentar Novamente") { dialog, _ ->
                        verificarPermissoesEConectar()
                        dialog.dismiss()
                    }
                    .setNegativeButton("Cancelar", null)
                    .show()
            }
        } catch (e: Exception) {
            Log.d("RevendaApplication", e.message ?: "Ocorreu um erro desconhecido em onBTPrinterResult")
        }
    }

    private fun recoveryPassword(view: View) {
        showAlert("Atenção!", "Entre em contato com o suporte para recuperação de senha.")
    }
}

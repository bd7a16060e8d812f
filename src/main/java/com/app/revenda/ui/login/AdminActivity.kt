/*
 * Lets the user pick or type an API base URL, reload configuration, reconnect the application's
 * API service to that URL and move on to the login screen; it also starts an app update check.
 * Tapping an entry from the startup config's URL list copies it into the edit field. Saving runs
 * config loading, the application's reload and the reconnect in that order, and login opens even
 * when loading the config throws.
 */
package com.app.revenda.ui.login

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.app.revenda.RevendaApplication
import com.app.revenda.databinding.ActivityAdminBinding
import com.app.revenda.databinding.ItemTextviewSimpleBinding
import com.app.revenda.utils.StartupDataHelper
import com.app.revenda.utils.UpdateHelper
import kotlinx.coroutines.launch

class AdminActivity : AppCompatActivity(), AdminContract.View {

    private lateinit var binding: ActivityAdminBinding

    private lateinit var presenter: AdminPresenter
    private var progressDialog: ProgressDialog? = null

    /**
     * Because of the finally block, a failing loadConfig is only logged; the application still
     * reloads its config data and reconnects with the typed URL before handing off to login.
     */
    private fun save(view: android.view.View) {
        try {
            StartupDataHelper.loadConfig()
        } catch (ex: Exception) {
            Log.d("Admin", ex.toString())
        } finally {
            (application as RevendaApplication).loadConfigData()
            (application as RevendaApplication).reconnectApiService(binding.edUrl.text.toString())
            showMainUi()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAdminBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The presenter is built on the application's default API and attached before start;
        // onDestroy detaches it so its view reference is cleared.
        presenter = AdminPresenter((application as RevendaApplication).defaultApi)
        presenter.attachView(this)
        presenter.start()
        val appConfig = StartupDataHelper.loadAppConfig()

        binding.lbVersaoAdmin.text = "Versão: 1.2.3.3991"

        val inflater = this.layoutInflater

        // If the app config or its URL list is null, no entries are added and the field keeps
        // whatever the user types.
        appConfig?.listUrl?.forEach { url ->
            val itemBinding = ItemTextviewSimpleBinding.inflate(inflater, binding.llUrls, false)
            itemBinding.text1.text = url
            itemBinding.root.setOnClickListener {
                binding.edUrl.setText(url)
            }
            binding.llUrls.addView(itemBinding.root)
        }
        binding.btSalvarAdmin.setOnClickListener {
            save(it)
        }
        binding.btAtualizarApp.setOnClickListener {
            updateApp()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    /**
     * Scales the bar in raw units, with max set to total and progress to readed, both converted to
     * Int, so 512 of 2048 fills a quarter of the bar.
     */
    fun progressFunction(readed: Long, total: Long) {
        binding.pbAdmin.max = total.toInt()
        binding.pbAdmin.progress = readed.toInt()
    }

    override fun showAlert(
        title: String,
        message: String,
    ) {
        AlertDialog
            .Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { dialog, _ ->
                dialog.dismiss()
            }.show()
    }

    override fun showLoader(
        flag: Boolean,
        title: String?,
        message: String?,
    ) {
        // A true flag shows a non-cancelable indeterminate dialog and stores it so a later false
        // call can dismiss it.
        if (flag) {
            progressDialog = ProgressDialog.show(this, "", "Autenticando...", true, false)
        } else {
            if (progressDialog != null && progressDialog != null) progressDialog!!.dismiss()
        }
    }

    override fun showMainUi() {
        val intent = Intent(this, LoginActivity::class.java)
        startActivity(intent)
        // finish removes this screen, so going back from login does not return here.
        finish()
    }

    fun updateApp() {
        // Desabilita o botão enquanto verifica a atualização
        binding.btAtualizarApp.isEnabled = false

        // Verifica a atualização em uma corrotina ligada ao ciclo de vida
        lifecycleScope.launch {
            // A failed check is shown as a long toast, and the finally block re-enables the button
            // on both success and failure.
            try {
                val updateHelper = UpdateHelper()
                updateHelper.checkForUpdate(
                    this@AdminActivity,
                    true,
                    { progress, total ->
                        runOnUiThread {
                            val percent = (progress * 100 / total)
                        }
                    },
                )
            } catch (e: Exception) {
                Toast
                    .makeText(
                        this@AdminActivity,
                        "Falha ao verificar atualização: ${e.message}",
                        Toast.LENGTH_LONG,
                    ).show()
            } finally {
                // Reabilita o botão
                runOnUiThread {
                    binding.btAtualizarApp.isEnabled = true
                }
            }
        }
    }
}

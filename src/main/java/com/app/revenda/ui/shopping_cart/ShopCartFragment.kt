/*
 * Shows the cart of bets taken from MainActivity in a RecyclerView through
 * CartRecyclerViewAdapter, and lets the user edit, repeat, clear or finalize them. It is the View
 * side of ShopCartPresenter: onCreate builds the presenter from the application's API and printer,
 * onViewCreated attaches it and calls start, and onDestroyView detaches it. Finalizing goes
 * through an optional GPS check and the terms-of-use dialog, then presenter.apostar. The presenter
 * reports back through showBilheteDialog, which copies the bet, empties the cart, may print, and
 * opens the ticket dialog.
 */
package com.app.revenda.ui.shopping_cart

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.revenda.R
import com.app.revenda.RevendaApplication
import com.app.revenda.data.models.ApostaUnico
import com.app.revenda.data.models.ApostaUnico.BilheteUnico
import com.app.revenda.data.models.ApostaUnico.PalpiteUnico
import com.app.revenda.data.models.CreditoOperacao
import com.app.revenda.data.models.RespostaUnico
import com.app.revenda.databinding.FragmentShopCartBinding
import com.app.revenda.printer.BluetoothPrinter
import com.app.revenda.ui.jogos.TermosDeUsoDialogFragment
import com.app.revenda.ui.jogos.jogo_listagens.JogoListagensFragment
import com.app.revenda.ui.jogos.jogoteclado.JogoGridFragment
import com.app.revenda.ui.jogos.jogoteclado.JogoTecladoFragment
import com.app.revenda.ui.main.MainActivity
import com.app.revenda.ui.splash.SplashActivity
import com.app.revenda.utils.AppConfigHelper
import com.app.revenda.utils.CacheShopCartHelper
import com.app.revenda.utils.ConfigUtils
import com.app.revenda.utils.LoaderHelper
import com.app.revenda.utils.LocationHelper
import com.app.revenda.utils.SoundHelper
import com.app.revenda.utils.extensions.dateParse
import com.app.revenda.utils.extensions.formatDecimal
import com.app.revenda.utils.extensions.hideLoading
import com.app.revenda.utils.extensions.showLoading
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.launch

class ShopCartFragment : Fragment(), ShopCartContract.View {
    /**
     * Set in onCreate by casting the host activity, so hosting this fragment in any other activity
     * throws a ClassCastException.
     */
    override lateinit var parentActivity: MainActivity
    internal lateinit var presenter: ShopCartPresenter
    private lateinit var adapter: CartRecyclerViewAdapter
    /**
     * Read once in onCreate; when it is null no adapter is built, and the many aposta!! uses below
     * throw.
     */
    var aposta: ApostaUnico? = null
    private var _binding: FragmentShopCartBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!
    private var loader: LoaderHelper? = null
    private val selected_colorstatelist_button by lazy {
        ContextCompat.getColorStateList(
            requireContext(),
            R.color.selected_background_bt_tradicional
        )
    }

    companion object {
        fun getStartInstance(): Fragment {
            return ShopCartFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Started before any view exists and hidden in onViewCreated, so the loading overlay
        // covers the whole setup.
        showLoading()
        parentActivity = activity as MainActivity
        aposta = parentActivity.apostaUnico
        val applicationContext = parentActivity.application as RevendaApplication

        presenter = ShopCartPresenter(
            applicationContext.defaultApi,
            applicationContext.defaultPrinter
        )

        // The toast names the first cause that applies: no Bluetooth hardware, then Bluetooth
        // turned off, then no connected printer.
        if (!applicationContext.defaultPrinter.isConnected) {
            val mensagem = when {
                !BluetoothPrinter.hasBluetoothSupport() -> "DISPOSITIVO NÃO POSSUI BLUETOOTH"
                !BluetoothPrinter.isBluetoothAvailableAndEnabled() -> "ATIVE O BLUETOOTH NAS CONFIGURAÇÕES"
                else -> "NENHUMA IMPRESSORA CONECTADA"
            }
            showToast(mensagem)
        }

        val bluetoothMac = ConfigUtils.getBluetoothPrinterMAC(parentActivity)
        // A connection is attempted only when a MAC is stored, the printer is not yet connected
        // and BluetoothPrinter.isUsed is set; otherwise only the toast above appears.
        if (bluetoothMac.isNotEmpty() && !applicationContext.defaultPrinter.isConnected && BluetoothPrinter.isUsed) {
            lifecycleScope.launch { connectBluetoothPrinter() }
        }
    }

    /**
     * Only plays the click sound. The view argument is not used, so callers may call it with no
     * arguments.
     */
    fun globalOnClick(view: View? = null) {
        SoundHelper.playSound(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentShopCartBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is detached before the binding is cleared, so it stops calling back into
        // views that are about to go away.
        presenter.detachView()
        _binding = null
        loader = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()

        presenter.attachView(this)
        presenter.start()

        // Posting to the view waits until queued layout work has run, so the loading indicator
        // stays up until the first frame can be drawn.
        view.post {
            hideLoading()
        }
    }

    private fun setupViews() {
        binding.rvBets.layoutManager = LinearLayoutManager(parentActivity)
        binding.rvBets.isNestedScrollingEnabled = true
        binding.rvBets.setHasFixedSize(true)
        // The adapter's callbacks tie list actions to this fragment: any change refreshes the
        // totals, edit opens a keyboard screen and repeat opens the listing screen for the same
        // ticket.
        aposta?.let { aposta ->
            adapter = CartRecyclerViewAdapter(parentActivity, aposta)
            adapter.onUpdateListener = { updateTotais() }
            adapter.onEditListener = { palpite, bilhete ->
                chamaTecladoComBilhete(palpite, bilhete)
            }
            adapter.onRepeatListener = { palpite, bilhete ->
                chamaListagemComBilhete(palpite, bilhete)
            }
            binding.rvBets.adapter = adapter
        }
        updateTotais()
        bindListeners()
    }

    /**
     * Posted to the main looper so the printer code can report from a background thread. A failure
     * shows a Snackbar with a retry action that stays for 30000 ms.
     */
    fun onBTPrinterResult(result: Boolean) {
        Handler(Looper.getMainLooper()).post {
            if (result) {
                showToast("Impressora BT conectada com sucesso")
            } else {
                view?.let {
                    Snackbar.make(
                        it,
                        "Problema para conectar a impressora BLUETOOTH",
                        Snackbar.LENGTH_LONG
                    )
                        .setAction("TENTAR DENOVO") {
                            lifecycleScope.launch { connectBluetoothPrinter() }
                        }
                        .setDuration(30000).show()
                }
            }
        }
    }

    /**
     * Header and footer show the same count and total, so both are refreshed together after every
     * change.
     */
    private fun updateTotais() {
        binding.tvFooterQtd.text = "${aposta?.getSize()}"
        binding.tvFooterValorTotal.text = aposta?.valorTotal?.formatDecimal()

        binding.tvHeadQtd.text = "${aposta?.getSize()}"
        binding.tvHeadValorTotal.text = aposta?.valorTotal?.formatDecimal()
    }

    /**
     * The ticket and guess are set on the fragment before it is pushed, so the listing screen
     * opens already filled in.
     */
    fun chamaListagemComBilhete(palpite: PalpiteUnico?, bilhete: BilheteUnico) {
        val fragment = JogoListagensFragment.startInstance
        fragment.bilhete = bilhete
        fragment.palpite = palpite
        parentActivity.pushFragment(fragment)
    }

    /**
     * The amount per number depends on the program. With idProgramaRP15 the guess total is sent
     * unchanged; otherwise it is split, so a total of 10.0 over 4 numbers sends 2.5.
     */
    fun chamaTecladoComBilhete(jogo: PalpiteUnico, bilhete: BilheteUnico) {
        val bundle = Bundle()
        bundle.putStringArray("palpites", jogo.numeros.toTypedArray())
        bundle.putDouble(
            "valor",
            if (parentActivity.idProgramaRP15) jogo.valorTotal else jogo.valorTotal / jogo.numeros.size
        )
        bundle.putBoolean("dividir", jogo.operacao == CreditoOperacao.Dividir)

        // Sets MainActivity's shared selection to match the ticket being edited so the keyboard
        // screen opens on the same date, lottery, prize and modality. A ticket without a lottery
        // throws here.
        parentActivity.dataAposta = bilhete.dataApostaAgendamento.dateParse("dd/MM/yyyy")
        parentActivity.loteriaSelected = bilhete.loteria!!
        parentActivity.loteriaMultipleSelected = listOf(bilhete.loteria!!)
        parentActivity.premioSelected = jogo.premios
        parentActivity.modalidadeSelected = jogo.modalidade
        parentActivity.modalidadeMultipleSelected = listOf(jogo.modalidade)
        // The guess's product is copied onto the selected modality, which is the same object as
        // jogo.modalidade, so the tipoTeclado test below reads this product.
        parentActivity.modalidadeSelected!!.produto = jogo.produto

        // Teclados dos tipos 2 e 3 usam a grade; os demais, o teclado numérico
        if (jogo.modalidade.produto?.tipoTeclado == 2 || jogo.modalidade.produto?.tipoTeclado == 3) {
            val fragment = JogoGridFragment.startInstance.apply {
                edicaoPalpite = jogo
                edicaoBilhete = bilhete
                arguments = bundle
            }

            parentActivity.pushFragment(fragment)
        } else {
            val fragment = JogoTecladoFragment.startInstance.apply {
                edicaoPalpite = jogo
                edicaoBilhete = bilhete
                arguments = bundle
            }

            parentActivity.pushFragment(fragment)
        }
    }

    /**
     * Both finalize buttons behave the same and do nothing while the cart is empty.
     */
    private fun bindListeners() {
        binding.btFinalizarAposta.setOnClickListener {
            globalOnClick(it)
            if (aposta!!.getSize() > 0) {
                showTermosDeUsoDialog(aposta!!.valorTotal)
            }
        }
        binding.btLimpar.setOnClickListener {
            globalOnClick(it)
            // Clearing needs confirmation; on OK the cart is emptied first and then this screen is
            // popped.
            AlertDialog.Builder(activity)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Aviso")
                .setMessage("Tem certeza que deseja limpar o carrinho?")
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    clear()
                    activity?.supportFragmentManager?.popBackStackImmediate()
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
        binding.btVoltar.setOnClickListener {
            globalOnClick(it)
            activity?.supportFragmentManager?.popBackStackImmediate()
        }
        binding.btFinalizarApostaBottom.setOnClickListener {
            globalOnClick(it)
            if (aposta!!.getSize() > 0) {
                showTermosDeUsoDialog(aposta!!.valorTotal)
            }
        }
        // Created only here, after the binding exists, so showLoader does nothing before
        // setupViews has run or after onDestroyView.
        loader =
            LoaderHelper(parentActivity, binding.btFinalizarApostaBottom.parent as ViewGroup)
    }

    /**
     * The MAC is read again on each call, so a retry uses whatever address is stored at that
     * moment.
     */
    override suspend fun connectBluetoothPrinter() {
        BluetoothPrinter.connectDeviceByMAC(
            ConfigUtils.getBluetoothPrinterMAC(
                parentActivity
            )
        )
    }

    override fun clear() {
        adapter.limparCarrinho()
        updateTotais()
    }

    override fun close() {
        activity?.supportFragmentManager?.popBackStackImmediate()
    }

    override fun showAlert(title: String, message: String?, callback: (() -> Unit)?) {
        androidx.appcompat.app.AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { di, _ ->
                di.dismiss()
                callback?.invoke()
            }.show()
    }

    override fun showToast(message: String) {
        context?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
    }

    /**
     * Disables or enables both finalize buttons together while a request runs; the title argument
     * is not used.
     */
    override fun showLoader(flag: Boolean, title: String?, message: String?) {
        if (flag) {
            loader?.enableOn(
                listOf(
                    binding.btFinalizarApostaBottom,
                    binding.btFinalizarAposta
                ), message
            )
        } else {
            loader?.disableOn(
                listOf(
                    binding.btFinalizarApostaBottom,
                    binding.btFinalizarAposta
                )
            )
        }
    }

    /**
     * Throws when no bet was loaded in onCreate.
     */
    override val apostaUnico: ApostaUnico get() {
        return aposta!!
    }

    override fun showBilheteDialog(resposta: RespostaUnico) {
        // The copy is taken before clearApostas so the ticket dialog and any reprint still hold
        // the bets that were just sent.
        val copyApostaUnico = ApostaUnico(aposta!!)

        // While a print is running the method returns before clearing the cart, so no ticket
        // dialog is shown and the bets stay in the cart.
        if (parentActivity.jaEstaImprimindo) {
            showToast("Impressão em andamento!!!")
            return
        }
        aposta?.clearApostas()

        // For the RP15 program the ticket is printed at once, with an empty callback, in addition
        // to the print button in the dialog.
        if (parentActivity.idProgramaRP15)
            lifecycleScope.launch {
                presenter.printBilhete(
                    parentActivity
                ) { }
            }

        val mainActivity = parentActivity
        BilheteShopCartDialogFragment.Builder(
            parentActivity,
            copyApostaUnico,
            resposta
        )
            .setOnCloseClickListener { presenter.bilheteDidClose() }
            .setOnEmailClickListener { }
            .setOnWhatsappClickListener {
                globalOnClick()
                showWhatsappDialog()
            }
            .setOnPrintClickListener {
                globalOnClick()
                // The value handed over by the print button is passed through to the presenter
                // together with the activity captured above.
                lifecycleScope.launch { presenter.printBilhete(mainActivity, it) }
            }.show()

        // Guarda o número do último jogo da resposta
        val nr_jogo = resposta.bilhetes?.lastOrNull()?.nrJogo ?: return
        (activity as MainActivity).applicationContext.getSharedPreferences(
            "NR_JOGO",
            Context.MODE_PRIVATE
        ).edit().apply {
            // Only the last ticket's number is kept, overwriting any earlier value. Without
            // bilhetes nothing is saved.
            putInt("NR_JOGO_KEY", nr_jogo)
            apply()
        }
    }

    /**
     * When the stored config has gpsBlockFlag set to "Y" and location is unavailable, an alert is
     * shown instead, its OK starts location, and the terms dialog is skipped. With no stored
     * config the check is skipped.
     */
    fun showTermosDeUsoDialog(valor: Double?) {
        AppConfigHelper.loadConfig()?.let {
            if (it.gpsBlockFlag == "Y") {
                val isGPSEnabled = LocationHelper.checkPermission(requireContext(), false)

                if (!isGPSEnabled) {
                    showAlert("Aviso", "Habilite o GPS para fazer jogos.") {
                        LocationHelper.startLocation(requireContext())
                    }
                    return
                }
            }
        }

        // Accepting the terms passes the code from the dialog to apostar; denying only writes a
        // log line.
        TermosDeUsoDialogFragment.Builder(parentActivity, valor).setOnDenyClick {
            Log.d("SCRIPS", "deny deny deny")
        }.setOnAcceptClick {
            apostar(it)
        }.show()
    }

    /**
     * Opens the splash screen with FORCE_UPDATE set and then closes MainActivity.
     */
    override fun chamarSplashParaAtualizar() {
        val intent = Intent(parentActivity, SplashActivity::class.java)
        intent.putExtra("FORCE_UPDATE", true)
        startActivity(intent)
        parentActivity.closeMainActivity()
    }

    /**
     * Refused while a print is running, so a new bet cannot start in the middle of printing a
     * ticket.
     */
    internal fun apostar(codigo: String) {
        if (parentActivity.jaEstaImprimindo) {
            showToast("Aguarde finalizar a impressão!")
            return
        }

        // Runs in the view's lifecycle scope, so the work is cancelled if the view is destroyed
        // first. The saved cart cache is deleted only after presenter.apostar returns, and only
        // outside the RP15 program.
        viewLifecycleOwner.lifecycleScope.launch {
            presenter.apostar(
                codigo,
                aposta!!,
                parentActivity.idRegiao,
                parentActivity.idTerminal,
            )

            if (!parentActivity.idProgramaRP15) {
                CacheShopCartHelper.deleteCache(requireContext())
            }
        }
    }

    /**
     * The phone number and data entered in the dialog go straight to the presenter for sending.
     */
    fun showWhatsappDialog() {
        WhatsappDialogFragment.Builder(parentActivity)
            .setOnSendClickListener { telefone, data ->
                presenter.sendWhatsapp(parentActivity, telefone, data)
            }.show()
    }
}

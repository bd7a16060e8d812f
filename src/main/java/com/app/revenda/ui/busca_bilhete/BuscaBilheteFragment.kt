/*
 * Lets the user find a ticket either by typing terminal, date and game number or by scanning a QR
 * code. Each search is handed to BuscaBilhetePresenter inside the view's lifecycle scope, with the
 * loading indicator shown around the call. The presenter answers through showToast or
 * chamaListagemComBilhete, which pushes the listing screen with the found ticket onto
 * MainActivity. The presenter is built in onCreate from the application's API and printer,
 * attached with each new view and detached in onDestroyView.
 */
package com.app.revenda.ui.busca_bilhete

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.app.revenda.RevendaApplication
import com.app.revenda.data.models.BuscaBilhete
import com.app.revenda.databinding.FragmentBuscaBilheteBinding
import com.app.revenda.ui.jogos.JogosFragment
import com.app.revenda.ui.jogos.jogo_listagens.JogoListagensFragment
import com.app.revenda.ui.main.MainActivity
import com.app.revenda.ui.pagamento_premios.CustomScannerActivity
import com.app.revenda.utils.DateTimeMaskUtils
import com.app.revenda.utils.LoaderHelper
import com.app.revenda.utils.SoundHelper
import com.app.revenda.utils.extensions.hideLoading
import com.app.revenda.utils.extensions.showLoading
import com.google.zxing.integration.android.IntentIntegrator
import kotlinx.coroutines.launch

class BuscaBilheteFragment : Fragment(), BuscaBilheteContract.View {
    lateinit var presenter: BuscaBilhetePresenter
    private var _binding: FragmentBuscaBilheteBinding? = null

    private var loader: LoaderHelper? = null

    companion object {
        fun getStartInstance(): BuscaBilheteFragment {
            return BuscaBilheteFragment()
        }
    }

    private val binding get() = _binding!!

    private fun onClickLerQRCode(view: View) {
        // The integrator is built on the activity, so the scan result is returned to the activity.
        // For that reason the response callback is placed on MainActivity before initiateScan
        // starts the scanner.
        val integrator = IntentIntegrator(activity)

        integrator.setCaptureActivity(CustomScannerActivity::class.java)
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE)
        integrator.setPrompt("Direcione ao QR Code") // Mensagem de prompt
        integrator.setOrientationLocked(false) // Não bloquear orientação
        integrator.setBeepEnabled(true) // Ativar som de beep ao ler o código

        (requireActivity() as MainActivity).onQrCodeResponse = { text, _ ->
            viewLifecycleOwner.lifecycleScope.launch {
                // Only the scanned text is passed on, and the callback's second argument is
                // ignored.
                this@BuscaBilheteFragment.showLoading()
                presenter.buscarQR(text)
                this@BuscaBilheteFragment.hideLoading()
            } }

        // Iniciar o scanner
        integrator.initiateScan()
    }

    fun chamaTelaInicial() {
        (requireActivity() as MainActivity).pushFragment(JogosFragment.getStartInstance())
    }

    /**
     * The view argument is unused. The search and back buttons call this only to play the click
     * sound.
     */
    fun globalOnClick(view: View? = null) {
        SoundHelper.playSound(requireActivity())
    }

    override fun chamaListagemComBilhete(bilhetes: BuscaBilhete) {
        (requireActivity() as MainActivity).pushFragment(
            JogoListagensFragment.startInstance.apply {
                // The found tickets are set on the listing fragment before it is pushed, so it
                // holds them when it starts.
                this.buscaBilhete = bilhetes
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val api = (requireActivity().application as RevendaApplication).defaultApi
        val printer = (requireActivity().application as RevendaApplication).defaultPrinter

        presenter = BuscaBilhetePresenter(api, printer)
        presenter.attachView(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentBuscaBilheteBinding.inflate(inflater, container, false)
        // Reattached here because onDestroyView detaches it, and the fragment can get a new view
        // without onCreate running again.
        presenter.attachView(this)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Applies the date mask as the user types into the date field.
        binding.edData.addTextChangedListener(DateTimeMaskUtils.DateTimeTextWatcher.insert(binding.edData))

        binding.btBuscar.setOnClickListener {
            globalOnClick(it)
            viewLifecycleOwner.lifecycleScope.launch {
                this@BuscaBilheteFragment.showLoading()
                presenter.buscar(
                    terminal = binding.edTerminal.text.toString(),
                    data = binding.edData.text.toString(),
                    nrJogo = binding.edNrJogo.text.toString()
                )
                this@BuscaBilheteFragment.hideLoading()
            }
        }

        binding.btVoltar.setOnClickListener {
            globalOnClick(it)
            chamaTelaInicial()
        }

        // The QR button skips globalOnClick, so it plays no click sound.
        binding.btLerQrcodeBusca.setOnClickListener(::onClickLerQRCode)

        // Created before presenter.start, so a showLoader call made from start is not dropped by
        // the null check on loader.
        loader = LoaderHelper(requireActivity(), binding.llBuscabilhete)
        presenter.start()
    }

    override fun showLoader(flag: Boolean, title: String?, message: String?) {
        // While loading, only btBuscar is disabled, and the title argument is not used.
        if (flag) {
            loader?.enableOn(listOf(binding.btBuscar), message)
        } else {
            loader?.disableOn(listOf(binding.btBuscar))
        }
    }

    override fun showToast(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

}

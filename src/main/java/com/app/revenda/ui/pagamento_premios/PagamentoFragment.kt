/*
 * Screen for looking up and paying out a prize on a bet ticket, working through PagamentoPresenter
 * and its PagamentoContract.View callbacks. The ticket is found either by a QR scan, whose raw
 * text goes to the presenter, or by a key built from the terminal, game number and bet date
 * fields. The presenter answers through showInfoBilhete, showBilhete, showLoader and showToast.
 * Three panels share one layout: wrapperForm for input, wrapperConfirm for the payment decision
 * and wrapperFormNaoEncontrado for tickets with no prize. Click handlers and presenter callbacks
 * switch which one is visible.
 */
package com.app.revenda.ui.pagamento_premios

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.app.revenda.RevendaApplication
import com.app.revenda.databinding.FragmentPagamentoBinding
import com.app.revenda.ui.extrato.BilhetePagamentoDialogFragment
import com.app.revenda.ui.main.MainActivity
import com.app.revenda.utils.AuthHelper
import com.app.revenda.utils.DateTimeMaskUtils
import com.app.revenda.utils.LoaderHelper
import com.app.revenda.utils.extensions.formatMoney
import com.google.zxing.integration.android.IntentIntegrator

import kotlinx.coroutines.launch

class PagamentoFragment : Fragment(), PagamentoContract.View {

	private var _binding: FragmentPagamentoBinding? = null
	lateinit var presenter: PagamentoPresenter

	/**
	 * Declared but not used by any method here.
	 */
	private var progressDialog: ProgressDialog? = null
	private var loader: LoaderHelper? = null
	private var cabecalhoTexto: CharSequence? = null
	/**
	 * Header size in pixels, as read from textSize, so it can be restored exactly after the
	 * already-paid message enlarges it.
	 */
	private var cabecalhoTamanhoPx = 0f
	private lateinit var parentActivity: MainActivity

	/**
	 * Strips slashes, colons and spaces from the masked bet date, then right-pads with zeros to 12
	 * characters, so "12/34" becomes "1234" and then "123400000000".
	 */
	private fun dateField(dateField: String): String =
		dateField.replace("/","")
			.replace(":","").replace(" ","")
			.padEnd(12,'0')

	/**
	 * Throws if read before onCreateView or after onDestroyView, so callbacks running outside that
	 * window must not touch it.
	 */
	val binding get() = _binding!!

	companion object {
		fun getStartInstance(): Fragment {
			return PagamentoFragment()
		}
	}

	/**
	 * Needs a MainActivity host, because the cast fails otherwise. The presenter is built once per
	 * fragment from the application's shared API and printer, so it outlives view recreation.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		parentActivity = (activity as MainActivity).also {
			with (it.application as RevendaApplication) {
				presenter = PagamentoPresenter(defaultApi, defaultPrinter)
			}
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		_binding = FragmentPagamentoBinding.inflate(inflater, container, false)
		// The view is attached here and detached in onDestroyView, before the binding is cleared.
		presenter.attachView(this)
		return binding.root
	}

	override fun onDestroyView() {
		super.onDestroyView()
		presenter.detachView()
		// Cleared after detaching, so a late presenter call cannot reach a destroyed view through
		// the presenter.
		_binding = null
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		binding.edDtAposta.addTextChangedListener(
			DateTimeMaskUtils.DateTimeTextWatcher.insert(binding.edDtAposta)
		)

		//Setup button clicks events
		binding.btLerQrcode.setOnClickListener { view -> onClickLerQRCode(view) }
		binding.btLimpar.setOnClickListener { view -> onClickLimpar(view) }
		binding.btBuscar.setOnClickListener { view -> onClickBuscar(view) }
		binding.btCancelar.setOnClickListener { view -> onClickCancelarPagamento(view) }
		binding.btConfirmar.setOnClickListener { view -> onClickConfirmarPagamento(view) }
		// The Pix confirm button triggers the same payment as the plain confirm. The Pix type and
		// key are always read from the form.
		binding.btBaixarPremioPixConfirmar.setOnClickListener { view -> onClickConfirmarPagamento(view) }
		binding.btBaixarPremioPix.setOnClickListener { view -> onClickPixPagamento(view) }
		binding.btCancelarNaoEncontrado.setOnClickListener { view -> onClickCancelarPagamento(view) }

		//Initialize Components
		binding.wrapperFormNaoEncontrado.visibility = View.GONE
		binding.wrapperConfirm.visibility = View.GONE
		binding.wrapperForm.visibility = View.VISIBLE
		binding.btConfirmar.isEnabled = true
		binding.btBaixarPremioPixConfirmar.isEnabled = true
		// Captured before any ticket changes the header, so the normal state can be restored
		// later.
		cabecalhoTexto = binding.tvCabecalho.text
		cabecalhoTamanhoPx = binding.tvCabecalho.textSize

		//SetupView
		loader = LoaderHelper(requireActivity(), binding.contentMain)
		// Called last, once the loader exists, because the presenter may call showLoader right
		// away.
		presenter.start()

	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Whatever the request or result code, any QR_CODE extra is placed in the terminal field.
		data?.getStringExtra("QR_CODE")
			.also { qrCode ->
				binding.edIdTerminal.setText(qrCode)
			}
	}

	override fun showLoader(flag: Boolean, title: String?, message: String?) {
		if (flag) {
			// While loading, only the three search-side buttons are blocked. The confirm buttons
			// are managed separately.
			loader?.enableOn(
				listOf(binding.btLerQrcode, binding.btLimpar, binding.btBuscar), message
			)
		} else {
			loader?.disableOn(
				listOf(binding.btLerQrcode, binding.btLimpar, binding.btBuscar)
			)
		}
	}

	override fun showToast(message: String) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show()
	}

	override fun showBilhete(verificaPremioResponse: VerificaPremioResponse) {
		// Stores the terminal typed by the user on the response before it is handed to the ticket
		// dialog.
		verificaPremioResponse.idAgenciaOriginal = binding.edIdTerminal.text.toString()
		BilhetePagamentoDialogFragment.Builder( parentActivity, verificaPremioResponse )
			.setOnCloseClickListener {
				binding.wrapperConfirm.visibility = View.GONE
				binding.wrapperFormNaoEncontrado.visibility = View.GONE
				binding.wrapperForm.visibility = View.VISIBLE
			}
			.setOnEmailClickListener { }
			.setOnPrintClickListener {
				// Printing suspends, so it runs in the view's lifecycle scope and is cancelled
				// when the view is destroyed.
				viewLifecycleOwner.lifecycleScope.launch{
					presenter.printBilhete(
						requireContext(),
						AuthHelper.getAuth(requireContext())?.id ?: "",
						binding.edIdTerminal.text.toString(),
					)
				}
			}
			.show()
	}

	private fun onClickLerQRCode(view: View) {
		val qrCodeIntegrator = IntentIntegrator(this.activity)
		// Registers the callback on the host activity before scanning. The raw scan text goes
		// straight to buscar, bypassing the padded key built from the form.
		parentActivity.onQrCodeResponse = { result, sender ->
			viewLifecycleOwner.lifecycleScope.launch{
				presenter.buscar(result)
			}
		}
		qrCodeIntegrator.setCaptureActivity(CustomScannerActivity::class.java)
		qrCodeIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE)
		qrCodeIntegrator.setPrompt("Direcione ao QR Code")
		qrCodeIntegrator.setOrientationLocked(false)
		qrCodeIntegrator.setBeepEnabled(true)
		qrCodeIntegrator.initiateScan()
	}

	private fun onClickLimpar(view: View?) {
		binding.edIdTerminal.setText("")
		binding.edNumeroJogo.setText("")
		binding.edDtAposta.setText("")
	}

	/**
	 * Quietly does nothing unless all three fields are filled, and shows no message.
	 */
	private fun onClickBuscar(view: View?) {
		if (binding.edIdTerminal.text.isEmpty()
			|| binding.edNumeroJogo.text.isEmpty()
			|| binding.edDtAposta.text.isEmpty())  {
			return
		}

		// Resets the confirmation area so a new lookup always starts with the plain buttons and
		// the Pix panel hidden.
		binding.llPixConfirmacao.visibility = View.GONE
		binding.llBotoesConfirmacao.visibility = View.VISIBLE

		// Fixed-width key: terminal zero-padded to 6, game to 5, then the 12-character date. For
		// example, terminal "42" and game "7" give "000042" + "00007" + date, 23 characters
		// whenever the inputs fit their widths.
		val field = binding.edIdTerminal.text.toString().padStart(6,'0') +
				binding.edNumeroJogo.text.toString().padStart(5,'0') +
				dateField(binding.edDtAposta.text.toString())

		viewLifecycleOwner.lifecycleScope.launch{
			presenter.buscar(field)
		}
	}

	/**
	 * Swaps the plain confirm buttons for the Pix panel. Payment itself waits for
	 * btBaixarPremioPixConfirmar.
	 */
	private fun onClickPixPagamento(view: View) {
		binding.llPixConfirmacao.visibility = View.VISIBLE
		binding.llBotoesConfirmacao.visibility = View.GONE
	}

	/**
	 * Returns to the input form and keeps the typed values.
	 */
	private fun onClickCancelarPagamento(view: View?) {
		binding.wrapperFormNaoEncontrado.visibility = View.GONE
		binding.wrapperConfirm.visibility = View.GONE

		binding.wrapperForm.visibility = View.VISIBLE
	}

	/**
	 * Uses the same empty-field check and key layout as onClickBuscar, so payment is made against
	 * the key the form currently shows.
	 */
	private fun onClickConfirmarPagamento(view: View?) {
		if (binding.edIdTerminal.text.isEmpty()
			|| binding.edNumeroJogo.text.isEmpty()
			|| binding.edDtAposta.text.isEmpty())  return

		val field = binding.edIdTerminal.text.toString().padStart(6,'0') +
				binding.edNumeroJogo.text.toString().padStart(5,'0') +
				dateField(binding.edDtAposta.text.toString())

		// Both stay disabled until showInfoBilhete or onViewCreated enables them again, so repeated taps
		// cannot send a second payment while one is running.
		binding.btConfirmar.isEnabled = false
		binding.btBaixarPremioPixConfirmar.isEnabled = false
		viewLifecycleOwner.lifecycleScope.launch{
			// The same key is sent as both of the first two arguments.
			presenter.efetuarPagamento(field, field,
				binding.spPixTipo.selectedItem.toString(),
				binding.edPixChave.text.toString()
			)
		}
	}

	/**
	 * Shows the confirm panel first, then switches to the not-found panel when the prize is zero
	 * or negative.
	 */
	override fun showInfoBilhete(bilhete: VerificaPremioResponse) {
		binding.wrapperConfirm.visibility = View.VISIBLE
		binding.wrapperForm.visibility = View.GONE
		binding.wrapperFormNaoEncontrado.visibility = View.GONE

		if (bilhete.valorPremio <= 0.0f) {
			// For a zero or negative prize, the server text in ondeRecebeu is shown as the
			// explanation.
			binding.msgInformacao.text = bilhete.ondeRecebeu
			binding.wrapperConfirm.visibility = View.GONE
			binding.wrapperFormNaoEncontrado.visibility = View.VISIBLE
		} else {
			val usuario = AuthHelper.getAuth(context!!)?.id

			// Rewrites the form from the presenter's parsed ticket data, so a later confirm builds
			// its key from these values even after a QR lookup.
			binding.edIdTerminal.setText(presenter.idTerminalOrigem )
			binding.edNumeroJogo.setText(presenter.nrJogo )
			binding.edDtAposta.setText(presenter.dtAposta )

			val idTerminalOrigem = presenter.idTerminalOrigem
			val nrJogo = presenter.nrJogo
			val dtAposta = presenter.dtApostaFormatada

			// Both messages show the logged-in user's id, which is null when there is no stored
			// auth.
			binding.tvInfoTerminal.text = "Terminal: $usuario"
			val msgPremioCliente = "Revendedor Nº $usuario prêmio referente ao terminal:" +
					" $idTerminalOrigem de numero de jogo $nrJogo" +
					" data da aposta $dtAposta no valor de:"

			binding.tvInfoCliente.text = msgPremioCliente
			binding.tvValorPremio.text = bilhete.valorPremio.formatMoney()
			binding.tvValorPremioS.text = bilhete.valorPremio.formatMoney()

			binding.tvIdMovimento.text = bilhete.idMovimento.toString()

			//Bilhete já foi baixado
			if (bilhete.inRecebeu) {
				binding.tvInfoCliente.visibility = View.GONE
				val msg = "Este bilhete já foi pago!!"
				binding.tvCabecalho.text = msg
				binding.tvCabecalho.textSize = 25f
				binding.btCancelar.text = "VOLTAR"
				binding.btConfirmar.visibility = View.GONE
				binding.btBaixarPremioPix.visibility = View.GONE
				binding.btConfirmar.isEnabled = true
			} else {
				binding.tvInfoCliente.visibility = View.VISIBLE
				binding.tvCabecalho.text = cabecalhoTexto
				binding.tvCabecalho.setTextSize(TypedValue.COMPLEX_UNIT_PX, cabecalhoTamanhoPx)
				//Bilhete existe mas não pode ser baixado aqui
				if (!bilhete.inPermiteBaixar) {
					binding.btCancelar.text = "VOLTAR"
					binding.btConfirmar.visibility = View.GONE
					binding.btConfirmar.isEnabled = false
					binding.btBaixarPremioPix.visibility = View.GONE
					binding.btBaixarPremioPix.isEnabled = false
				} else { //Bilhete válido
					binding.btCancelar.text = "Não, cancelar pagamento."
					binding.btConfirmar.visibility = View.VISIBLE
					binding.btConfirmar.isEnabled = true
					binding.btBaixarPremioPix.visibility = View.VISIBLE
					binding.btBaixarPremioPix.isEnabled = true
					// Re-enables the Pix confirm that onClickConfirmarPagamento disabled, since
					// the Pix panel may be opened again for this ticket.
					binding.btBaixarPremioPixConfirmar.isEnabled = true
				}
			}
		}
	}
 }

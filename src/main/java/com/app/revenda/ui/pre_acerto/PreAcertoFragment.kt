/*
 * Runs the pre-settlement screen, where the user sends credit and expense amounts in cash or
 * creates a Pix charge and checks whether it was paid. onCreate builds PreAcertoPresenter from the
 * application's api and printer and attaches this fragment, so the presenter must exist before any
 * view code calls it. The presenter reports back through the PreAcertoContract.View overrides:
 * loader state, balance, receipt, alerts, toasts and form reset. The view binding exists only
 * between onCreateView and onDestroyView, so callbacks that may arrive late check _binding first.
 * idTransacao carries the last generated Pix id from the generate flow to the separate verify
 * button.
 */
package com.app.revenda.ui.pre_acerto

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.app.revenda.RevendaApplication
import com.app.revenda.data.models.Impressao
import com.app.revenda.data.models.PixModel
import com.app.revenda.databinding.FragmentPreAcertoBinding
import com.app.revenda.ui.main.MainActivity
import com.app.revenda.utils.LoaderHelper
import com.app.revenda.utils.MoneyTextWatcher
import com.app.revenda.utils.SoundHelper
import com.app.revenda.utils.extensions.formatDecimal
import com.app.revenda.utils.extensions.hideLoading
import com.app.revenda.utils.extensions.showLoading
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

import kotlinx.coroutines.launch

import net.glxn.qrgen.android.QRCode

class PreAcertoFragment : Fragment(), PreAcertoContract.View{

    private var _binding: FragmentPreAcertoBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView; code that can run outside that
     * window uses _binding instead.
     */
    private val binding get() = _binding!!
    private var loader: LoaderHelper? = null
    private lateinit var parentActivity: MainActivity
    internal lateinit var presenter: PreAcertoPresenter
    /**
     * Stays null until a Pix is generated, and while it is null the verify button does nothing.
     */
    private var idTransacao:String?=null
    companion object{
        fun getStartInstance(): Fragment {
            val fragment =
                PreAcertoFragment()
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the fragment is hosted by any activity other than MainActivity.
        parentActivity = activity as MainActivity
        val api = (parentActivity.application as RevendaApplication).defaultApi
        val printer = (parentActivity.application as RevendaApplication).defaultPrinter
        presenter = PreAcertoPresenter(api,printer)
        presenter.attachView(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPreAcertoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        loader = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupView()

        //tenta buscar o saldo atual
        lifecycleScope.launch {
            showLoading()
            presenter.buscarSaldoAtual()
            hideLoading()
        }
    }
    private fun setupView(){
        //configura os monetarys edittext
        binding.edValorCredito.addTextChangedListener(MoneyTextWatcher(binding.edValorCredito))
        binding.edValorDespesa.addTextChangedListener(MoneyTextWatcher(binding.edValorDespesa))
        binding.edValorPix.addTextChangedListener(MoneyTextWatcher(binding.edValorPix))

        //click listenres
        binding.btGerarPix.setOnClickListener { onClickGerarPix(it) }
        binding.btEnviar.setOnClickListener { onClickEnviar(it) }
        binding.btVerificarPix.setOnClickListener{onVerificarPix(it)}

        binding.btVoltar.setOnClickListener {
            globalOnClick(it)
            activity?.supportFragmentManager?.popBackStackImmediate()
        }

        binding.rbDinheiro.setOnClickListener {
            binding.llDinheiro.visibility=View.VISIBLE
            binding.viewDinheiro.visibility=View.VISIBLE
            binding.llPix.visibility=View.GONE
        }

        binding.rbPix.setOnClickListener {
            binding.llDinheiro.visibility=View.GONE
            binding.viewDinheiro.visibility=View.GONE
            binding.llPix.visibility=View.VISIBLE
        }

        // The loader is tied to the send button's parent; showLoader needs it and the binding to
        // be non-null.
        loader =  LoaderHelper(parentActivity, binding.btEnviar.parent as ViewGroup)

    }
    private fun onClickEnviar(view: View){
        globalOnClick(view)

        val idPromotor = binding.edIdPromotor.text.toString()
        val senha = binding.edSenha.text.toString()
        // The masked text is turned into a number step by step, for example "R$ 1.234,56" becomes
        // "1.234,56", then "1234,56", then "1234.56", and finally 1234.56 once spaces and
        // non-breaking spaces are removed; text that cannot be parsed counts as 0.
        val valorCredito = binding.edValorCredito.text.toString().replace("R$ ","").replace(".","").replace(",",".").replace("[\\s\u00A0]".toRegex(), "").toFloatOrNull() ?: 0F
        val valorDespesa = binding.edValorDespesa.text.toString().replace("R$ ","").replace(".","").replace(",",".").replace("[\\s\u00A0]".toRegex(), "").toFloatOrNull() ?: 0F

        // A single non-zero amount is enough. The checks run in the order amount, password,
        // promoter ID, and only the first failure is marked on its field.
        if (valorCredito == 0f && valorDespesa == 0f){
            binding.edValorCredito.error = "Valor inválido!"
            return
        }

        if(senha.isEmpty()){
            binding.edSenha.error = "Preencha uma senha!"
            return
        }

        if(idPromotor.isEmpty()){
            binding.edIdPromotor.error = "Informe o ID do Promotor!"
            return
        }

        viewLifecycleOwner.lifecycleScope.launch {
            presenter.enviarPreAcertoDinheiro(valorCredito, valorDespesa, idPromotor, senha)
        }
    }

    private fun onClickGerarPix(view: View){
        if(binding.edValorPix.text==null || binding.edValorPix.text.isEmpty()){
            showToast("Informe o valor do pix!")
            return
        }

        // Only the digits are kept and the result is divided by 100, so "R$ 12,50" becomes "1250"
        // and then 12.5.
        val valor = binding.edValorPix.text.replace("[^0-9]".toRegex(), "").toFloat()/100

        if(valor < 5f){
            showToast("Valor min\u00edmo R$ 5,00")
            return
        }

        viewLifecycleOwner.lifecycleScope.launch {
            showLoading()
            val pix = presenter.gerarPix(valor)
            hideLoading()
            // A null result ends the flow without showing a QR code or setting idTransacao.
            if(pix == null) return@launch

            showPix(pix)
            idTransacao = pix.id

            // The copy listener is bound again on each generation, so it always copies the code of
            // the most recent Pix.
            binding.btCopiarPix.setOnClickListener{
                val clipboard = getContext()?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("label", pix.pixCod)
                clipboard.setPrimaryClip(clip)

                showToast("Copiado...")

            }

            // The payment check runs in the same coroutine right after the QR code is shown. If it
            // confirms, the QR container is hidden and a success alert appears; otherwise a toast
            // shows the id so the user can check again later with the verify button.
            val pagamentoConfirmado= presenter.verificarPagamentoPix(pix.id)

            if(pagamentoConfirmado){
                binding.ivPixContainer.visibility=View.GONE
                showAlert("Sucesso","Pagamento realizado com sucesso!")
            }else{
                showToast("Pagamento não confirmado! ${pix.id}")
            }

        }

    }

    private fun onVerificarPix(view: View){
        globalOnClick(view)
        idTransacao?: return
        viewLifecycleOwner.lifecycleScope.launch {
            showLoading()

            // idTransacao is read again inside the coroutine. It was non-null at the guard above,
            // and only a newer Pix generation reassigns it.
            val pagamentoConfirmado= presenter.verificarPagamentoPix(idTransacao!!)
            hideLoading()

            if(pagamentoConfirmado){
                binding.ivPixContainer.visibility=View.GONE
                showAlert("Sucesso","Pagamento realizado com sucesso!")
            }else{
                showToast("Pagamento não confirmado! ${idTransacao}")
            }

        }
    }

    override fun showLoader(loading:Boolean, title:String?, message: String?) {
        // When the view or the loader is gone, the call is ignored, because reading binding would
        // throw.
        if(loader==null || _binding==null) return

        if(loading){
            loader?.enableOn(binding.btEnviar, message)
        }else{
            loader?.disableOn(binding.btEnviar)
        }
    }

    override fun showComprovante(impressao: Impressao) {
        // The original receipt is "1"; each print click increments before writing, so the first
        // reprint reads "2a Via" and the next "3a Via".
        var countVias = 1

        // The first print is launched right away and is not awaited, so the dialog opens while
        // printing is still running.
        viewLifecycleOwner.lifecycleScope.launch {
            showLoading()
            presenter.printComprovante(requireContext())
            hideLoading()
        }
        PreAcertoDialogFragment.Builder(
            activity = parentActivity,
            extrato = impressao
        ).setOnCloseClickListener{}
            .setOnEmailClickListener {}
            .setOnPrintClickListener {
                // This writes into line index 3 of the receipt, so it requires lines to be
                // non-null with at least four entries. The label changes before printComprovante
                // is called.
                impressao.lines!![3].text = "${++countVias}a Via"

                viewLifecycleOwner.lifecycleScope.launch {
                    showLoading()
                    presenter.printComprovante(requireContext())
                    hideLoading()
                }
            }.show()

    }

    override fun showSaldoAtual(value: Float) {
        // When the view is already destroyed, the label is left untouched.
        _binding.let { it?.tvSaldoAtual?.text ="Saldo Atual:R$ " + value.formatDecimal()}
    }

    override fun showAlert(title: String, message: String) {
        AlertDialog.Builder(parentActivity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { dil, i->
                dil.dismiss()
            }
            .show()
    }
    override fun showToast(message: String) {
        Toast.makeText(parentActivity, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Renders pix.pixCod as a 250 by 250 QR bitmap with error correction level Q. Any exception
     * while encoding is shown as a toast instead of being thrown.
     */
    fun showPix(pix: PixModel) {
        try {
            binding?.let {
                it.ivPixContainer.visibility = View.VISIBLE
                it.tvPix.text = pix.id
                it.ivPix.setImageBitmap(
                    QRCode.from(pix.pixCod)
                        .withSize(250, 250)
                        .withErrorCorrection(ErrorCorrectionLevel.Q)
                        .bitmap()
                )

            }

        } catch (e: Exception) {
            showToast(e.message ?: "Erro ao gerar QRCode")
        }


    }

    override fun clearForm() {
        // Does nothing once the view is destroyed. The amounts are reset to "0" and the text
        // fields are cleared.
        _binding?.let {
            it.edValorCredito.setText("0")
            it.edValorDespesa.setText("0")
            it.edIdPromotor.setText("")
            it.edSenha.setText("")
        }
    }

    fun globalOnClick(view: View? = null){
        // requireContext throws if the fragment is not attached to a context.
        requireContext().let { SoundHelper.playSound(it) }
    }



}

/*
 * Sells phone credit. A form collects an amount and a customer cell phone, a confirmation panel
 * echoes them, and confirming passes them to the presenter's vender. The fragment is the
 * presenter's view: it builds the presenter in onCreate with the application's API and printer,
 * starts it once the view exists, and detaches it when the view is destroyed. Switching visibility
 * of wrapperForm and wrapperConfirm moves between the two panels. Values are reread from the input
 * fields at each step rather than kept in fields.
 */
package com.app.revenda.ui.venda_credito

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.app.revenda.RevendaApplication
import com.app.revenda.data.models.BilheteVendaCredito
import com.app.revenda.databinding.FragmentVendaCreditoBinding
import com.app.revenda.ui.main.MainActivity
import com.app.revenda.utils.AuthHelper
import com.app.revenda.utils.CellPhoneUtils
import com.app.revenda.utils.LoaderHelper
import com.app.revenda.utils.MoneyTextWatcher
import com.app.revenda.utils.extensions.formatMoney

import kotlinx.coroutines.launch

class VendaCreditoFragment : Fragment(), VendaCreditoContract.View {

    private var _binding: FragmentVendaCreditoBinding? = null
    /**
     * Throws between onDestroyView and the next onCreateView, so presenter callbacks read _binding
     * instead.
     */
    private val binding get() = _binding!!

    private lateinit var parentActivity: MainActivity
    private lateinit var presenter: VendaCreditoPresenter
    private var loader: LoaderHelper? = null

    companion object {
        val startInstance get() = VendaCreditoFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assumes the host is MainActivity; any other host fails with ClassCastException here.
        parentActivity = activity as MainActivity

        val app = (parentActivity.application as RevendaApplication)
        presenter = VendaCreditoPresenter(app.defaultApi, app.defaultPrinter)
        presenter.attachView(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentVendaCreditoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching first stops later presenter callbacks from reaching this fragment; any that
        // still arrive find _binding null and do nothing.
        presenter.detachView()
        _binding = null
        loader = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presenter.start()

        binding.edValorCredito.addTextChangedListener(MoneyTextWatcher(binding.edValorCredito))
        binding.edCelular.addTextChangedListener(CellPhoneUtils.CellPhoneTextWatcher.insert(binding.edCelular))

        binding.btVender.setOnClickListener { onVenderClick(it) }
        binding.btConfirmar.setOnClickListener { onConfirmarVenda(it) }
        binding.btCancelar.setOnClickListener { onCancelarVenda(it) }

        // The loader is attached to the confirm button's parent so it can be shown in that
        // button's place while a sale runs.
        val buttonParent = binding.btConfirmar.parent as ViewGroup
        loader = LoaderHelper(parentActivity, buttonParent)
    }

    override fun showToast(message: String) {
        Toast.makeText(parentActivity, message, Toast.LENGTH_SHORT).show()
    }

    override fun showAlert(title: String, message: String) {
        AlertDialog.Builder(context!!)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    override fun showLoader(flag: Boolean, title: String?, message: String?) {
        // Both binding and loader are checked because the presenter may report after the view is
        // gone.
        _binding?.let { bind ->
            loader?.let { ldr ->
                if (flag) loader?.run { enableOn(bind.btConfirmar, message) }
                else loader?.run { disableOn(bind.btConfirmar) }
            }
        }
    }

    override fun showBilheteCredito(bilheteCredito: BilheteVendaCredito) {

        // A finished sale clears both inputs and returns to the form panel, so the next sale
        // starts empty.
        _binding?.let { bind ->
            bind.edValorCredito.setText("")
            bind.edCelular.setText("")
            bind.wrapperForm.visibility = View.VISIBLE
            bind.wrapperConfirm.visibility = View.GONE
        }

        val dialog = BilheteVendaCreditoDialogFragment.Builder(parentActivity, bilheteCredito)
            .setOnPrintClickListener { lifecycleScope.launch { presenter.printBilhete(requireContext()) } }
        dialog.show()
    }

    private fun getAgente(): String {
        val auth = AuthHelper.getAuth(parentActivity)
        // Used when no auth is stored; the placeholder then shows up in the confirmation text.
        return auth?.id ?: "PROBLEMA"
    }

    private fun getCellPhone(): String {
        val cellPhone = binding.edCelular.text.toString()
        // The shared mask holds DDD and number only; the DDI 55 is prefixed, as the WhatsApp path does.
        return "55" + CellPhoneUtils.CellPhoneTextWatcher.unmask(cellPhone)
    }

    private fun getValor(): Float {
        // Example: "1.234,56" keeps digits and commas as "1234,56", becomes "1234.56", and parses
        // to 1234.56; empty or unparsable text gives 0.
        val valor = binding.edValorCredito.text.toString()
            .replace("[^0-9,]".toRegex(), "")
            .replace(",", ".")
        return valor.toFloatOrNull() ?: 0f
    }

    private fun onVenderClick(button: View) {

        // Zero also covers an empty or unparsable amount.
        if (getValor() == 0f) {
            binding.edValorCredito.error = "Valor inválido!"
            return
        }

        if (!CellPhoneUtils.isValidCellPhone(getCellPhone())) {
            binding.edCelular.error = "CELULAR inválido! +DDI (DDD) 9999-99999"
            return
        }

        // getCellPhone already carries the 55 prefix, so the confirmation shows the number as it
        // will be sent.
        binding.tvInfo.text = "AGENTE:" + getAgente() + "\n" + "CELULAR CLIENTE: " + getCellPhone()
        binding.tvValorTotal.text = formatMoney(getValor())
        binding.wrapperForm.visibility = View.GONE
        binding.wrapperConfirm.visibility = View.VISIBLE

        // hide the soft keyboard
        activity?.currentFocus?.let { v ->
            val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }

    private fun onConfirmarVenda(button: View) {
        viewLifecycleOwner.lifecycleScope.launch {
            // Both the unmasked number with prefix and the raw masked text are sent; the inputs
            // still hold the values because confirming only hid the form.
            presenter.vender(getValor(), getCellPhone(), binding.edCelular.text.toString())
        }
    }

    private fun onCancelarVenda(button: View) {
        // Cancelling only swaps panels, so the entered values stay for editing.
        binding.wrapperForm.visibility = View.VISIBLE
        binding.wrapperConfirm.visibility = View.GONE
    }

}

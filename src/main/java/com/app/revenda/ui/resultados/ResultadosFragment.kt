/*
 * Shows a results screen with a date field and one button per lottery, and asks the presenter for
 * the result of the tapped lottery on the chosen date. Products and config load once in onCreate,
 * and the date defaults to today in onViewCreated. Each date change rebuilds the buttons from the
 * lotteries of all products, keeping those active that day for which aindaEstaEmTempoDeApostar is
 * false, plus a built-in "Todas" entry with id 0. The presenter calls back through the View
 * contract for alerts, toasts, the loader over the buttons and a ticket dialog whose print action
 * runs in the view's coroutine scope.
 */
package com.app.revenda.ui.resultados

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.app.revenda.R
import com.app.revenda.RevendaApplication
import com.app.revenda.data.models.Config
import com.app.revenda.data.models.Impressao
import com.app.revenda.data.models.Loteria
import com.app.revenda.data.models.Produto
import com.app.revenda.databinding.FragmentResultadosBinding
import com.app.revenda.ui.main.MainActivity
import com.app.revenda.utils.LoaderHelper
import com.app.revenda.utils.SoundHelper
import com.app.revenda.utils.StartupDataHelper
import com.app.revenda.utils.extensions.asString
import com.app.revenda.utils.extensions.dateParse
import com.app.revenda.utils.extensions.hideLoading
import com.app.revenda.utils.extensions.showLoading
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

class ResultadosFragment : Fragment(), ResultadosContract.View {

    private var _binding: FragmentResultadosBinding? = null
    /**
     * Throws if read while _binding is null, that is before onCreateView or after onDestroyView;
     * code that may run later uses _binding with safe calls instead.
     */
    private val binding get() = _binding!!

    private lateinit var parentActivity: MainActivity
    private lateinit var produtos: List<Produto>
    private lateinit var config: Config
    private var loader: LoaderHelper? = null

    /**
     * Null only until onViewCreated sets it; code that needs a date skips its work while it is
     * null.
     */
    private var dataAposta: Date? = null

    private val corBotaoSelecionado by lazy {
        ContextCompat.getColorStateList(requireContext(), R.color.selected_background_bt_tradicional)
    }

    /**
     * Mirrors the buttons currently inside llListagem so showLoader can lock or unlock them
     * together; it is cleared whenever the list is rebuilt.
     */
    private val loteriaButtons = mutableListOf<Button>()

    private fun adicionarBotaoLoteria(loteria: Loteria) {
        // Inflated without attaching so the click can be wired before the root is added to the
        // list.
        val itemView = LayoutInflater.from(requireContext())
            .inflate(R.layout.item_button, binding.llListagem, false)
        val btn = itemView.findViewById<Button>(R.id.btn_item)
        btn.text = loteria.dsLoteria
        btn.setOnClickListener {
            globalOnClick(it)
            onLoteriaSelecionada(loteria)
        }
        loteriaButtons.add(btn)
        binding.llListagem.addView(itemView)
    }

    companion object {
        fun getStartInstance(): Fragment = ResultadosFragment()
    }

    internal lateinit var presenter: ResultadosPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        parentActivity = requireActivity() as MainActivity
        val app = parentActivity.application as RevendaApplication
        presenter = ResultadosPresenter(app.defaultApi, app.defaultPrinter)
        presenter.attachView(this)
        // produtos and config are lateinit and are read by the button and date picker code, so
        // they must be loaded here before any view is built.
        carregarDadosRealm()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentResultadosBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // The loader holds a reference to binding.llData, so it is dropped together with the view.
        loader = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before configurarViews, because the lottery filter reads dataAposta and, with
        // it null, only the "Todas" button would be added.
        setDataAposta(Date())
        loader = LoaderHelper(parentActivity, binding.llData)
        configurarViews()
    }

    override fun close() {
        activity?.supportFragmentManager?.popBackStack()
    }

    private fun carregarDadosRealm() {
        produtos = StartupDataHelper.loadProdutos()
        config = StartupDataHelper.loadConfig()
    }

    private fun configurarBotoesLoterias() {
        loteriaButtons.clear()
        // Clearing both the list and the layout keeps loteriaButtons matching what is on screen
        // after each date change.
        binding.llListagem.removeAllViews()
        val loterias = listarLoterias()

        binding.llData.visibility = View.VISIBLE
        val todas = Loteria("Todas", 0, "23:59:59", "1111111", listOf(), 5)

        adicionarBotaoLoteria(todas)

        loterias.forEach { loteria ->
            dataAposta?.let { data ->
                if (loteria.estaAtivaNoDia(data) && !loteria.aindaEstaEmTempoDeApostar(data)) {
                    adicionarBotaoLoteria(loteria)
                }
            }
        }
    }

    private fun configurarViews() {
        configurarBotoesLoterias()
        binding.edLoteriaData.setOnClickListener {
            onClickEditTextDatepicker(it as EditText)
        }

        binding.tvVoltar.setOnClickListener {
            globalOnClick(it)
            close()
        }
    }

    private fun globalOnClick(view: View? = null) {
        SoundHelper.playSound(requireContext())
    }

    private fun listarLoterias(): List<Loteria> {
        // Two products sharing a lottery with the same idLoteria give one entry, the first one
        // met; a product whose loterias is null adds nothing.
        return produtos
            .flatMap { it.loterias ?: listOf() }
            .distinctBy { it.idLoteria }
    }

    private fun onClickEditTextDatepicker(editText: EditText) {
        globalOnClick(null)
        val cal = Calendar.getInstance()
        dataAposta?.let { cal.time = it }

        val listener = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            cal.clear()
            cal.set(year, monthOfYear, dayOfMonth)
            setDataAposta(cal.time)

            configurarBotoesLoterias()
        }

        // A successfully parsed dtSistema sets the lower bound ten days before it; if parsing
        // throws, the bound is thirty days before the current moment.
        val minDate = Calendar.getInstance(Locale("pt", "BR")).apply {
            try {
                time = config.dtSistema.dateParse("dd/MM/yyyy hh:mm:ss")
                add(Calendar.DAY_OF_YEAR, -10)
            } catch (e: Exception) {
                add(Calendar.DAY_OF_YEAR, -30)
            }
        }

        val datePickerDialog = DatePickerDialog().apply {
            initialize(listener, cal[Calendar.YEAR], cal[Calendar.MONTH], cal[Calendar.DAY_OF_MONTH])
            // Capping at the current moment keeps future dates out of the picker.
            setMaxDate(Calendar.getInstance(Locale("pt", "BR")))
            setMinDate(minDate)
        }

        datePickerDialog.show(childFragmentManager, "DatePickerDialog")
    }

    private fun onLoteriaSelecionada(loteria: Loteria) {
        // The coroutine is tied to the view lifecycle, so the request is cancelled if the view is
        // destroyed; showLoading and hideLoading bracket the suspending call.
        viewLifecycleOwner.lifecycleScope.launch {
            dataAposta?.let { data ->
                this@ResultadosFragment.showLoading()
                presenter.solicitarResultado(data, loteria.idLoteria)
                this@ResultadosFragment.hideLoading()
            }
        }
    }

    private fun setDataAposta(value: Date?) {
        dataAposta = value
        _binding?.edLoteriaData?.setText(value?.asString("dd/MM/yyyy"))
    }

    override fun clear() {

    }

    override fun showAlert(title: String, message: String?) {
        AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    override fun showLoader(flag: Boolean, title: String?, message: String?) {
        // The presenter can call back after the view is gone, so without a loader or binding
        // nothing is done.
        if (loader == null || _binding == null) return

        if (flag) {
            // Habilita o loader em todos os botões com a mensagem informada
            loader?.enableParentOn(loteriaButtons, message)
        } else {
            // Desabilita os botões
            loader?.disableParentOn(loteriaButtons)
        }
    }

    override fun showBilheteDialog(impressao: Impressao) {
        ResultadosDialogFragment.Builder(parentActivity, impressao)
            .setOnCloseClickListener { presenter.bilheteDidClose() }
            .setOnEmailClickListener { }
            .setOnPrintClickListener { dialog ->
                globalOnClick(null)
                viewLifecycleOwner.lifecycleScope.launch {
                    try {
                        // Marking the dialog as printing before the suspending call keeps it in
                        // that state while printBilhete runs; a failure is only logged.
                        dialog.setPrintingState(true)
                        dialog.showLoading()
                        presenter.printBilhete(requireContext())
                    } catch (e: Exception) {
                        Log.e(
                            "ResultadosFragment",
                            "Falha ao imprimir bilhete",
                            e
                        )
                    } finally {
                        // Reading the presenter's flag instead of passing false keeps the dialog
                        // in printing state if a print is still running.
                        dialog.setPrintingState(presenter.isCurrentlyPrinting)
                        dialog.hideLoading()
                    }
                }
            }.show()
    }

    override fun showToast(message: String) {
        val toast = Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT)
        // The safe call skips the tint whenever the toast returns no view.
        toast.view?.backgroundTintList = corBotaoSelecionado
        toast.show()
    }
}

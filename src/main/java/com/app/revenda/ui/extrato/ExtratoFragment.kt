/*
 * A statement screen where the user picks a date range and, for the "fita" listing, a promoter id
 * and password. It asks the presenter for the matching ticket and shows it in a dialog with a
 * print action. onCreate loads the config and builds the presenter from the application's API and
 * printer objects. onViewCreated shapes the screen from the fragment arguments, then attaches and
 * starts the presenter, which calls back through the contract methods to fill dates, show alerts,
 * toggle the button loader and open the ticket dialog. The view binding exists only between
 * onCreateView and onDestroyView.
 */
package com.app.revenda.ui.extrato

import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.app.revenda.R
import com.app.revenda.RevendaApplication
import com.app.revenda.data.models.Config
import com.app.revenda.data.models.Impressao
import com.app.revenda.databinding.FragmentExtratoBinding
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

class ExtratoFragment : Fragment(), ExtratoContract.View {

    private lateinit var presenter : ExtratoPresenter
    private lateinit var parentActivity: MainActivity

    private var _binding: FragmentExtratoBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so every binding access must fall
     * inside that window.
     */
    private val binding get() = _binding!!

    private var loader: LoaderHelper? = null
    private var progressDialog: ProgressDialog? = null

    private var config: Config? = null

    /**
     * These stay null until setDataInicial or setDataFinal runs, either from the presenter or from
     * the date picker, and are passed unchanged to buscarExtrato.
     */
    internal var dataInicial: Date? = null
    internal var dataFinal: Date? = null

    /**
     * These defaults are replaced in setupViews by the "tipo_listagem" and "tipo_extrato"
     * arguments, and the contract exposes them to the presenter.
     */
    override var tipoListagem: String = "extrato"
    override var tipoExtrato: String = "diario"

    companion object {
        fun getStartInstance() : ExtratoFragment {
            return ExtratoFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast fails if this fragment is hosted by any activity other than MainActivity.
        parentActivity = activity as MainActivity

        val defaultApi = (requireActivity().application as RevendaApplication).defaultApi
        val defaultPrinter = (requireActivity().application as RevendaApplication).defaultPrinter

        // The config must be loaded here because onClickEditTextDatepicker reads config.dtSistema
        // to set the earliest selectable date.
        loadRealmObject()

        presenter = ExtratoPresenter(defaultApi, defaultPrinter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentExtratoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The presenter is detached while the binding still exists, and the binding is cleared
        // only afterwards.
        presenter.detachView()

        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The loader is tied to contentMain and is driven only through showLoader, which turns it
        // on or off over btBuscar.
        loader = LoaderHelper(requireContext(), binding.contentMain)

        setupViews()

        // setupViews has already read the arguments, so tipoListagem and tipoExtrato hold their
        // final values when the presenter is attached and started.
        presenter.attachView(this)
        presenter.start()
    }

    private fun bindListeners() {
        val editTexts = listOf(
            binding.edDataInicial,
            binding.edDataFinal
        )
        for (editText in editTexts) {
            editText.setOnClickListener(this::onClickEditTextDatepicker)
        }

        binding.btBuscar.setOnClickListener {
            globalOnClick()

            // The search runs in the view's lifecycle scope, and the loading indicator stays up
            // until buscarExtrato returns.
            viewLifecycleOwner.lifecycleScope.launch {
                showLoading()
                // The id and password fields are read for every listing type, even when
                // llPromotorDados is hidden.
                presenter.buscarExtrato(dataInicial, dataFinal, binding.edIdPromotor.text.toString(), binding.edSenhaPromotor.text.toString())
                hideLoading()
            }
        }
        binding.btVoltar.setOnClickListener {
            globalOnClick(it)
            activity?.supportFragmentManager?.popBackStackImmediate()
        }
    }

    private fun setupViews() {
        // If the arguments are absent, the elvis fallback keeps the same defaults that getString
        // would supply for a missing key.
        tipoListagem = arguments?.getString("tipo_listagem", "extrato") ?: "extrato"
        tipoExtrato = arguments?.getString("tipo_extrato", "diario") ?: "diario"

        binding.llPromotorDados.visibility = View.GONE

        // Every branch binds the same listeners and differs only in title and visibility. For
        // example, with no "tipo_listagem" and tipo_extrato "periodo", the else branch shows
        // "EXTRATO POR PERIODO" and reveals the end-date field.
        when(tipoListagem) {
            "fita" -> {
                binding.tvTitle.text = "FITA DE PRÉ-CAIXA"
                binding.llPromotorDados.visibility = View.VISIBLE
                bindListeners()
            }
            "cotacao" -> {
                binding.tvTitle.text = "LISTA DE COTAÇAO"
                bindListeners()
            }
            "bonus" -> {
                binding.tvTitle.text = "EXTRATO DE BÔNUS"
                bindListeners()
            }
            else -> {
                binding.tvTitle.text = "EXTRATO"
                if(tipoExtrato != "diario") {
                    binding.tvTitle.text = "EXTRATO POR PERIODO"
                    binding.llDataFinal.visibility = View.VISIBLE
                }
                bindListeners()
            }
        }
    }

    override fun setDataInicial(dataInicial: Date) {
        this.dataInicial = dataInicial
        binding.edDataInicial.setText(this.dataInicial?.asString("EEE, d MMM yyyy"))
    }

    override fun setDataFinal(dataFinal: Date) {
        this.dataFinal = dataFinal
        binding.edDataFinal.setText(this.dataFinal?.asString("EEE, d MMM yyyy"))
    }

    override fun showAlert(title: String, message: String) {
        AlertDialog.Builder(context!!)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * The title is ignored; only the message reaches the loader.
     */
    override fun showLoader(flag: Boolean, title: String?, message: String?) {
        if (flag) {
            loader?.enableOn(binding.btBuscar, message)
        } else {
            loader?.disableOn(binding.btBuscar)
        }
    }

    override fun showToast(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Only printing has behaviour. The email and close listeners are left empty.
     */
    override fun showBilheteExtrato(extrato: Impressao) {
        BilheteExtratoDialogFragment.Builder(parentActivity, extrato)
            .setOnPrintClickListener {
                viewLifecycleOwner.lifecycleScope.launch {
                    try {
                        // 1. Mostra o loader no botão de busca durante a impressão.
                        showLoader(true, message = "Imprimindo...")

                        // 2. Inicia a operação de impressão.
                        presenter.printExtrato(requireContext())

                        // 3. Se a impressão for concluída com sucesso, mostra a confirmação.
                        showToast("Bilhete enviado para a impressora.")

                    } catch (ex: Exception) {
                        // 4. Em caso de falha, registra o erro e avisa o usuário.
                        Log.e("ResultadosFragment", "Falha ao imprimir bilhete", ex)
                        showAlert("Erro de Impressão", "Não foi possível se comunicar com a impressora. Verifique a conexão e tente novamente.")

                    } finally {
                        // 5. Em qualquer caso, esconde o loader.
                        showLoader(false)
                    }
                }
            }
            .setOnEmailClickListener {
            }
            .setOnCloseClickListener {
            }
            .show()
    }

    /**
     * Opens a date picker for whichever date field was tapped, then validates the picked day
     * against the other stored date before saving it.
     */
    fun onClickEditTextDatepicker(view: View) {
        globalOnClick()

        val calendar = Calendar.getInstance()

        // This one Calendar supplies the picker's initial day before any pick, and later holds the
        // picked date.
        val datePickerListener = DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
            calendar.clear()
            // Calling clear first zeroes the time fields, so the stored value is midnight of the
            // picked day in the default time zone.
            calendar.set(Calendar.MONTH, month)
            calendar.set(Calendar.YEAR, year)
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)

            // In daily mode a start-date pick does not return early. It falls through to
            // setDataFinal, so both dates become the same day, and a single date acts as a one-day
            // range.
            when (view.id) {
                R.id.ed_data_inicial -> {
                    // In period mode the start date must fall strictly before the current end date.
                    // `or` evaluates both comparisons, and a same-day pick is rejected.
                    if(tipoExtrato != "diario" && (calendar.time.after(dataFinal) or calendar.time.equals(dataFinal))) {
                        showAlert("Alerta", "Data inicial deve ser menor que a data final!")
                        return@OnDateSetListener
                    }
                    setDataInicial(calendar.time)
                    if(tipoExtrato != "diario") {
                        return@OnDateSetListener
                    }
                }
                R.id.ed_data_final -> {
                    // The end date must fall strictly after dataInicial, so picking the same day
                    // as the start is rejected with the same message as the start check.
                    if(calendar.time.before(dataInicial) or calendar.time.equals(dataInicial)) {
                        showAlert("Alerta", "Data inicial deve ser menor que a data final!")
                        return@OnDateSetListener
                    }
                }
                else -> return@OnDateSetListener
            }
            // This is reached for a valid end-date pick and for any start-date pick in daily mode.
            setDataFinal(calendar.time)
        }

        // Because dateMax is the current moment, future days cannot be picked.
        val dateMax = Calendar.getInstance(Locale("pt", "BR"))

        val dateMin = Calendar.getInstance(Locale("pt", "BR"))
        // The lower bound is the configured system date, or a fixed fallback when there is no
        // config. Daily mode then allows 10 days back and period mode 60, so a system date of day
        // D permits D−10 through today in daily mode.
        dateMin.time = config?.dtSistema?.dateParse("dd/MM/yyyy hh:mm:ss") ?: "01/01/1900".dateParse("dd/MM/yyyy hh:mm:ss")
        dateMin.add(Calendar.DAY_OF_YEAR, if(tipoExtrato == "diario") -10 else -60)

        val datePicker = DatePickerDialog.newInstance(
            datePickerListener,
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        // The bounds are applied after the picker is created, and they limit which days the
        // listener can receive.
        datePicker.maxDate = dateMax
        datePicker.minDate = dateMin

        datePicker.show(parentFragmentManager, "DatePickerDialog")
    }

    /**
     * The view argument is not used. Every click only plays the shared sound, and it needs an
     * attached context.
     */
    fun globalOnClick(view: View? = null) {
        SoundHelper.playSound(context!!)
    }

    fun loadRealmObject() {
        // The result may be null, and the date picker then falls back to its fixed minimum date.
        config = StartupDataHelper.loadConfig()
    }
}

/*
 * Runs the number-picking screen for the modality selected in MainActivity: the user marks numbers
 * on a grid, can switch to a keypad to type the bet value, and submits the ticket through
 * JogoTecladoPresenter before switching to the listing fragment. onCreate builds and attaches the
 * presenter. onViewCreated then calls setupView, presenter.start, bindListeners and
 * checkParameters in that order; bindListeners creates the grid adapter that checkParameters
 * needs. The field maxPalpite is shared by the adapter limit, the "Qtde" label and validation. It
 * comes either from the prize/prognostic buttons or from qtMaxCaracteresPalpite divided by
 * palpiteQtDigitos.
 */
package com.app.revenda.ui.jogos.jogoteclado

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.app.revenda.R
import com.app.revenda.RevendaApplication
import com.app.revenda.data.models.ApostaUnico
import com.app.revenda.data.models.Config
import com.app.revenda.data.models.CreditoOperacao
import com.app.revenda.data.models.Modalidade
import com.app.revenda.databinding.FragmentJogoTecladoGridBinding
import com.app.revenda.ui.jogos.jogo_listagens.JogoListagensFragment
import com.app.revenda.ui.main.MainActivity
import com.app.revenda.utils.SoundHelper
import com.app.revenda.utils.StartupDataHelper
import java.text.DecimalFormat

/**
 * Serves as the View side of JogoTecladoContract and keeps the grid, the keypad and the required
 * number count in step with each other.
 */
class JogoGridFragment : Fragment(), JogoTecladoContract.View {
    private var _binding: FragmentJogoTecladoGridBinding? = null
    override lateinit var config: Config
    /**
     * The getter throws between onDestroyView and the next onCreateView, because _binding is null
     * then. Callbacks that may arrive late read _binding directly instead.
     */
    private val binding get() = _binding!!
    override lateinit var parentActivity: MainActivity
    lateinit var presenter: JogoTecladoPresenter
    override var edicaoBilhete: ApostaUnico.BilheteUnico? = null
    override var edicaoPalpite: ApostaUnico.PalpiteUnico? = null

    /**
     * Created in bindListeners, so any method that touches the adapter must run after it.
     */
    lateinit var adapter: PalpiteGridAdapter
    lateinit var modalidade: Modalidade

    var default_colorstatelist_button: ColorStateList? = null
    var selected_colorstatelist_button: ColorStateList? = null
    /**
     * This is the number of picks a ticket must contain. It is overwritten by startGrid and by
     * onClickPrognostico.
     */
    var maxPalpite = 0L
    /**
     * Toggled by btDividir and passed unchanged to presenter.addBilhete.
     */
    var operador = CreditoOperacao.Multiplicar
    var valorAposta: Double = 1.0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws ClassCastException if the host activity is not a MainActivity.
        parentActivity = activity as MainActivity
        // The !! makes fragment creation fail with a NullPointerException when no config is
        // stored.
        config = StartupDataHelper.loadConfig()!!
        val app = requireContext().applicationContext as RevendaApplication
        modalidade = parentActivity.modalidadeSelected
        presenter = JogoTecladoPresenter(
            app.defaultApi,
            app.defaultPrinter
        )
        presenter.attachView(this)
    }
    private fun setupView(){
        binding.apply {
            tvModalidade.text = parentActivity.modalidadeSelected.dsModalidade
            config = StartupDataHelper.loadConfig()!!
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
        _binding = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentJogoTecladoGridBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupView()
        presenter.start()
        // Must come before checkParameters, which preselects numbers through the adapter created
        // here.
        bindListeners(view)
        checkParameters()
    }

    override fun showLoader(flag: Boolean, title: String?, message: String?) {

    }
    /**
     * Before bindListeners loads the color lists, this applies a null tint.
     */
    override val SELECT_BUTTON : (View) -> Unit = {
        it.setBackgroundTintList(selected_colorstatelist_button)
    }

    override val UNSELECT_BUTTON: (View) -> Unit = {
        it.setBackgroundTintList(default_colorstatelist_button)
    }

    var prognosticoButtons = mutableListOf<Button>()
    /**
     * Builds one button per entry, placing them in horizontal rows of 11 buttons each. For
     * example, 25 entries start rows at indexes 0, 11 and 22, which gives rows of 11, 11 and 3
     * buttons.
     */
    fun createPremiosButtons(lista: List<Int>){

        // This first layout is never used, because index 0 always replaces it before any button is
        // added.
        var ll = LinearLayout(requireContext())
        binding.llQtdPrognosticos.removeAllViews()
        prognosticoButtons.clear()
        lista.forEachIndexed { index, it ->
            val int = it.toLong()
            val inflater = LayoutInflater.from(requireContext()).inflate(R.layout.item_jogo_button_sorteios, binding.llQtdPrognosticos,false)
            val bt =  inflater.findViewById<Button>(R.id.bt_padrao)
            bt.text = it.toString()
            bt.setOnClickListener {
                globalOnClick(it)
                onClickPrognostico(bt, int)
            }

            // Preselects the first entry, so maxPalpite is set even before the user taps a button.
            if ( index == 0 ) onClickPrognostico(bt, int)
            // start a new horizontal row every 11 buttons
            if ( index.rem(11) == 0 ){
                ll = LinearLayout(requireContext())
                ll.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // 0 is LinearLayout.HORIZONTAL.
                ll.orientation = 0
                binding.llQtdPrognosticos.addView(ll)
            }
            ll.addView(bt)
            prognosticoButtons.add(bt)
        }

    }

    private fun bindListeners(view: View) {
        default_colorstatelist_button = ResourcesCompat.getColorStateList(requireContext().resources, R.color.default_background_bt_tradicional, null )
        selected_colorstatelist_button = ResourcesCompat.getColorStateList(requireContext().resources, R.color.selected_background_bt_tradicional, null )
            binding.apply {
                // The button's action depends on the current mode. With the grid showing, it
                // clears the selection. With the keypad showing and an empty field, it returns to
                // the grid. Otherwise it deletes the last typed character.
                btBackspace.setOnClickListener {
                    globalOnClick(it)
                    if (llTecladoDigitavel.visibility == View.GONE) {
                        adapter.clearItens()
                    } else {
                        if (edPalpite.text.toString().isEmpty()) {
                            gridPalpite.visibility = View.VISIBLE
                            llTecladoDigitavel.visibility = View.GONE
                        } else {
                            edPalpite.setText(edPalpite.text.toString().dropLast(1))
                        }
                    }
                }
                edPalpite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_money_24dp, 0, 0, 0)

                btVoltar.setOnClickListener {
                    globalOnClick(it)
                    chamaJogoListagens(1)
                }
                llTecladoDigitavel.visibility = View.GONE
                // Switches between the grid and the keypad; neither state submits anything.
                btPagarAposta.setOnClickListener {
                    globalOnClick(it)
                    when (llTecladoDigitavel.visibility) {
                        View.GONE -> {
                            gridPalpite.visibility = View.GONE
                            llTecladoDigitavel.visibility = View.VISIBLE
                        }
                        else -> {
                            gridPalpite.visibility = View.VISIBLE
                            llTecladoDigitavel.visibility = View.GONE
                        }
                    }
                }
                btnVirgula.setOnClickListener {
                    globalOnClick(it)
                    edPalpite.setText(
                        edPalpite.text.toString() + "."
                    )
                }

                // digit buttons btn_0..btn_9 are looked up by resource name
                for (i in 0..9) {
                    val id: Int = resources
                        .getIdentifier("btn_" + i, "id", "com.app.revenda")
                    // Looks the IDs up in the fragment's root view, so btn_0 to btn_9 must exist
                    // in this layout under this package name.
                    val bt = view.findViewById<Button>(id)
                    bt.setOnClickListener {
                        globalOnClick(it)
                        edPalpite.setText(
                            "" + edPalpite.text + i
                        )
                    }
                }
                // Each tap flips between Multiplicar and Dividir, and the button is highlighted
                // while Dividir is active.
                btDividir.setOnClickListener {
                    globalOnClick(it)
                    if (operador.equals(CreditoOperacao.Multiplicar)) {
                        SELECT_BUTTON(it)
                        operador = CreditoOperacao.Dividir
                    } else {
                        UNSELECT_BUTTON(it)
                        operador = CreditoOperacao.Multiplicar
                    }
                }
                btAddPalpite.setOnClickListener {
                    globalOnClick(it)
                    // palpites holds a single dash-joined string, so joining it with an empty
                    // separator leaves that string unchanged.
                    val validation =
                        validatePalpite(palpites.joinToString(""))
                    // An empty or unparseable field, such as "1..5", falls back to 1.0.
                    val valor = binding.edPalpite.text.toString().toDoubleOrNull() ?: 1.0
                    valorAposta = valor
                    if (validation.isEmpty()) {
                        presenter.addBilhete(palpites,valorAposta, operador)
                        clear()
                        chamaJogoListagens(jogoAdded = true)
                    } else {
                        showAlert("Jogo", validation)
                    }

                }
                btRandom.setOnClickListener {
                    onClickRandom()
                }
                // The adapter calls onSelectionChanged after selection changes so the count label
                // stays current.
                adapter = PalpiteGridAdapter(requireContext(), this@JogoGridFragment, this@JogoGridFragment::onSelectionChanged)
                adapter.maxPalpites = parentActivity.modalidadeSelected.rangeMax
                maxPalpite = parentActivity.modalidadeSelected.rangeMax

                // The column count depends on the range. A rangeMax of 60 gives 10 columns, and a
                // rangeMax of 25 gives 8.
                gridPalpite.numColumns = if (parentActivity.modalidadeSelected.rangeMax > 40) 10 else 8
                gridPalpite.adapter = adapter
                // startGrid may replace the maxPalpite just set from rangeMax.
                startGrid()
            }
    }

    private fun checkParameters() {
        // Only the first string of the "palpites" array is used. Its dash-separated numbers are
        // preselected, so "03-15-27" marks three cells.
        arguments?.let { bundle ->
            if ( bundle.getStringArray("palpites")?.isNotEmpty()?:false) adapter.setPalpitesByList(bundle.getStringArray("palpites")!!.first().split("-"))
        }
        // Without arguments, or without the "valor" key, this becomes 0.0, but the field is only
        // filled when the key exists.
        valorAposta = arguments?.getDouble("valor")?:0.00
        if (arguments?.containsKey("valor") == true) binding.edPalpite.setText(valorAposta.toString())
    }

    private fun onClickRandom() {
        adapter.selectAllRandom(parentActivity.modalidadeSelected.rangeMax)
    }

    internal fun onSelectionChanged(){
        // The safe calls make this a no-op once the view is gone.
        _binding?.tvQtdPalpites?.text = "Qtde: ${adapter.palpitesSelecionados.size}/${maxPalpite}"
    }

    /**
     * Returns an empty string when the pick is valid, otherwise the message to show. For example,
     * with 2 digits per number and 12 to 40 characters allowed, "01-05-10" becomes "010510". Its 6
     * characters fail the size check, and the message reports Min 6 Max 20. Twenty characters pass
     * the size check, and 20/2 = 10 must then equal maxPalpite.
     */
    private fun validatePalpite(palpiteUnificado: String ): String {
        val palpiteClear = palpiteUnificado.replace("-","")
        val modalidade = parentActivity.modalidadeSelected
        return when {
            palpiteClear.length < modalidade.qtMinCaracteresPalpite || palpiteClear.length > modalidade.qtMaxCaracteresPalpite -> {
                "Tamanho do palpite está errado. Observe o tamanho minimo e maximo do palpite. Min ${
                    modalidade.qtMinCaracteresPalpite/modalidade.palpiteQtDigitos
                } Max ${
                    modalidade.qtMaxCaracteresPalpite/modalidade.palpiteQtDigitos
                }"
            }
            (palpiteClear.length/modalidade.palpiteQtDigitos).toLong() != maxPalpite -> {
                "Numero de dezenas e quantidade selecionada nao confere. Faça um jogo com ${maxPalpite} dezenas"
            }
            else ->""
        }

    }

    override fun showToast(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }


    override fun showAlert(title: String, message: String) {
        AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { dialog, which ->
                dialog.dismiss()
            }
            .show()

    }

    fun startGrid() {
        // The label list is rebuilt from scratch each time this runs. Formatting uses at least two
        // digits, so the range 1..25 yields "01" through "25", and 100 stays "100".
        adapter.palpites = emptyList()
        var df = DecimalFormat("00")
        adapter.palpites += ((parentActivity.modalidadeSelected.rangeMin..parentActivity.modalidadeSelected.rangeMax).map { df.format(it) })
        // Keyboard type 2 shows count buttons. prognosticoMaxPalpitesSelecionaveis is used unless
        // it is null or empty, in which case cdPremios is used. If cdPremios is null too, the
        // method returns without buttons and maxPalpite keeps rangeMax.
        if (parentActivity.modalidadeSelected.produto?.tipoTeclado == 2 ){
            val listPremios =  parentActivity.modalidadeSelected.prognosticoMaxPalpitesSelecionaveis?.let {
                if (it.isEmpty() ) parentActivity.modalidadeSelected.cdPremios else it
            } ?: parentActivity.modalidadeSelected.cdPremios ?: return
            createPremiosButtons(
                listPremios
            )
        } else {
            // For example, with 20 characters and 2 digits per number, a ticket needs exactly 10
            // numbers.
            maxPalpite = (parentActivity.modalidadeSelected.qtMaxCaracteresPalpite / parentActivity.modalidadeSelected.palpiteQtDigitos).toLong()
            binding.llQtdPrognosticos.visibility = View.GONE
            binding.tvQtdPalpites.text = "Qtde: ${adapter.palpitesSelecionados.size}/${maxPalpite}"
            adapter.maxPalpites = maxPalpite
        }
    }

    companion object {
        /**
         * The getter creates a new fragment on every access.
         */
        val startInstance
            get() = JogoGridFragment()
    }

    /**
     * The back button passes listagem 1, and a successful add passes the default 2 with
     * jogoinserido set to true. voltando is always true.
     */
    fun chamaJogoListagens(listagemId : Int = 2, jogoAdded: Boolean = false) {
        val f = JogoListagensFragment.startInstance
        val bun = Bundle()
        bun.putInt("listagem", listagemId)
        bun.putBoolean("voltando", true)
        bun.putBoolean("jogoinserido", jogoAdded)
        f.arguments = bun
        parentActivity.startFragment(f)
    }

    override fun clear() {

    }
    /**
     * For example, selecting "10" and then "03" gives "03-10" when ordenarPalpites is true and
     * "10-03" otherwise. Sorting compares strings, which matches numeric order for two-digit
     * labels.
     */
    val palpites get() = listOf(adapter.palpitesSelecionados.run {
        if(parentActivity.modalidadeSelected?.ordenarPalpites == true)  this.sorted().joinToString("-") else this.joinToString("-")
    })

    /**
     * Plays the click sound; the view argument is ignored.
     */
    fun globalOnClick(v:View? = null){ SoundHelper.playSound(requireContext()) }

    fun onClickPrognostico(view: View, prognosticoId: Long){
        // Clears the activity's premioSelected on every count change.
        parentActivity.premioSelected = emptyList()
        prognosticoButtons.forEach {
            UNSELECT_BUTTON(it)
        }
        SELECT_BUTTON(view)
        // The tapped button's number becomes the exact count that validatePalpite requires.
        maxPalpite = prognosticoId
        binding.tvQtdPalpites.text = "Qtde: ${adapter.palpitesSelecionados.size}/${maxPalpite}"
        adapter.maxPalpites = prognosticoId
    }
}

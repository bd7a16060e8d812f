/*
 * Drives a numeric keypad screen where the user types guesses (palpites) for the selected
 * modalidade. The same input field then switches to entering a bet value; when inProgramaRP15 is
 * set and the modality id is not one of "0", "X", "!", "h", it instead collects prize numbers,
 * each paired with its own value. Typed guesses pass through validatePalpite before landing in
 * PalpitesAdapter, and the tecladoParaPagarAposta setter flips the screen between guess mode and
 * value mode, so most button handlers branch on it. State is shared with MainActivity through
 * premioSelected, modalidadeSelected and apostaUnica. onAttach must run before onViewCreated,
 * which calls setupView, bindListeners and checkParameters in that order, because checkParameters
 * clicks buttons and fills adapters that bindListeners creates.
 */
package com.app.revenda.ui.jogos.jogoteclado

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.app.revenda.R
import com.app.revenda.RevendaApplication
import com.app.revenda.data.models.ApostaUnico
import com.app.revenda.data.models.Config
import com.app.revenda.data.models.CreditoOperacao
import com.app.revenda.data.models.Modalidade
import com.app.revenda.data.models.PremioNovo
import com.app.revenda.databinding.FragmentJogoTecladoBinding
import com.app.revenda.ui.jogos.jogo_listagens.JogoListagensFragment
import com.app.revenda.ui.main.MainActivity
import com.app.revenda.utils.ClipBoardHelper
import com.app.revenda.utils.PremioFormatHelper
import com.app.revenda.utils.SoundHelper
import com.app.revenda.utils.StringUtils
import java.lang.ref.WeakReference
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

/**
 * Implements JogoTecladoContract.View so JogoTecladoPresenter, created and attached in onAttach,
 * can call showAlert, showToast and clear on this screen.
 */
class JogoTecladoFragment : Fragment(), JogoTecladoContract.View {

    /**
     * Holds the view binding only while the view exists; onDestroyView sets it back to null, after
     * which the binding getter throws.
     */
    private var _binding: FragmentJogoTecladoBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    /**
     * Set in onAttach by casting the host activity, so the fragment must be hosted by MainActivity
     * or the cast throws.
     */
    override lateinit var parentActivity: MainActivity
    lateinit var presenter: JogoTecladoPresenter

    /**
     * Created in bindListeners; its list of guesses drives the count label, the maximum-guesses
     * check, backspace deletion and the palpites getter.
     */
    lateinit var adapter: PalpitesAdapter

    /**
     * Shows each prize already paired with a value, as the formatted prize followed by "$" and the
     * value.
     */
    lateinit var premioAdapter: PremiosAdapter
    /**
     * Offers the prize numbers of modalidade.cdPremios for tapping; tapping one already in
     * premioSelected removes it instead of selecting it again.
     */
    lateinit var premioSelecionavelAdapter: PremiosSelecionaveisAdapter

    /**
     * Taken from MainActivity in onAttach; config.qtdPalpites is the cap validatePalpite enforces
     * on the number of guesses.
     */
    override lateinit var config: Config
    /**
     * Assigned from parentActivity.modalidadeSelected in onAttach; bindListeners writes
     * qtMinCaracteresPalpite and qtMaxCaracteresPalpite on it for the ids "0", "X", "!", "h".
     */
    lateinit var modalidade: Modalidade
    /**
     * Digit count, dots excluded, of the last accepted guess; 0 means none yet, otherwise every
     * new typed, random or pasted guess must have this many digits. Example: accepting "12.34"
     * sets it to 4.
     */
    var ultimoPalpiteLength = 0
    /**
     * When true in value mode, guessClick replaces the field with the pressed digit instead of
     * appending it, then clears the flag.
     */
    var flagPalpiteAdicionado = false
    /**
     * Set when the modality's rangeMax is 25 and the group keypad replaces the digit keypad;
     * checkSwapTeclados toggles keypads only while it is true.
     */
    var flagTecladoGroupActivated = false
    /**
     * Single bet value, either typed in value mode outside the prize flow or read from the "valor"
     * argument in checkParameters.
     */
    var valorAposta = 0.0

    /**
     * Toggled by btDividir between Multiplicar and Dividir; the press that switches to Dividir
     * also enters value mode.
     */
    var operador = CreditoOperacao.Multiplicar

    override var edicaoBilhete: ApostaUnico.BilheteUnico? = null
    override var edicaoPalpite: ApostaUnico.PalpiteUnico? = null

    /**
     * Copied from parentActivity.idProgramaRP15 in onAttach; together with a modality id outside
     * "0", "X", "!", "h" it selects the per-prize value flow.
     */
    private var inProgramaRP15 = false

    /**
     * Loaded in bindListeners; SELECT_BUTTON and UNSELECT_BUTTON apply these tints, so both are
     * null until bindListeners has run.
     */
    var default_colorstatelist_button: ColorStateList? = null
    var selected_colorstatelist_button: ColorStateList? = null


    /**
     * Prize number chosen and waiting for its value, or -1 when none is pending; btAddPalpite
     * pairs it with the typed value, appends it to premioSelected and resets it to -1.
     */
    var premioInformado: Int = -1


    /**
     * Reuses the numbers of the last palpite of the last bilhete in parentActivity.apostaUnica,
     * but only when the current modality's lstIdModalidadeValendo contains that palpite's
     * idModalidade. Each number is added through adicionarPalpite, so validation still applies and
     * a rejected one only shows an alert.
     */
    fun checkAproveitamentoDePalpite() {
        modalidade?.let { modalidade ->
            if (!modalidade.lstIdModalidadeValendo.isNullOrEmpty() && parentActivity.apostaUnica.bilhetes.isNotEmpty()) {
                val palpitePagina = parentActivity.apostaUnica.bilhetes.last().palpites.last()
                // The old modality's rangeMax is passed on so formatPalpiteReaproveitar can tell
                // whether numbers must be converted into groups.
                val rangeMax = palpitePagina.modalidade.rangeMax
                this.modalidade?.let { modalidadePagina ->
                    val list = modalidadePagina.lstIdModalidadeValendo?.filter { modId ->
                        modId == palpitePagina.idModalidade
                    } ?: emptyList()

                    if (list.isNotEmpty()) {
                        val palpites = palpitePagina.numerosParaEnvio
                        palpites.forEach { xPalpite ->
                            // verifica se tem que fazer um substring ou setar dezena
                            var tmpPalpite = xPalpite
                            // A reused guess whose length is outside the current min/max keeps
                            // only its last qtMinCaracteresPalpite characters. Example: min 2, max
                            // 2 turns "1234" into "34".
                            if (xPalpite.length < modalidade.qtMinCaracteresPalpite || xPalpite.length > modalidade.qtMaxCaracteresPalpite) {
                                tmpPalpite = xPalpite.takeLast(modalidade.qtMinCaracteresPalpite)
                            }
                            adicionarPalpite(formatPalpiteReaproveitar(tmpPalpite, rangeMax))
                        }
                    }
                }
            }
        }
    }


    /**
     * Validates a guess and, when it passes, fixes its dot-free length as the length every later
     * guess must share, appends it and scrolls the grid. Returns false after showing the first
     * error, so callers keep the typed text for correction.
     */
    private fun adicionarPalpite(palpite: String): Boolean {
        val errors = validatePalpite(palpite)
        if (errors.isNotEmpty()) {
            showAlert("Erro", errors)
            return false
        }

        ultimoPalpiteLength = palpite.replace(".", "").length
        adapter.addItem(palpite)

        // Scrolls only when the grid has more content below the visible area.
        if (binding.gvPalpites.canScrollVertically(1)) {
            binding.gvPalpites.smoothScrollToPosition(100, 100)
        }
        return true
    }

    /**
     * Wires every button, creates the three adapters and adjusts the modality lengths; must run
     * before checkParameters, which adds items to these adapters and clicks buttons whose
     * listeners are set here.
     */
    private fun bindListeners(view: View) {
        default_colorstatelist_button = ResourcesCompat.getColorStateList(activity!!.resources, R.color.default_background_bt_tradicional, null)
        selected_colorstatelist_button = ResourcesCompat.getColorStateList(activity!!.resources, R.color.selected_background_bt_tradicional, null)

        // Not focusable, so text reaches the field through the on-screen keypad buttons rather
        // than by typing into it directly.
        binding.edPalpite.isFocusable = false

        // The watcher reformats guesses into dot-separated numbers as digits arrive.
        binding.edPalpite.addTextChangedListener(PalpitesTradicionalTextWatcher(binding.edPalpite))

        binding.btVoltar.setOnClickListener { view1 ->
            globalOnClick(view1)
            if (inProgramaRP15) {
                if (!listOf("0", "X", "!", "h").contains(modalidade.idModalidade)) {
                }
            }
            // Returns to JogoListagensFragment with listagem id 3 and jogoinserido false.
            chamaJogoListagens(3)
        }
        // Tapping the edit label swaps back to the pay button, which also leaves value mode.
        binding.tvEditarPalpite.setOnClickListener { view -> swapPremioButtons() }

        // On an empty field, backspace steps back one state instead of deleting a character; with
        // text present it removes the last character at the end of the handler.
        binding.btBackspace.setOnClickListener { btView ->
            globalOnClick(btView)
            if (inProgramaRP15 && !listOf("0", "X", "!", "h").contains(modalidade.idModalidade)) {
                if (binding.edPalpite.text.toString() == "") {
                    // In the prize flow with an empty field, a pending prize reopens prize
                    // selection through setInformarPremio; with none pending, value mode is left
                    // and the prize label cleared.
                    if (tecladoParaPagarAposta) {
                        if (premioInformado != -1) {
                            setInformarPremio()
                        } else if (premioInformado == -1) {
                            tecladoParaPagarAposta = false

                            binding.tvPremioPagar.text = ""
                        }
                        return@setOnClickListener
                    }

                    //RP15
                    binding.tvPremioPagar.backgroundTintList = ResourcesCompat.getColorStateList(resources, R.color.lightGray, null)
                    binding.tvPremioPagar.text = ""

                    // Removes the most recent guess; resetting ultimoPalpiteLength once none
                    // remain lets the next guess set a new length.
                    adapter.delItem(adapter.palpites.size - 1)
                    if (adapter.palpites.isEmpty()) {
                        ultimoPalpiteLength = 0
                    }
                    return@setOnClickListener
                }
            } else {
                if (binding.edPalpite.text.toString() == "") {
                    if (tecladoParaPagarAposta) {
                        tecladoParaPagarAposta = false
                        // Leaving value mode here also restores the group keypad for group
                        // modalities.
                        checkSwapTeclados()
                    } else {
                        adapter.delItem(adapter.palpites.size - 1)
                        if (adapter.palpites.isEmpty()) {
                            ultimoPalpiteLength = 0
                        }
                    }
                }
            }
            // Reached only when no early return happened; on an empty field dropping one character
            // changes nothing.
            binding.edPalpite.setText(binding.edPalpite.text.toString().dropLast(1))
        }


        // First press tints the button, enters value mode and switches to Dividir; the next press
        // only untints it and returns to Multiplicar, without leaving value mode.
        binding.tecladoNumeros.btDividir.setOnClickListener { view ->
            globalOnClick(view)

            operador = when (operador) {
                CreditoOperacao.Multiplicar -> {
                    SELECT_BUTTON(view)
                    onPagarAposta()
                    CreditoOperacao.Dividir
                }
                else -> {
                    UNSELECT_BUTTON(view)
                    CreditoOperacao.Multiplicar
                }
            }
        }

        binding.btRandom.setOnClickListener { view ->
            globalOnClick(view)
            // The random guess goes through the same validation as a typed one, so a mismatched
            // length or full list is still refused.
            adicionarPalpite(generateRandomPalpites())
        }

        binding.btPagarAposta.setOnClickListener { view ->
            globalOnClick(view)
            onPagarAposta()
        }

        // Acts as the confirm key: in guess mode it adds the typed guess, or moves to value mode
        // when the field is empty and guesses exist; in value mode it stores the bet value or
        // prize values and then runs AddJogoLambda.
        binding.btAddPalpite.setOnClickListener { view ->
            globalOnClick(view)

            // Built before branching, and invoked only when value mode reaches its end without an
            // early return.
            val addJogo = AddJogoLambda(this)


            if (tecladoParaPagarAposta) {
                if (inProgramaRP15) {
                    if (!listOf("0", "X", "!", "h").contains(modalidade.idModalidade)) {
                        // An empty field or four prizes already chosen means the prize list is
                        // done; the game is added only if at least one prize was chosen.
                        if (binding.edPalpite.text.isNullOrEmpty() || parentActivity.premioSelected.size == 4) {
                            if (parentActivity.premioSelected.isEmpty()) {
                                showAlert("Erro", "Adicione premios")
                                return@setOnClickListener
                            }
                        } else if (premioInformado == -1) {
                            //seleciona premio
                            if (modalidade.cdPremios != null && modalidade.cdPremios!!.size == 1) {
                                // A modality with exactly one prize selects it directly, skipping
                                // the typed-number checks.
                                selecionePremio(modalidade.cdPremios?.first() ?: 0)
                                return@setOnClickListener
                            }
                            //selecione premio e adicione caso tenha mais de um premio disponivel

                            val premioAux = binding.edPalpite.text.toString().toIntOrNull()

                            // With no pending prize, the typed text is read as a prize number;
                            // non-numeric text is refused here.
                            if (premioAux == null) {
                                showAlert("Erro", "Prêmio inválido")
                                return@setOnClickListener
                            }

                            // A prize may appear once in premioSelected; the error lists the
                            // prizes already chosen.
                            if (parentActivity.premioSelected.any { p -> p.premio == premioAux }) {
                                showAlert("Erro", "Prêmio já informado ${parentActivity.premioSelected.map { p -> PremioFormatHelper.formatPremio(p.premio) }.joinToString(",")}")
                                return@setOnClickListener
                            }

                            // Rejects numbers absent from cdPremios; when cdPremios is null the
                            // comparison is not false, so the number is accepted.
                            if (modalidade.cdPremios?.any { p -> p == premioAux } == false) {
                                showAlert("Erro", "Prêmio inválido")
                                return@setOnClickListener
                            }
                            selecionePremio(premioAux)

                            return@setOnClickListener
                        } else if (premioInformado != -1) {
                            //salva o premio e o valor
                            val premio = PremioNovo(premioInformado, binding.edPalpite.text.toString().toDouble())
                            // With a prize pending, the typed value is paired with it, listed in
                            // premioAdapter, appended to premioSelected, and the field is reset
                            // for the next prize.
                            premioAdapter.addItem("${PremioFormatHelper.formatPremio(premio.premio)} $ ${premio.valor}")

                            parentActivity.premioSelected = parentActivity.premioSelected.plus(premio)

                            premioInformado = -1


                            binding.tvPremioPagar.text = "Prêmio:"
                            binding.edPalpite.setText("")

                            // Multi-prize modalities stay on the keypad for more prizes; a
                            // single-prize modality falls through and adds the game at once.
                            if (parentActivity.modalidadeSelected.cdPremios?.size != 1) {
                                return@setOnClickListener
                            }
                        }
                    } else {
                        //setup valor e premio
                        var premioAux = 0
                        // For ids "0", "X", "!", "h" in the inProgramaRP15 flow, the prize number
                        // comes from the last entry of premioSelected.
                        parentActivity.premioSelected.forEach { p ->
                            premioAux = p.premio
                        }

                        if (binding.edPalpite.text.isNullOrEmpty()) {
                            showAlert("Aviso", "Digite um valor")
                            return@setOnClickListener
                        }

                        val premio = PremioNovo(premioAux, binding.edPalpite.text.toString().toDouble())
                        // The first entry is removed and a new entry with the typed value
                        // appended; with a one-entry list this replaces that entry's value.
                        parentActivity.premioSelected = parentActivity.premioSelected.minus(parentActivity.premioSelected[0])
                        parentActivity.premioSelected = parentActivity.premioSelected.plus(premio)
                    }
                } else {
                    if (binding.edPalpite.text.isNullOrEmpty()) {
                        showAlert("Aviso", "Digite um valor")
                        return@setOnClickListener
                    }
                    // Outside inProgramaRP15 a single bet value is stored for AddJogoLambda to
                    // use.
                    valorAposta = binding.edPalpite.text.toString().toDouble()
                }

                addJogo.invoke()
            } else {
                // In guess mode, an empty field with guesses present moves to value mode;
                // otherwise the text is validated and cleared only if accepted.
                if (binding.edPalpite.text.isNullOrEmpty() && palpites.isNotEmpty()) {
                    onPagarAposta()
                } else {
                    val palpiteAdicionado = adicionarPalpite(binding.edPalpite.text.toString())
                    if (palpiteAdicionado) binding.edPalpite.setText("")
                }
            }
        }

        binding.tecladoNumeros.btnVirgula.setOnClickListener { view ->
            globalOnClick(view)
            // The decimal point works only in value mode and only once per value; on an empty
            // field it yields "0.".
            if (!binding.edPalpite.text.toString().contains(".") && tecladoParaPagarAposta) {
                if (binding.edPalpite.text.toString() == "") binding.edPalpite.setText("0")
                binding.edPalpite.setText(binding.edPalpite.text.toString() + ".")
            }
        }

        //adiciona listener
        for (i in 0..9) {
            // Digit buttons btn_0 to btn_9 are looked up by resource name under the package name
            // "com.app.revenda", so those ids must exist under that package.
            val identifier = resources.getIdentifier("btn_$i", "id", "com.app.revenda")
            view.findViewById<Button>(identifier).setOnClickListener { view -> guessClick(view, i.toString()) }
        }

        // A rangeMax of 25 hides the digit keypad and shows the 25-button group keypad instead.
        if (modalidade.rangeMax.toInt() == 25) {
            view.findViewById<LinearLayout>(R.id.ll_teclado).visibility = View.GONE
            flagTecladoGroupActivated = true
            createTableForGroup()
        }

        adapter = PalpitesAdapter(requireContext())
        premioAdapter = PremiosAdapter(requireContext())
        premioSelecionavelAdapter = PremiosSelecionaveisAdapter(requireContext())

        adapter.onUpdatePalpites = UpdatePalpitesListenerRef(this)
        // Removing a prize from premioAdapter runs RemovePremioListenerRef; once premioSelected is
        // empty, any pending prize is cleared so the next number typed counts as a prize.
        premioAdapter.onUpdatePremios = {
            RemovePremioListenerRef(this).invoke(it)
            if (parentActivity.premioSelected.isEmpty()) {
                premioInformado = -1 //limpa o premio caso nao tenha nada
            }
        }

        if (listOf("0", "X", "!", "h").contains(modalidade.idModalidade)) {
            // For these ids the guess length is fixed by the first selected prize times the digits
            // per number, which requires premioSelected to be non-empty. Example: prize 5 with
            // palpiteQtDigitos 2 requires exactly 10 digits.
            modalidade.qtMinCaracteresPalpite = parentActivity.premioSelected.first().premio * modalidade.palpiteQtDigitos
            modalidade.qtMaxCaracteresPalpite = parentActivity.premioSelected.first().premio * modalidade.palpiteQtDigitos
        }


        // Guesses whose minimum length exceeds 6 digits are shown in a single column.
        if (modalidade.qtMinCaracteresPalpite > 6) binding.gvPalpites.numColumns = 1
        binding.gvPalpites.adapter = adapter
        binding.gvPremios.adapter = premioAdapter

        premioSelecionavelAdapter.onSelectPremio = setOnSelectPremio@{
            // Tapping a prize already selected removes it from premioSelected; tapping a new one
            // makes it the pending prize.
            if (parentActivity.premioSelected.any { p -> p.premio == it }) {
                removePremioListener(parentActivity.premioSelected.indexOfFirst { p -> p.premio == it })
                return@setOnSelectPremio
            }

            selecionePremio(it)
        }
        binding.gvPremiosSelecionaveis.adapter = premioSelecionavelAdapter

    }

    /**
     * Opens a new JogoListagensFragment with the listagem id, "voltando" true and "jogoinserido"
     * as given; defaults are list 2 and no game added.
     */
    fun chamaJogoListagens(listagemId: Int = 2, jogoAdded: Boolean = false) {
        val startInstance = JogoListagensFragment.startInstance
        val b = Bundle()
        b.putInt("listagem", listagemId)
        b.putBoolean("voltando", true)
        b.putBoolean("jogoinserido", jogoAdded)
        startInstance.arguments = b
        parentActivity.startFragment(startInstance)
    }

    fun globalOnClick(view: View) {
        SoundHelper.playSound(context!!)
    }

    /**
     * Restores state from the arguments: prior guesses go into the adapter without validation,
     * "dividir" replays the divide press, and a positive "valor" enters value mode.
     */
    private fun checkParameters() {
        arguments.also { args ->
            args?.getStringArray("palpites")?.let {
                if (it.isNotEmpty()) {
                    it.toList().forEach { value ->
                        adapter.addItem(value)
                    }
                }
            }

            if (args?.getBoolean("dividir", false) == true) {
                // callOnClick runs the btDividir listener, which also enters value mode.
                binding.tecladoNumeros.btDividir.callOnClick()
            }

            valorAposta = args?.getDouble("valor", 0.0) ?: 0.0
            // Example: valor 10.0 clicks btPagarAposta and the field shows "10.0"; in the prize
            // flow premioAdapter is rebuilt from premioSelected and the field cleared instead.
            if (valorAposta > 0.0) {
                binding.btPagarAposta.callOnClick()
                if (inProgramaRP15) {
                    if (!listOf("0", "X", "!", "h").contains(modalidade.idModalidade)) {
                        premioAdapter.clearItens()
                        parentActivity.premioSelected.forEach { p ->
                            premioAdapter.addItem("${PremioFormatHelper.formatPremio(p.premio)} $ ${p.valor}")
                        }

                        binding.edPalpite.setText("")

                        // Leaves the also block so the field is not overwritten with the single
                        // bet value.
                        return@also
                    }
                }
                binding.edPalpite.setText(valorAposta.toString())
            }


        }

    }

    /**
     * Cuts a digit string into chunks of the current guess length, or qtMinCaracteresPalpite when
     * no guess exists yet, and adds each after formatting. Example: length 4 and "12345678" give
     * chunks "1234" and "5678".
     */
    private fun setClipBoardGuess(guess: String) {
        val palpitesClipboard = guess
        var qtMaxCarac = ultimoPalpiteLength
        if (qtMaxCarac <= 0) qtMaxCarac = modalidade!!.qtMinCaracteresPalpite
        for (i in 0 until palpitesClipboard.length step qtMaxCarac) {
            val mPalpite: String = palpitesClipboard.substring(i, (i + qtMaxCarac).coerceAtMost(palpitesClipboard.length))
            adicionarPalpite(formatPalpiteReaproveitar(mPalpite, modalidade.rangeMax))
        }
    }

    /**
     * Enters prize selection in value mode: hides the pay button, lists the selectable prizes and
     * clears any pending prize when the modality has more than one, or selects the single prize
     * directly. Needs modalidade.cdPremios to be non-null.
     */
    private fun setInformarPremio() {
        //premios disponiveis para essa modalidade
        swapPremioButtons()

        tecladoParaPagarAposta = true
        binding.tvPremioPagar.text = "Prêmio:"

        //se tiver algum premio informado ele seleciona
        if (premioInformado != -1) binding.edPalpite.setText(premioInformado.toString())

        premioSelecionavelAdapter.clearItens()

        if (modalidade.cdPremios?.size!! > 1) {
            modalidade.cdPremios?.forEach { item -> premioSelecionavelAdapter.addItem(item.toString()) }
            premioInformado = -1
        } else {
            // Falls back to prize 1 when modalidadeSelected has no prizes.
            selecionePremio(parentActivity.modalidadeSelected.cdPremios?.first() ?: 1)
        }
    }

    private fun onClickAddAposta(view: View) {
    }

    /**
     * Enters value mode only from guess mode: a typed guess is added first and value mode is set
     * only if it passes; an empty field with no guesses first tries reusing the previous bet's
     * numbers. Does nothing when already in value mode.
     */
    private fun onPagarAposta() {
        if (!tecladoParaPagarAposta) {
            checkSwapTeclados()
            if (binding.edPalpite.text.toString().isNotEmpty()) {
                val palpiteAdicionado = adicionarPalpite(binding.edPalpite.text.toString())
                if (palpiteAdicionado) {
                    tecladoParaPagarAposta = true
                    binding.edPalpite.setText("")
                }
            } else {
                if (palpites.isEmpty()) checkAproveitamentoDePalpite()
                //altera para o teclado de valor
                tecladoParaPagarAposta = true
            }

            // In the prize flow, entering value mode also opens prize selection.
            if (inProgramaRP15) {
                if (!listOf("0", "X", "!", "h").contains(modalidade.idModalidade)) {
                    setInformarPremio() //verifica se tem que informar premio
                }
            }
        }
    }

    /**
     * Fills the header with the selected lottery names and the modality description; returns early
     * when the view is gone.
     */
    private fun setupView() {
        if (_binding == null) return

        binding.tvLoterias.text = parentActivity.loteriaMultipleSelected.joinToString(", ", transform = LoteriaNomeSelector)
        if (listOf("0", "X", "!", "h").contains(parentActivity.modalidadeSelected.idModalidade)) {
            // For ids "0", "X", "!", "h" the header shows the first prize as a count of dezenas,
            // e.g. first prize 5 gives "<description> - 5 Dezenas".
            binding.tvPremios.text = parentActivity.modalidadeSelected.dsModalidade + " - ${parentActivity.premioSelected.first().premio} Dezenas"
        } else {
            binding.tvPremios.text = parentActivity.modalidadeSelected.dsModalidade + (if (inProgramaRP15) "" else " - " + PremioFormatHelper.formatPremio(parentActivity.premioSelected.map { p -> p.premio }))
        }
    }

    /**
     * Appends the pressed digit; in value mode nothing else happens, while in guess mode reaching
     * the target length, dots excluded, submits the guess at once. Example: after a 4-digit guess,
     * the fourth digit typed submits the next one.
     */
    fun guessClick(it: View, i: String) {
        globalOnClick(it)
        binding.edPalpite.setText(binding.edPalpite!!.text.toString() + i)

        if (tecladoParaPagarAposta) {
            if (flagPalpiteAdicionado) {
                binding.edPalpite!!.setText(i)
                flagPalpiteAdicionado = false
            }
        } else {
            var qtMaxCarac = ultimoPalpiteLength
            // With no prior guess the target is qtMaxCaracteresPalpite, so shorter valid guesses
            // need the confirm key to be submitted.
            if (qtMaxCarac <= 0) qtMaxCarac = modalidade.qtMaxCaracteresPalpite
            if (binding.edPalpite.text.toString().replace(".", "").length == qtMaxCarac) {
                val palpiteAdicionado = adicionarPalpite(binding.edPalpite.text.toString())
                if (palpiteAdicionado) binding.edPalpite.setText("")
            }
        }
    }

    /**
     * False is guess mode, true is value mode. In the prize flow the guess grid is swapped for the
     * two prize grids; otherwise a money icon and green tint mark value mode. The setter writes
     * the binding, so it may only be set while the view exists.
     */
    var tecladoParaPagarAposta = false
        set(value) {
            if (inProgramaRP15 && !listOf("0", "X", "!", "h").contains(modalidade.idModalidade)) {
                if (value) {
                    binding.gvPalpites.visibility = View.GONE
                    binding.gvPremios.visibility = View.VISIBLE
                    binding.gvPremiosSelecionaveis.visibility = View.VISIBLE
                } else {
                    binding.gvPalpites.visibility = View.VISIBLE
                    binding.gvPremios.visibility = View.GONE
                    binding.gvPremiosSelecionaveis.visibility = View.GONE
                }
            } else {
                if (value) {
                    binding.edPalpite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_money_24dp, 0, 0, 0)
                    binding.tvPremioPagar.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.green_box))
                } else {
                    binding.tvPremioPagar.backgroundTintList = ResourcesCompat.getColorStateList(resources, R.color.lightGray, null)
                    binding.edPalpite.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
            }
            field = value
        }

    /**
     * Alternates the pay button and the edit label; going back to the pay button also leaves value
     * mode, clears the prize label and restores the group keypad.
     */
    fun swapPremioButtons() {
        if (binding.btPagarAposta.visibility == View.VISIBLE) {
            binding.btPagarAposta.visibility = View.GONE
            binding.tvEditarPalpite.visibility = View.VISIBLE
        } else {
            binding.btPagarAposta.visibility = View.VISIBLE
            binding.tvEditarPalpite.visibility = View.GONE

            tecladoParaPagarAposta = false
            binding.tvPremioPagar.text = ""
            checkSwapTeclados()
        }
    }

    /**
     * Makes the prize pending, shows it formatted with "R$" as the prompt and clears the field for
     * its value.
     */
    fun selecionePremio(premio: Int) {
        premioInformado = premio
        binding.tvPremioPagar.text = "${PremioFormatHelper.formatPremio(premioInformado)} R$ "
        binding.edPalpite.setText("")
    }

    /**
     * The getter returns the adapter's guesses; with ordenarPalpites each guess's numbers are
     * sorted and then the guesses themselves. Example: "34.12" becomes "12.34"; sorting is
     * textual, which matches numeric order for equal-width numbers.
     */
    var palpites: List<String> = emptyList()
        get() {
            return if (modalidade!!.ordenarPalpites) {
                adapter.palpites.map { nList -> nList.split(".").sorted().joinToString(".") }.sorted()
            } else adapter.palpites
        }

    /**
     * Returns an empty string for a valid guess, or the first error found in this order: repeated
     * numbers, guess count, same length as before, min/max length, element count, then range of
     * each number.
     */
    fun validatePalpite(palpite: String): String {
        val strWithoutPoints = palpite.replace(".", "")

        //valida se é pra usar dezenas repetidas
        if (!parentActivity.modalidadeSelected.podeRepetirDezena && palpite.split(".").distinct().size != palpite.split(".").size) {
            val palSplit = palpite.split(".")
            val indexList = ArrayList<String>()
            palSplit.indices.forEach { i ->
                (i + 1 until palSplit.size).forEach { j ->
                    if (palSplit[i] == palSplit[j]) indexList.add(palSplit[i])
                }
            }

            removerDezenasDuplicadas()

            return "Essa modalidade nao permite dezenas repetidas (${indexList.joinToString(".")}) foram excluidas.\nFavor corrigir palpite."
        }

        // Checa Máximo de Palpites
        if (adapter.palpites.size >= config.qtdPalpites)
            return "Numero máximo de palpites atingido! " + config.qtdPalpites

        //Checa tamanho do palpite em relação aos outros
        if (ultimoPalpiteLength != 0 && strWithoutPoints.length != ultimoPalpiteLength)
            return "Faça palpites do mesmo tamanho! " + ultimoPalpiteLength

        // Verifica se o palpite respeita tamanho mínimo e máximo
        if (strWithoutPoints.length < modalidade!!.qtMinCaracteresPalpite || strWithoutPoints.length > modalidade!!.qtMaxCaracteresPalpite) {
            return "Tamanho do palpite está errado. Observe o tamanho minimo e maximo do palpite. Min "
                    .plus(modalidade!!.qtMinCaracteresPalpite.div(modalidade.palpiteQtDigitos))
                    .plus(" Max ")
                    .plus(modalidade.qtMaxCaracteresPalpite.div(modalidade.palpiteQtDigitos))
        }



        // Verifica se o palpite está correto
        if (palpite.contains(".")) {
            //Verifica se quantidade de dezenas em uma aposta de grupo/dezena esta de acordo
            if (palpite.split(".").size < modalidade!!.qtMinCaracteresPalpite / modalidade.palpiteQtDigitos) {
                return "Numero minimo de elementos do palpite nao foi informado. Min: ${modalidade.qtMinCaracteresPalpite / modalidade.palpiteQtDigitos}"
            }

            //verifica se cada dezena esta dentro do limite
            when {
                // For multi-number guesses every number must lie within rangeMin..rangeMax to
                // return valid; otherwise control reaches the range error after the when.
                modalidade.palpiteQtDigitos != modalidade!!.qtMinCaracteresPalpite -> {

                    var isOk = true
                    palpite.split(".").forEach { dezena ->
                        if ((dezena.toLong() < modalidade.rangeMin || (dezena.toLongOrNull() ?: 0) > modalidade.rangeMax)) {
                            isOk = false
                        }
                    }

                    if (isOk) return ""
                }
                palpite.split(".").any { dezena -> dezena.toLong() < modalidade.rangeMin || (dezena.toLongOrNull() ?: 0) > modalidade.rangeMax } -> {
                    return "Palpite fora do range permitido ${modalidade.rangeMin} ${modalidade.rangeMax}"
                }
                else -> return ""
            }

            return "Palpite fora do range permitido ${modalidade.rangeMin} ${modalidade.rangeMax}"
        }

        // A guess without dots is compared as one whole number against the range, e.g. "0123" as
        // 123.
        if (palpite.toLong() >= modalidade.rangeMin && (palpite.toLongOrNull() ?: 0) <= modalidade.rangeMax) return ""

        return "Palpite fora do range permitido ${modalidade.rangeMin} ${modalidade.rangeMax}"
    }

    fun removerDezenasDuplicadas() {
        binding.edPalpite.setText(binding.edPalpite.text.split(".").distinct().joinToString("."))
    }

    /**
     * Removes the entry at position from premioSelected; minus drops the first equal element,
     * which is that entry unless an equal one precedes it.
     */
    fun removePremioListener(position: Int) {
        parentActivity.premioSelected = parentActivity.premioSelected.minus(parentActivity.premioSelected[position])
    }

    /**
     * Largest number with qtMinCarac digits, built as all nines: 3 gives 999, and 1 or less gives
     * 9.
     */
    fun calcMaxRange(qtMinCarac: Int): Long {
        var result: Long = 9
        for (i in 1 until qtMinCarac) {
            result = result * 10 + 9
        }
        return result
    }

    /**
     * Shows the group keypad and binds btng_1 to btng_25, each button sending its own label as the
     * typed text; it relies on view, which is set once onCreateView has returned.
     */
    fun createTableForGroup() {
        view?.findViewById<View>(R.id.ll_teclado_grupo)?.visibility = View.VISIBLE


        for (i in 1..25) {
            val resourceID = "btng_$i"
            val resId = resources.getIdentifier(resourceID, "id", context?.packageName)
            val buttonNumber = view?.findViewById<Button>(resId)
            buttonNumber?.setOnClickListener { guessClick(it, buttonNumber.text.toString()) }
        }
    }

    /**
     * Maps a number to its group of four consecutive numbers, padded to two digits, with 0 as
     * group 25. Example: "07" floors 7/4 to 1 and adds 1 for the remainder, giving "02"; "08"
     * gives "02" with no addition.
     */
    private fun convertDezenaEmGrupo(dezena: String): String {
        return if (dezena.toInt() == 0) {
            "25"
        } else {
            (Math.floor(dezena.toDouble() / 4) + if (dezena.toDouble() % 4 == 0.0) 0 else 1).toInt().toString(10).padStart(2, "00".toCharArray()[0])
        }
    }

    /**
     * Same as formatPalpite, but when the current modality is a group one (rangeMax 25) and the
     * source range differs, each number is first converted to its group through
     * convertDezenaEmGrupo.
     */
    fun formatPalpiteReaproveitar(mPalpite: String, rangeAnterior: Long): String {
        var mPalpite = mPalpite
        val isModalidadeGrupo = modalidade.rangeMax == 25L

        val dezenasPermitidas: Int = modalidade!!.qtMaxCaracteresPalpite / modalidade.palpiteQtDigitos
        if (modalidade.palpiteQtDigitos != 1) {
            val splitPalpiteByDezena = StringUtils.split(mPalpite.replace(".", ""), modalidade.palpiteQtDigitos)
                    .let { palpiteTmp ->
                        val list = palpiteTmp.toMutableList()
                        if (isModalidadeGrupo) {
                            palpiteTmp.forEachIndexed { index, dezena ->
                                if (modalidade.rangeMax != rangeAnterior) {
                                    list[index] = convertDezenaEmGrupo(dezena)
                                }
                            }
                        }
                        list
                    }
            // Keeps at most qtMaxCaracteresPalpite / palpiteQtDigitos numbers; extra ones are
            // dropped.
            return splitPalpiteByDezena.subList(0, if (splitPalpiteByDezena.size < dezenasPermitidas) splitPalpiteByDezena.size else dezenasPermitidas).joinToString(".")
        } else {
            if (mPalpite.length > modalidade.qtMaxCaracteresPalpite) {
                mPalpite = mPalpite.substring(0, modalidade.qtMaxCaracteresPalpite)
            }
        }
        return mPalpite
    }

    /**
     * Strips dots, regroups the digits through StringUtils.split into numbers of palpiteQtDigitos,
     * keeps at most the allowed count and joins them with dots; single-digit modalities are only
     * truncated to qtMaxCaracteresPalpite.
     */
    fun formatPalpite(mPalpite: String): String {
        var mPalpite = mPalpite
        val dezenasPermitidas: Int = modalidade!!.qtMaxCaracteresPalpite / modalidade.palpiteQtDigitos
        if (modalidade.palpiteQtDigitos != 1) {
            val splitPalpiteByDezena = StringUtils.split(mPalpite.replace(".", ""), modalidade.palpiteQtDigitos)
            return splitPalpiteByDezena.subList(0, if (splitPalpiteByDezena.size < dezenasPermitidas) splitPalpiteByDezena.size else dezenasPermitidas).joinToString(".")
        } else {
            if (mPalpite.length > modalidade.qtMaxCaracteresPalpite) {
                mPalpite = mPalpite.substring(0, modalidade.qtMaxCaracteresPalpite)
            }
        }
        return mPalpite
    }


    /**
     * Builds a guess of random numbers matching the previous guess length, or the modality minimum
     * when none exists. Each number is ceil(random × max), so it falls in 1..max, and is
     * zero-padded.
     */
    fun generateRandomPalpites(): String {
        var qtdParesNumeros = if (modalidade.palpiteQtDigitos > 1) modalidade.qtMinCaracteresPalpite / modalidade.palpiteQtDigitos else 1

        if (ultimoPalpiteLength > 0)
            qtdParesNumeros = if (modalidade.palpiteQtDigitos > 1) ultimoPalpiteLength / modalidade.palpiteQtDigitos else 1


        var listNumerosRandom = (1..qtdParesNumeros.toLong()).map { Math.ceil(Math.random() * modalidade.rangeMax) }.toMutableList()
        if (modalidade.palpiteQtDigitos == 1) {
            val maxRange = if (ultimoPalpiteLength > 0) ultimoPalpiteLength else modalidade.qtMinCaracteresPalpite
            // For single-digit modalities one number spans the whole length, so its bound is
            // calcMaxRange of that length.
            listNumerosRandom = (1..qtdParesNumeros.toLong()).map { Math.ceil(Math.random() * (calcMaxRange(maxRange))) }.toMutableList()
        }

        //nao pode repetir
        if (!parentActivity.modalidadeSelected.podeRepetirDezena) {
            listNumerosRandom = mutableListOf()
            while (listNumerosRandom.size != qtdParesNumeros) {
                //sorteia ate nao repetir
                val numeroSorteado = Math.ceil(Math.random() * modalidade.rangeMax)
                val indexOf = listNumerosRandom.filter { p -> p == numeroSorteado }
                if (indexOf.isEmpty()) listNumerosRandom.add(numeroSorteado)
            }
        }

        var decimalQtCaracters = if (modalidade.palpiteQtDigitos == 1) {
            if (ultimoPalpiteLength <= 0) modalidade.qtMinCaracteresPalpite else ultimoPalpiteLength
        } else modalidade.palpiteQtDigitos
        // Evaluates back to decimalQtCaracters itself, so the pattern has that many zeros: 2 gives
        // "00" and 7 formats as "07".
        decimalQtCaracters = 0.rangeTo(decimalQtCaracters).toMutableList().drop(1).joinToString("") { p -> "0" }.length
        val format: NumberFormat = DecimalFormat("0".repeat(decimalQtCaracters))

        val palpitesNumerosSorteados = listNumerosRandom.map { i -> format.format(i) }
        return palpitesNumerosSorteados.joinToString(".")
    }

    companion object {
        /**
         * Each read creates a new fragment; no instance is kept.
         */
        val startInstance: JogoTecladoFragment
            get() = JogoTecladoFragment()
    }

    /**
     * Reformats the field in guess mode on every change, detaching itself while writing so setText
     * does not re-enter it, then puts the cursor at the end.
     */
    private inner class PalpitesTradicionalTextWatcher(editText: EditText) : TextWatcher {
        private val editTextWeakReference: WeakReference<EditText>
        private var current = ""

        init {
            editTextWeakReference = WeakReference(editText)
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (modalidade != null && !tecladoParaPagarAposta) {
                if (s.isNotEmpty()) {
                    val cpfStr = s.toString().replace("\\s".toRegex(), "").replace("[R$,.]".toRegex(), "").toDouble()
                    if (s.toString() != current) {
                        val editText = editTextWeakReference.get()
                        editText?.removeTextChangedListener(this)
                        var formatado = ""
                        if (tecladoParaPagarAposta) {
                            formatado = NumberFormat.getCurrencyInstance(Locale("pt", "BR")).format(cpfStr / 100)
                            formatado = formatado.replace("R$", "R$ ")
                        } else formatado = this@JogoTecladoFragment.formatPalpite(s.toString())

                        // current remembers the last formatted output, so text that already
                        // matches it is not rewritten.
                        current = formatado
                        editText?.setText(formatado)
                        editText?.setSelection(formatado.length)
                        editText?.addTextChangedListener(this)
                    }
                }
            }
        }

        override fun afterTextChanged(s: Editable) {}


    }

    /**
     * Tints the given button with the selected color loaded in bindListeners.
     */
    override val SELECT_BUTTON: (v: View) -> Unit = {
        it.backgroundTintList = selected_colorstatelist_button
    }

    override val UNSELECT_BUTTON: (v: View) -> Unit = {
        it.backgroundTintList = default_colorstatelist_button
    }

    /**
     * Captures activity state before any view exists: the program flag, config, which must be
     * non-null in MainActivity, the selected modality and a presenter built from the application's
     * defaultApi and defaultPrinter.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        parentActivity = requireActivity() as MainActivity

        inProgramaRP15 = parentActivity.idProgramaRP15

        config = parentActivity.config!!
        modalidade = parentActivity.modalidadeSelected

        presenter = JogoTecladoPresenter((requireActivity().application as RevendaApplication).defaultApi, (requireActivity().application as RevendaApplication).defaultPrinter)
        presenter.attachView(this)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentJogoTecladoBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * After the binding is cleared, any binding access throws until onCreateView runs again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
        _binding = null
    }

    /**
     * setupView, presenter.start, bindListeners and checkParameters run in this order because each
     * later step relies on what the earlier ones set up.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupView()
        presenter.start()
        bindListeners(view)
        checkParameters()

        // In inProgramaRP15, clipboard text containing digits triggers a dialog offering to paste
        // them as guesses.
        if (inProgramaRP15) {
            //VERIFICA CLIPBOARD
            val clipBoardGuess = this.getClipBoardGuess(ClipBoardHelper().getText(context))
            if (clipBoardGuess.isNotEmpty()) showSnackClipboard(clipBoardGuess)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads parentActivity, which works because the Fragment lifecycle calls onAttach before
        // onCreate.
        println("Passou no premio " + parentActivity.premioSelected.size)
    }

    override fun showLoader(flag: Boolean, title: String?, message: String?) {
    }

    override fun showToast(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    override fun showAlert(title: String, message: String) {
        AlertDialog.Builder(context!!)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { dialog, which -> dialog.dismiss() }
            .show()
    }

    /**
     * Resets the typed text, the prizes shared with MainActivity and the bet value; guesses
     * already in the adapter stay.
     */
    override fun clear() {
        binding.edPalpite.setText("")
        parentActivity.premioSelected = emptyList()
        valorAposta = 0.0
    }

    /**
     * COLAR adds the digits as guesses through setClipBoardGuess; IGNORAR clears the clipboard
     * through ClipBoardHelper.
     */
    fun showSnackClipboard(guess: String) {
        getView()
        AlertDialog.Builder(context!!)
            .setMessage("Palpites copiados detectados")
            .setPositiveButton("COLAR") { dialog, which -> setClipBoardGuess(guess) }
            .setNegativeButton("IGNORAR") { dialog, which -> ClipBoardHelper().clearTextClipboard(context) }
            .show()
    }

    fun updatePalpitesListener() {
        // Shows how many guesses the adapter holds.
        binding.tvQtdPalpites.text = "Qtd : " + adapter.palpites.size
    }

    /**
     * Toggles between the digit keypad and the group keypad, for group modalities only; entering
     * value mode shows the digit keypad for typing a value, and leaving it brings the group keypad
     * back.
     */
    fun checkSwapTeclados() {
        //é pra realizar a troca?
        if (flagTecladoGroupActivated) {
            //qual é?
            if (view?.findViewById<View>(R.id.ll_teclado)?.visibility == View.GONE) {
                view?.findViewById<View>(R.id.ll_teclado_grupo)?.visibility = View.GONE
                view?.findViewById<View>(R.id.ll_teclado)?.visibility = View.VISIBLE
            } else {
                view?.findViewById<View>(R.id.ll_teclado_grupo)?.visibility = View.VISIBLE
                view?.findViewById<View>(R.id.ll_teclado)?.visibility = View.GONE
            }
        }
    }

    /**
     * Returns the clipboard text with every non-digit removed, or an empty string for null.
     * Example: "12-34 56" gives "123456".
     */
    private fun getClipBoardGuess(clipText: String?): String {
        clipText?.let {
            val strWithoutSymbols = Regex("\\D+").replace(clipText, "")
            val qtCarac = if (ultimoPalpiteLength <= 0) modalidade.qtMaxCaracteresPalpite else ultimoPalpiteLength
            if (strWithoutSymbols.isNotBlank() && strWithoutSymbols.length % qtCarac == 0) {
                return strWithoutSymbols
            }
            return strWithoutSymbols ?: ""
        } ?: return ""
    }
}

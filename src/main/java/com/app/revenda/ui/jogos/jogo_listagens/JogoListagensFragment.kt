/*
 * Guides the user through up to three picking steps held in listagemAtual: 1 lists the loterias
 * open on the chosen bet date, 2 lists the modalidades shared by every selected loteria, and 3
 * lists premios. After the last step a keyboard or grid fragment is pushed to enter the numbers.
 * carregarListagem rebuilds the single llListagem container for the current step, and the Voltar
 * button decrements the step; reaching 0 pops this fragment off the back stack. Each selection
 * property copies its value into MainActivity through its setter, so a new instance created with
 * the "voltando" or "jogoinserido" arguments can restore or advance the flow in checkParameters.
 * When a ticket to repeat (bilhete) or to change (buscaBilhete) is set, step 1 shows only loterias
 * able to take its modalidades, and confirming copies its palpites into the activity's cart,
 * capped by config.qtdItensCarrinho.
 */
package com.app.revenda.ui.jogos.jogo_listagens

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment

import com.app.revenda.R
import com.app.revenda.RevendaApplication
import com.app.revenda.data.models.ApostaUnico
import com.app.revenda.data.models.BuscaBilhete
import com.app.revenda.data.models.Config
import com.app.revenda.data.models.CreditoOperacao
import com.app.revenda.data.models.Loteria
import com.app.revenda.data.models.Modalidade
import com.app.revenda.data.models.PremioNovo
import com.app.revenda.data.models.Produto
import com.app.revenda.databinding.FragmentJogoListagensBinding
import com.app.revenda.ui.jogos.JogosFragment
import com.app.revenda.ui.jogos.jogoteclado.JogoGridFragment
import com.app.revenda.ui.jogos.jogoteclado.JogoTecladoFragment
import com.app.revenda.ui.main.MainActivity
import com.app.revenda.ui.shopping_cart.ShopCartFragment
import com.app.revenda.utils.Animation
import com.app.revenda.utils.PremioFormatHelper
import com.app.revenda.utils.SoundHelper
import com.app.revenda.utils.StartupDataHelper
import com.app.revenda.utils.extensions.asString
import com.app.revenda.utils.extensions.dateParse
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import java.util.Calendar
import java.util.Date
import java.util.Locale

class JogoListagensFragment : Fragment(), JogoListagensContract.View {

    private var _binding: FragmentJogoListagensBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * through the !!.
     */
    private val binding get() = _binding!!
    lateinit var presenter: JogoListagensPresenter

    /**
     * Assigned in onCreate before checkParameters, because every copying setter below writes to
     * it.
     */
    override lateinit var parentActivity: MainActivity
    /**
     * Filled by loadRealmObject during setupView. The date picker reads dtSistema and
     * maxDiasAgendamento from it, and inserirPalpite reads qtdItensCarrinho.
     */
    override lateinit var config: Config

    /**
     * Loterias ticked in step 1, in tap order; step 2 intersects their modalidades.
     */
    var loteriaMultipleSelected = listOf<Loteria>()
        set(value) {
            field = value
            parentActivity.loteriaMultipleSelected = value
        }

    /**
     * The setter needs a non-null value, because the copy into the activity uses !!.
     */
    var loteriaSelected: Loteria? = null
        set(value) {
            field = value
            parentActivity.loteriaSelected = value!!
        }

    /**
     * Modalidades ticked in step 2. Only the first is played at a time, and checkParameters drops
     * it after its game is inserted so the next one comes up.
     */
    var modalidadeMultipleSelected = listOf<Modalidade>()
        set(value) {
            field = value
            parentActivity.modalidadeMultipleSelected = value
        }

    var modalidadeSelected: Modalidade? = null
        set(value) {
            field = value
            parentActivity.modalidadeSelected = value!!
        }

    /**
     * The activity's copy is sorted ascending by premio, while this field keeps tap order.
     */
    var premioSelected = listOf<PremioNovo>()
        set(value) {
            field = value
            parentActivity.premioSelected = value.sortedBy { it.premio }
        }

    /**
     * Every button built by addButtonListagem, on any step, is appended here;
     * checkModalidadeLoterias unselects them all at once.
     */
    private var btnLoterias = listOf<Button>()
    var produtos = listOf<Produto>()
    var loterias = listOf<Loteria>()
    var modalidades = listOf<Modalidade>()
    var premioButtons = listOf<Button>()
    /**
     * Current step: 0 leaves the fragment, 1 is loterias, 2 is modalidades, 3 is premios. Voltar
     * decrements this value before reloading.
     */
    var listagemAtual = 1
    /**
     * True while the list is being rebuilt after a Voltar tap. The setup methods read it to keep
     * earlier choices and to avoid advancing on their own, and carregarListagem resets it
     * afterwards.
     */
    var blVoltando = false

    var default_colorstatelist_button: ColorStateList? = null
    var selected_colorstatelist_button: ColorStateList? = null

    /**
     * Ticket being repeated. When it is set, checkParameters forces step 1, and confirming the
     * loterias copies its palpites into the cart.
     */
    var bilhete: ApostaUnico.BilheteUnico? = null
    /**
     * Single palpite to repeat. When set, it takes precedence over the bilhete's own palpites in
     * repetirBilhete and checkRepeatLoteria.
     */
    var palpite: ApostaUnico.PalpiteUnico? = null
    /**
     * Ticket being changed. When it is set, confirming the loteria selection rebuilds its bilhetes
     * under each chosen loteria and then returns to the start screen.
     */
    var buscaBilhete: BuscaBilhete? = null

    /**
     * For each bilhete of buscaBilhete, finds the modalidade with the same idModalidade among
     * those the loteria offers and rebuilds a PalpiteUnico from the stored values with
     * CreditoOperacao.Multiplicar. It then inserts that palpite for this loteria. first throws
     * NoSuchElementException when the loteria lacks that modalidade; checkRepeatLoteria keeps such
     * loterias out of step 1. buscaBilhete must be non-null.
     */
    fun alterarBilhete(loteria: Loteria, vezes: Int) {
        buscaBilhete!!.bilhetes.size

        buscaBilhete?.bilhetes?.forEach { jogo ->
            val modalidade = listModalidades(loteria).first { it.idModalidade == jogo.idModalidade }
            val premios = jogo.premios
            val vlAposta = jogo.vlAposta
            val produto = modalidade.produto!!
            val nrRepeticao = jogo.nrRepeticao
            val palpites = jogo.palpites

            var palpite = ApostaUnico.PalpiteUnico(
                vlAposta,
                premios,
                produto,
                modalidade,
                nrRepeticao,
                palpites,
                CreditoOperacao.Multiplicar
            )

            palpite.formatNumeros()
            // The Boolean result is not checked, so once the cart is full each remaining bilhete
            // still reaches the limit check and shows its own toast.
            inserirPalpite(palpite, loteria)
        }
    }

    private fun chamarTelaInicial() {
        var fragment = JogosFragment.getStartInstance()
        parentActivity.pushFragment(fragment)
    }

    fun chamarShopCart() {
        var fragment = ShopCartFragment.getStartInstance()
        // Clears the repeat state and resets the step before the cart is shown.
        this.clear()
        parentActivity.pushFragment(fragment)
    }

    override fun clear() {
        palpite = null
        bilhete = null
        listagemAtual = 1
    }

    /**
     * Marks a list button as chosen. When its circle label is shown (a non-empty labelCircle in
     * addButtonListagem), it spins the circle and swaps in the selected rounded background;
     * otherwise it greys the whole row. btn.parent must be a LinearLayout, or the cast throws.
     */
    override val SELECT_BUTTON: (View) -> Unit = { btn: View ->
        var rlBackground = (btn.parent as LinearLayout)
        var tvTextCircle = (rlBackground.findViewById<TextView>(R.id.tv_circle_text))
        if (tvTextCircle != null && tvTextCircle.visibility == View.VISIBLE) {
            Animation.rotate(tvTextCircle)
            btn.setBackgroundResource(R.drawable.rounded_button_selected)
        } else {
            (btn.parent as LinearLayout).setBackgroundColor(Color.parseColor("#bababa"))
        }
    }

    /**
     * Reverses SELECT_BUTTON: spins the circle the other way and restores the plain rounded
     * background, or turns the row white when there is no circle label.
     */
    override val UNSELECT_BUTTON: (View) -> Unit = { btn: View ->
        var rlBackground = (btn.parent as LinearLayout)
        var tvTextCircle = rlBackground.findViewById<TextView>(R.id.tv_circle_text)
        if (tvTextCircle != null && tvTextCircle.visibility == View.VISIBLE) {
            Animation.rotate(tvTextCircle, 650, 0, -360.0f);
            btn.setBackgroundResource(R.drawable.rounded_button)
        } else {
            (btn.parent as LinearLayout).setBackgroundColor(Color.parseColor("#FFFFFF"))
        }
    }

    /**
     * Rebuilds the list for listagemAtual; it is reached from setupView, from Voltar and from
     * onModalidadeSelected.
     */
    private fun carregarListagem() {
        binding.tvJogar.visibility = View.VISIBLE

        if (listagemAtual == 0) {
            // Step 0 only arises from Voltar on step 1, so the fragment leaves the back stack
            // instead of drawing a list.
            activity?.supportFragmentManager?.popBackStackImmediate()
        } else {
            when (listagemAtual) {
                1 -> setupLoteriaButtons()
                2 -> setupModalidadeButtons()
                3 -> setupPremioButtons()
            }
        }

        if (listagemAtual!=0) {
            binding.svListagem.fullScroll(View.FOCUS_UP)
        }
        // Cleared only after the rebuild, because setupModalidadeButtons and setupPremioButtons
        // read it while drawing.
        blVoltando = false
    }

    override fun showAlert(title: String, message: String) {
        AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { di, which ->
                di.dismiss()
            }.show()

    }

    override fun showLoader(flag: Boolean, title: String?, message: String?) {

    }

    override fun showToast(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    private fun bindListeners() {
        parentActivity.binding.fab.setOnClickListener { view -> onClickAddAposta(view) }
    }

    private fun onClickAddAposta(view: View) {
    }

    /**
     * Opens a date picker that starts on today. Its range runs from the moment it opens up to
     * config.dtSistema plus maxDiasAgendamento days; with maxDiasAgendamento 3, the last day
     * offered is three days after the system date.
     */
    private fun onClickEditTextDatepicker(editText: EditText) {

        val maxDate = Calendar.getInstance()

        // After clear(), only year, month and day are set, so the time fields are left at their
        // defaults and the resulting Date falls at the start of that day. Setting dataAposta
        // updates the activity and the field. The loteria list is then rebuilt, because which
        // loterias are open depends on the date.
        fun dateSet(view: DatePickerDialog, year: Int, monthOfYear: Int, dayOfMonth: Int) {
            maxDate.clear()
            maxDate.set(Calendar.MONTH, monthOfYear)
            maxDate.set(Calendar.YEAR, year)
            maxDate.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            dataAposta = maxDate.time
            setupLoteriaButtons()
        }

        val newMaxDate = Calendar.getInstance(Locale("pt", "BR"))
        newMaxDate.time = config.dtSistema.dateParse("dd/MM/yyyy hh:mm:ss")
        newMaxDate.add(Calendar.DAY_OF_MONTH, config.maxDiasAgendamento);


        val dpd = DatePickerDialog.newInstance(
            ::dateSet,
            maxDate[Calendar.YEAR],
            maxDate[Calendar.MONTH],
            maxDate[Calendar.DAY_OF_MONTH]
        )

        globalOnClick()
        dpd.maxDate = newMaxDate
        // The lower bound is the current moment, so earlier days cannot be picked.
        dpd.minDate = Calendar.getInstance(Locale("pt", "BR"))
        dpd.show(this@JogoListagensFragment.parentFragmentManager, "DatePickerDialog")
    }

    /**
     * Copies into the cart, for one loteria, either the single palpite or every palpite of
     * bilhete. The loop stops at the first false, which happens when the cart limit is reached, so
     * only one toast appears.
     */
    private fun repetirBilhete(loteria: Loteria) {
        if (palpite != null) {
            inserirPalpite(palpite!!, loteria)
        } else {

            if (bilhete?.palpites != null) {
                for (p in bilhete!!.palpites!!.toList()) {
                    if (!inserirPalpite(p, loteria)) {
                        break
                    }
                }
            }
        }
    }

    /**
     * Draws step 1. mudarOrdenacao selects alphabetical order by dsLoteria. The ORDENAR label
     * calls this again with the flag negated, so each tap flips between sorted order and loading
     * order.
     */
    fun setupLoteriaButtons(mudarOrdenacao: Boolean = false) {
        binding.llListagem.removeAllViews()
        listLoterias()
        binding.llData.visibility = View.VISIBLE
        binding.tvJogar.visibility = View.VISIBLE
        binding.tvOrdenacao.visibility = View.VISIBLE
        binding.tvOrdenacao.text = "↕ ORDENAR"
        binding.tvOrdenacao.setOnClickListener { setupLoteriaButtons(!mudarOrdenacao) }
        binding.tvJogar.setOnClickListener { view ->
            globalOnClick(view)
            // Both checks are needed: loteriaSelected can still point to a loteria after the last
            // tick was removed (selectLoteriaButton leaves it set), so the list must also be
            // non-empty.
            if (loteriaSelected!=null && loteriaMultipleSelected.isNotEmpty()) {
                binding.tvOrdenacao.visibility = View.GONE
                // A null loteria means "confirm"; see onLoteriaSelected.
                onLoteriaSelected(null, null)
            } else {
                showToast("Selecione uma loteria")
            }
        }
        var lsLoterias = if (mudarOrdenacao) (loterias.toList().sortedBy { it.dsLoteria }) else loterias

        for (b in lsLoterias) {

            // Only loterias that are active on the bet date, still accept bets for it, and can
            // take the ticket being repeated or changed get a button. dataAposta must already be
            // set, which onViewCreated ensures.
            if (b.estaAtivaNoDia(parentActivity.dataAposta!!) && b.aindaEstaEmTempoDeApostar(parentActivity.dataAposta!!) && checkRepeatLoteria(
                    b
                )
            ) {

                // The circle shows the part of dsLoteria before the first hyphen, or the whole
                // name when it has no hyphen.
                var btnListagem = addButtonListagem(b.dsLoteria, b.dsLoteria.split("-")[0]) { btn: View ->
                    globalOnClick(btn)
                    onLoteriaSelected(b, btn as Button)
                }
                binding.llListagem.addView(btnListagem)

                // Re-ticks the buttons of loterias chosen before the list was redrawn, for example
                // after sorting or after returning from step 2.
                if (loteriaMultipleSelected.isNotEmpty() && loteriaMultipleSelected.contains(b)) {
                    var btn = btnListagem.findViewById<Button>(R.id.btn_listagem_button)

                    SELECT_BUTTON(btn)
                }
            }

        }

    }

    /**
     * Inflates one list row using llListagem for layout params, without attaching it; callers add
     * it themselves. An empty labelCircle hides the circle, which makes SELECT_BUTTON and
     * UNSELECT_BUTTON color the row instead. context must be an Activity for the cast.
     */
    fun addButtonListagem(label: String, labelCircle: String = "", onClick: (View) -> Unit): View {
        var inflater = (context as Activity).layoutInflater
        var view = inflater.inflate(R.layout.jogo_listagen_button, binding.llListagem, false)

        var btn = view.findViewById<Button>(R.id.btn_listagem_button)
        var tvTextCircle = view.findViewById<TextView>(R.id.tv_circle_text)
        btnLoterias = btnLoterias + btn
        btn.text = label
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25F)

        if (labelCircle.isEmpty()) {
            tvTextCircle.visibility = View.INVISIBLE
        } else {
            tvTextCircle.text = labelCircle
        }

        btn.setOnClickListener(onClick)

        return view
    }

    /**
     * A null loteria confirms step 1, and the path depends on state. With buscaBilhete, the ticket
     * is rebuilt for each selected loteria and the start screen is shown. With bilhete, its
     * palpites are repeated per loteria and the cart is shown. Otherwise step 2 is drawn. A
     * non-null loteria is a tap on its button.
     */
    fun onLoteriaSelected(loteria: Loteria?, btn: Button?) {
        if (loteria == null) {

            if (buscaBilhete != null) {

                loteriaMultipleSelected.forEachIndexed { index, loteria ->
                    alterarBilhete(loteria, index + 1)
                }

                chamarTelaInicial()
            } else if (bilhete != null) {
                loteriaMultipleSelected.forEach { repetirBilhete(it) }

                chamarShopCart()
            } else {
                binding.llData.visibility = View.GONE
                binding.llListagem.removeAllViews()
                listagemAtual = 2
                carregarListagem()
            }


        } else {
            // checkModalidadeLoterias may clear the whole selection first, and then
            // selectLoteriaButton adds the tapped loteria as the only one. A tapped loteria that
            // is already selected and compatible gets toggled off instead.
            loteriaSelected = checkModalidadeLoterias(loteria, btn)
            selectLoteriaButton(loteria, btn)
        }


    }

    /**
     * A new loteria is kept alongside the current selection only if it offers at least one
     * modalidade common to all selected loterias. Otherwise every tracked button is unselected and the
     * selection is cleared. loteria must not be null.
     */
    fun checkModalidadeLoterias(loteria: Loteria?, btn: Button?): Loteria {

        val function = { btn: Button -> UNSELECT_BUTTON(btn) }
        var modalidadeLoterias = listModalidades(loteria!!)
        var loteriaMultipleNotContains = mutableListOf<Modalidade>()

        if (loteriaMultipleSelected.isEmpty()) {
            return loteria
        }

        // Builds the set common to all selected loterias. For example, if A offers M1 and M2 and B
        // offers M2 and M3, the common set is M2; a new loteria offering only M3 shares nothing,
        // so the selection is emptied. contains compares by Modalidade equality.
        loteriaMultipleSelected.forEachIndexed { index, loteria ->
            val modalidadesSelecionada = listModalidades(loteria)
            loteriaMultipleNotContains = if (index == 0) modalidadesSelecionada.toMutableList() else loteriaMultipleNotContains.filter { modalidadesSelecionada.contains(it) }.toMutableList()
        }

        // An empty common set (the selected loterias share nothing) also falls through to the
        // clearing below.
        if (loteriaMultipleNotContains.isNotEmpty()) {
            loteriaMultipleNotContains.forEach { modalidadeLoteria ->
                if (modalidadeLoterias.contains(modalidadeLoteria)) {
                    return loteria
                }
            }
        }
        btnLoterias.forEach(function)
        loteriaMultipleSelected = listOf()


        // Returns the tapped loteria on every path; the caller stores it as loteriaSelected.
        return loteria
    }

    /**
     * Decides whether a loteria gets a button in step 1. With buscaBilhete, it must offer a
     * modalidade for each distinct idModalidade of the ticket: with ids A and B but only A
     * offered, the count is 1 against 2, so the loteria is hidden. With no ticket, every loteria
     * passes.
     */
    fun checkRepeatLoteria(loteria: Loteria): Boolean {
        if (buscaBilhete != null) {
            val idsModalidade = buscaBilhete?.bilhetes?.map { it.idModalidade }?.distinct()
            val modalidadesBilhete = listModalidades(loteria).filter { m ->
                idsModalidade?.any { m.idModalidade == it } ?: false
            }
            return modalidadesBilhete.size == (idsModalidade?.size ?: 0)
        }

        if (bilhete != null) {
            // the ticket's own loteria on the same date is not offered again
            if ((bilhete?.idLoteria ?: 0) == loteria.idLoteria
                && (bilhete?.dataApostaAgendamento ?: "") == parentActivity.dataAposta?.asString("dd/MM/yyyy")
            ) {
                return false
            }

            // A single palpite only needs its own modalidade to be offered.
            if (palpite != null) {
                return listModalidades(loteria).any { it.idModalidade == palpite?.idModalidade }
            }

            // Otherwise every distinct modalidade of the bilhete's palpites must be offered; a
            // bilhete with null palpites hides every loteria.
            val idsModalidade = bilhete?.palpites?.map { it.idModalidade }?.distinct() ?: return false
            val modalidadesBilhete = listModalidades(loteria).filter { m ->
                bilhete?.palpites?.any { m.idModalidade == it.idModalidade } ?: false
            }
            return modalidadesBilhete.size == idsModalidade.size
        }

        return true
    }

    /**
     * Returns false with a toast once the activity's cart holds qtdItensCarrinho bilhetes; with a
     * limit of 10 and 10 already stored, the 11th is rejected. Otherwise it adds the palpite under
     * this one loteria, on the bet date formatted dd/MM/yyyy.
     */
    fun inserirPalpite(palpite: ApostaUnico.PalpiteUnico, loteria: Loteria): Boolean {
        if (parentActivity.apostaUnica.bilhetes.size >= config.qtdItensCarrinho) {
            showToast("Limite máximo de itens no carrinho atingido (${config.qtdItensCarrinho}).")
            return false
        }

        parentActivity.apostaUnica.addPalpite(
            palpite.produto,
            palpite.idModalidade,
            parentActivity.dataAposta!!.asString("dd/MM/yyyy"),
            listOf(loteria),
            palpite,
            true
        )
        return true
    }

    /**
     * Gathers the modalidades of every produto that lists this loteria, in produtos order, and
     * stamps each modalidade with its produto. alterarBilhete, setupPremioButtons and
     * chamaJogoTeclado later read that produto. A produto with null modalidades is skipped, and
     * null loterias throws through the !!. A modalidade held by several matching produtos appears
     * once per produto.
     */
    fun listModalidades(loteria: Loteria): List<Modalidade> {
        var lsModalidades: List<Modalidade> = listOf()
        var produtosLoteria = mutableListOf<Produto>()

        //listar produtos

        produtos.forEach { p ->
            var loteriasOfProduto = p.loterias!!.filter { x -> x.idLoteria == loteria.idLoteria }
            if (loteriasOfProduto.any()) {
                produtosLoteria.add(p)
            }
        }

        produtosLoteria.forEach { produto ->
            var modalidadesProduto = produto.modalidades ?: return@forEach

            modalidadesProduto.forEach {
                it.produto = produto
            }

            lsModalidades += modalidadesProduto
        }

        return lsModalidades
    }

    /**
     * Draws step 2 with the modalidades offered by every selected loteria.
     */
    fun setupModalidadeButtons() {
        binding.llListagem.removeAllViews()

        // The header shows the loteria's name when exactly one is ticked.
        binding.tvOrdenacao.text =
            if (loteriaMultipleSelected.size == 1) (loteriaSelected?.dsLoteria) else "Varias lot."
        binding.tvOrdenacao.visibility = View.VISIBLE
        // The empty listener drops the sort action left over from step 1.
        binding.tvOrdenacao.setOnClickListener { }

        binding.tvJogar.setOnClickListener { view ->
            globalOnClick(view)
            if (modalidadeMultipleSelected.isEmpty()) {
                showToast("Selecione uma modalidade")
            } else {
                binding.tvJogar.visibility = View.GONE

                // Only the first ticked modalidade is played now; after its game is inserted,
                // checkParameters drops it and moves on to the next.
                onModalidadeSelected(modalidadeMultipleSelected.first())
            }
        }

        listagemAtual = 2
        modalidades = listOf()

        loteriaMultipleSelected.forEachIndexed { index, loteria ->
            val loteriaModalidades = listModalidades(loteria)

            // The first loteria seeds the list and each later one narrows it to shared entries.
            modalidades = if (index > 0) (modalidades.filter { loteriaModalidades.contains(it) }) else loteriaModalidades
        }

        if (modalidades.size > 1) {
            modalidades.forEach { b ->

                var btnListagem = addButtonListagem(b.dsModalidade, b.dsSigla) { btn: View ->

                    globalOnClick(btn)

                    if (modalidadeMultipleSelected.contains(b)) {
                        UNSELECT_BUTTON(btn)
                        modalidadeMultipleSelected = modalidadeMultipleSelected - b
                    } else {
                        SELECT_BUTTON(btn)
                        modalidadeMultipleSelected = modalidadeMultipleSelected + b
                    }
                }

                if (modalidadeMultipleSelected.contains(b)) {
                    var btn = btnListagem.findViewById<Button>(R.id.btn_listagem_button)
                    SELECT_BUTTON(btn)
                } else {
                    // Drops ticked modalidades that are no longer common, for example after the
                    // loteria selection changed.
                    modalidadeMultipleSelected = modalidadeMultipleSelected.filter { modalidades.contains(it) }
                }

                binding.llListagem.addView(btnListagem)
            }
        } else {
            // With a single common modalidade there is nothing to choose. Going forward, it is
            // picked and step 3 opens. Going back, Voltar is clicked again, so step 2 is skipped
            // and step 1 is shown.
            if (!blVoltando) {
                modalidadeMultipleSelected = listOf(modalidades.first())
                onModalidadeSelected(modalidades.first())
            } else {
                binding.tvVoltar.callOnClick()
            }
        }
    }

    fun onModalidadeSelected(modalidade: Modalidade) {
        binding.llListagem.removeAllViews()
        modalidadeSelected = modalidade

        listagemAtual = 3
        // In the RP15 program, modalidades outside the four fixed ids go straight to number entry
        // without the premio step.
        if (parentActivity.idProgramaRP15 && listOf("0", "X", "!", "h").indexOf(modalidade.idModalidade) == -1) {
            chamaJogoTeclado()
        } else {
            carregarListagem()
        }
    }

    /**
     * Draws step 3, or jumps straight to number entry when no premio choice is needed.
     */
    fun setupPremioButtons() {
        binding.llListagem.removeAllViews()
        binding.tvOrdenacao.visibility = View.VISIBLE
        binding.tvOrdenacao.text = modalidadeSelected?.dsModalidade
        binding.tvOrdenacao.setOnClickListener { }
        // Earlier premio choices are kept only when returning.
        if (!blVoltando) {
            premioSelected = listOf()
        }

        binding.tvJogar.visibility = View.VISIBLE
        binding.tvJogar.setOnClickListener { view ->
            globalOnClick(view)
            chamaJogoTeclado()
        }
        var modalidadesFixo = listOf("0", "X", "!", "h")
        // Stored for Voltar, which decrements it before reloading: 2 makes the next Voltar show
        // loterias, 3 shows modalidades.
        listagemAtual = if (parentActivity.idProgramaRP15) {
            if (modalidadesFixo.indexOf(modalidadeSelected?.idModalidade) == -1) 2 else 3
        } else {
            3
        }

        // Shortcut for a single premio, tipoTeclado 2 or RP15. Non-fixed modalidades skip the
        // premio list, and outside RP15 the first cdPremio is added as the premio. Fixed
        // modalidades fall through to the list.
        if (modalidadeSelected?.cdPremios?.size == 1 || modalidadeSelected?.produto?.tipoTeclado == 2 || parentActivity.idProgramaRP15) {
            if (modalidadesFixo.indexOf(modalidadeSelected?.idModalidade) != -1) {

            } else {
                if (!parentActivity.idProgramaRP15) premioSelected =
                    premioSelected + PremioNovo(
                        modalidadeSelected?.cdPremios?.first()!!
                    )
                chamaJogoTeclado()
                return
            }
        }

        if (modalidadesFixo.indexOf(modalidadeSelected?.idModalidade) != -1) {

            // Fixed modalidades get one button per cdPremio, labelled with that count.
            modalidadeSelected?.cdPremios?.forEach {
                createPremioButton("${it} dezenas", it)
            }
        } else {
            if (parentActivity.idProgramaRP15) {
                setupModalidadeButtons()
            } else {
                // Reached only outside RP15, with more than one premio and a tipoTeclado other
                // than 2.
                modalidadeSelected?.cdPremios?.forEach {
                    var dsPremio = "${PremioFormatHelper.formatPremio(it)} Premio"

                    (Integer.parseInt(
                        it.toString().padStart(2,'0').substring(1)
                    ) == 0 && loteriaSelected!!.qtPremios < 10)
                        .let { dezena ->
                            val nrAposta = if (dezena) 100 else Integer.parseInt(
                                it.toString().padStart(2,'0').substring(1)
                            )

                            // nrAposta takes the digits after the first of the two-digit padded
                            // code. With qtPremios 5, code 15 gives 5 and is shown, while 17 gives
                            // 7 and is hidden. Code 10 gives 0, which counts as 100 while
                            // qtPremios is below 10, so it is hidden; with qtPremios 10 or more, 0
                            // passes.
                            if (nrAposta <= loteriaSelected!!.qtPremios) {
                                createPremioButton(dsPremio, it)
                            }
                        }
                }
            }
        }


    }

    /**
     * Adds a row whose circle shows b. It is tracked in premioButtons so fixed modalidades can
     * untick all of them, and it is pre-ticked when b is already in premioSelected.
     */
    fun createPremioButton(label: String, b: Int) {

        var btnListagem = addButtonListagem(label, b.toString()) { btn: View ->

            globalOnClick(btn)
            onPremioSelected(btn, PremioNovo(b))
        }
        var btn = btnListagem.findViewById<Button>(R.id.btn_listagem_button)
        premioButtons = premioButtons + btn


        binding.llListagem.addView(btnListagem)
        if (premioSelected.map { it.premio }.contains(b)) {
            SELECT_BUTTON(btn)
        }

    }

    /**
     * Fixed modalidades allow a single choice: every premio button is unticked, this one replaces
     * the selection, and number entry opens. Others toggle, up to five: with five chosen, a sixth
     * tap only shows a toast, and tapping a chosen premio removes every entry with that value.
     */
    fun onPremioSelected(btn: View, premio: PremioNovo) {

        var modalidadesFixo = listOf("0", "X", "!", "h")

        if (modalidadesFixo.indexOf(modalidadeSelected?.idModalidade) != -1) {
            premioButtons.forEach(UNSELECT_BUTTON)
            SELECT_BUTTON(btn)
            premioSelected = listOf()
            premioSelected = premioSelected + premio
            chamaJogoTeclado()

        } else {
            if (!premioSelected.map { it.premio }.contains(premio.premio)) {
                if (premioSelected.size>=5) {
                    showToast("São permitidos apenas 5 prêmios.")
                    return
                }
                premioSelected = premioSelected + premio
                SELECT_BUTTON(btn)
            } else {

                premioSelected = premioSelected - premioSelected.filter { x -> x.premio == premio.premio }
                UNSELECT_BUTTON(btn)
            }
        }


    }

    /**
     * Outside RP15, at least one premio is required. tipoTeclado 2 or 3 opens the grid fragment;
     * any other value opens the keyboard fragment.
     */
    fun chamaJogoTeclado() {
        if (premioSelected.isEmpty() && !parentActivity.idProgramaRP15) {
            showAlert("Mobile","Não foi selecionado nenhum prêmio para o jogo.")
            return
        }


        val jogoFragment = if (modalidadeSelected?.produto?.tipoTeclado == 2 || modalidadeSelected?.produto?.tipoTeclado == 3) {
            JogoGridFragment.startInstance
        } else {
            JogoTecladoFragment.startInstance
        }

        parentActivity.pushFragment(jogoFragment)
    }

    /**
     * parentActivity must be set before checkParameters, since the selection setters and checks
     * read it. The presenter is built from the application's api and printer, attached here and
     * detached in onDestroyView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        parentActivity = activity as MainActivity

        checkParameters()

        val application = requireActivity().application as RevendaApplication
        presenter = JogoListagensPresenter(application.defaultApi, application.defaultPrinter)
        presenter.attachView(this)
    }

    /**
     * Reads the step (default 1) and the flags from the arguments, then adjusts the starting step.
     * It runs in onCreate, before any view exists.
     */
    fun checkParameters() {
        listagemAtual = arguments?.getInt("listagem", 1) ?: 1
        blVoltando = arguments?.getBoolean("voltando", false) ?: false
        val blJogoInserido = arguments?.getBoolean("jogoinserido", false) ?: false

        if (blVoltando) {
            // Restores the selections from the activity; the copying setters write the same values
            // back.
            loteriaMultipleSelected = parentActivity.loteriaMultipleSelected
            loteriaSelected = parentActivity.loteriaSelected
            modalidadeMultipleSelected = parentActivity.modalidadeMultipleSelected
            modalidadeSelected = parentActivity.modalidadeSelected
            premioSelected = parentActivity.premioSelected
        }

        // After a game was saved, the first modalidade is done and is dropped. If another remains
        // and needs no premio choice (a single premio outside RP15, or any modalidade in RP15),
        // number entry opens at once and the adjustments below are skipped. If none remain, the
        // user returns to step 2.
        if (blJogoInserido && parentActivity.modalidadeMultipleSelected.isNotEmpty()) {
            modalidadeMultipleSelected = parentActivity.modalidadeMultipleSelected.drop(1)
            if (modalidadeMultipleSelected.isNotEmpty()) {
                modalidadeSelected = modalidadeMultipleSelected.first()
                if (modalidadeSelected?.cdPremios?.size == 1 && !parentActivity.idProgramaRP15) {
                    premioSelected = listOf(
                        PremioNovo(
                                modalidadeSelected?.cdPremios?.first() ?: 0
                            )
                    )
                    chamaJogoTeclado()
                    return
                } else if (parentActivity.idProgramaRP15) {
                    premioSelected = listOf()
                    chamaJogoTeclado()
                    return
                }
            } else {
                listagemAtual = 2
            }
        }

        // For a modalidade with one premio, step 3 would skip straight to number entry, so step 2
        // is shown instead. The activity's modalidadeSelected must be non-null here.
        if (listagemAtual == 3 && parentActivity.modalidadeSelected!!.cdPremios?.size==1) {
            listagemAtual = 2
        }

        // A ticket being repeated always starts at step 1.
        if (bilhete!=null) listagemAtual = 1

        // RP15 has no premio list for a returning user, so step 2 is shown.
        if (parentActivity.idProgramaRP15 && blVoltando && listagemAtual==3) {
            listagemAtual = 2
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        _binding = FragmentJogoListagensBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Defaults the bet date to now when the activity has none; the setter also fills
        // edLoteriaData.
        dataAposta = dataAposta ?: Date()

        setupView()
        presenter.start()
    }

    /**
     * loadRealmObject must run before carregarListagem, because the step-1 list is built from
     * produtos and the date picker reads config.
     */
    private fun setupView() {
        default_colorstatelist_button = ResourcesCompat.getColorStateList(
            activity!!.resources,
            R.color.default_background_bt_tradicional, null
        )

        selected_colorstatelist_button = ResourcesCompat.getColorStateList(
            activity!!.resources,
            R.color.selected_background_bt_tradicional, null
        )
        binding.edLoteriaData.setOnClickListener { onClickEditTextDatepicker(it as EditText) }
        // On step 1, the decrement reaches 0, which pops the fragment.
        binding.tvVoltar.setOnClickListener {
            blVoltando = true
            globalOnClick(it)
            listagemAtual--
            carregarListagem()
        }
        // Hidden until setupLoteriaButtons shows it on step 1.
        binding.llData.visibility = View.GONE

        loadRealmObject()

        carregarListagem()
    }

    /**
     * Collects the distinct loterias of all produtos, keeping the first occurrence of each
     * idLoteria in produtos order. It also resets the step to 1.
     */
    fun listLoterias() {
        listagemAtual = 1
        loterias = listOf()
        produtos.forEach {
            if (it.loterias != null) {
                it.loterias!!.forEach { l ->
                    if (loterias.none { k -> k.idLoteria == l.idLoteria }) {
                        loterias = loterias + l
                    }
                }
            }

        }
    }

    /**
     * Loads produtos and config through StartupDataHelper. Missing produtos become an empty list,
     * which leaves step 1 empty. Returns true in every case.
     */
    fun loadRealmObject(): Boolean {
        val loadedData = StartupDataHelper.loadProdutos()
        var loadConfig = StartupDataHelper.loadConfig()
        produtos = loadedData ?: listOf()
        config = loadConfig

        return true
    }

    /**
     * After this, binding throws; the dataAposta setter uses _binding?. so it only updates the
     * activity.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
        _binding = null
    }

    companion object {
        /**
         * Every read builds a new fragment.
         */
        val startInstance: JogoListagensFragment
            get() = JogoListagensFragment()
    }

    /**
     * Stored only on the activity, so the date outlives this fragment. The setter needs a non-null
     * value and also fills the date field while the view exists.
     */
    var dataAposta: Date?
        get() = parentActivity.dataAposta
        set(value) {
            parentActivity.dataAposta = value
            _binding?.edLoteriaData?.setText(value!!.asString("dd/MM/yyyy"))
        }

    /**
     * Plays the click sound; every tap handler here calls it first.
     */
    fun globalOnClick(view: View? = null) {
        SoundHelper.playSound(requireContext())
    }

    /**
     * Toggles a loteria: adds it and ticks its button, or removes it and unticks. On removal,
     * loteriaSelected moves to the last remaining loteria, or stays on the removed one when the
     * list empties, which is why Jogar also checks the list. btn must be non-null.
     */
    fun selectLoteriaButton(loteria: Loteria?, btn: Button?) {
        if (loteria == null) return

        val selectAll = { btn: View ->
            if(!loteriaMultipleSelected.contains(loteria)) {
                loteriaMultipleSelected = loteriaMultipleSelected + loteria
                SELECT_BUTTON(btn)
            } else {
                loteriaMultipleSelected = loteriaMultipleSelected - loteria
                loteriaMultipleSelected.lastOrNull()?.let { loteriaSelected = it }
                UNSELECT_BUTTON(btn) }
        }

        selectAll(btn!!)
    }
}

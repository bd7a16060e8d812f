/*
 * Turns the keypad screen's chosen numbers into a bet entry on the bet object shared with
 * MainActivity. attachView must run before addBilhete, because it sets the lateinit parentActivity
 * and takes that activity's apostaUnico. addBilhete builds a PalpiteUnico from the activity's
 * selected prize and modalidade and checks it with validateAposta. If the check passes, it adds
 * the palpite once per selected lottery; if not, it shows the message and keeps the cart as it
 * was.
 */
package com.app.revenda.ui.jogos.jogoteclado

import com.app.revenda.data.models.ApostaUnico
import com.app.revenda.data.models.CreditoOperacao
import com.app.revenda.data.remote.ApiInterface
import com.app.revenda.printer.Printer
import com.app.revenda.ui.main.MainActivity
import com.app.revenda.utils.extensions.asString

class JogoTecladoPresenter(
    val apiInterface: ApiInterface,
    val printer: Printer

) : JogoTecladoContract.Presenter {

    private var view: JogoTecladoContract.View? = null
    private lateinit var parentActivity: MainActivity
    /**
     * Empty placeholder until attachView replaces it with parentActivity.apostaUnico. From then
     * on, palpites added here land in the object the activity holds.
     */
    private var aposta: ApostaUnico = ApostaUnico(null, null, null)

    override fun start() {
    }

    override fun attachView(view: JogoTecladoContract.View) {
        this.view = view
        this.parentActivity = view.parentActivity
        aposta = parentActivity.apostaUnico
    }

    override fun detachView() {
        this.view = null
    }

    override fun clear() {
        view?.clear()
    }

    private fun validatePalpites(palpites: List<String>): Boolean {
        return true
    }

    /**
     * Runs its checks in order and returns the first failing message; an empty string means the
     * bet passed. With no config, the caps are 50 tickets and 999.99. For example, a value of
     * 1000.0 fails the third check even when the ticket count is under its cap.
     */
    private fun validateAposta(
        palpites: List<String>,
        valorAposta: Double,
        palpite: ApostaUnico.PalpiteUnico
    ): String {
        if (palpites.isEmpty()) {
            return "Aposta sem palpites! Favor inserir palpites!"
        }
        if (aposta.bilhetes.size >= view?.config?.qtdItensCarrinho ?: 50) {
            return "Máximo de bilhetes atingido ${view?.config?.qtdItensCarrinho}."
        }

        if (valorAposta > view?.config?.vlLimiteJogo ?: 999.99) {
            return "Valor máximo permitido para essa modalidade é ${view?.config?.vlLimiteJogo ?: 999.99}."
        }
        if (palpite.valorPalpiteAcimaDoLimite())
            return "Valor por palpite excede o permitido ${palpite.modalidade.vlLimiteAposta}"

        return ""
    }

    override fun addBilhete(
        palpites: List<String>,
        valorAposta: Double,
        operador: CreditoOperacao
    ): Boolean {
        // An edit first takes the old palpite out of the cart. This keeps it out of the
        // ticket-count check below, and it is re-added only if validation refuses the new one.
        view?.edicaoBilhete?.let { edicaoBilhete ->

            aposta.removePalpite(
                edicaoBilhete,
                view?.edicaoPalpite!!
            )
        }
        val palpite = ApostaUnico.PalpiteUnico(
            valorAposta,
            view?.parentActivity?.premioSelected!!,
            view?.parentActivity?.modalidadeSelected!!.produto!!,
            view?.parentActivity?.modalidadeSelected!!,
            1,
            palpites,
            operador
        )

        // The limit is checked against palpite.valorTotal, not against the valorAposta argument
        // that was passed in.
        val message = validateAposta(palpites, palpite.valorTotal, palpite)
        if (message.isNotEmpty()) {
            // A refused edit puts the old palpite back, so the cart keeps it.
            view?.edicaoBilhete?.let { edicaoBilhete ->
                if (!aposta.bilhetes.contains(edicaoBilhete)) aposta.bilhetes.add(edicaoBilhete)
                edicaoBilhete.palpites.add(view?.edicaoPalpite!!)
                aposta.updateListener?.invoke()
            }
            view?.showAlert("Aviso", message)
            return false
        }

        // Each selected lottery gets its own addPalpite call, which receives a one-item list with
        // that lottery and the date formatted as dd/MM/yyyy.
        view?.parentActivity?.loteriaMultipleSelected?.forEach {
            aposta.addPalpite(
                view?.parentActivity?.modalidadeSelected!!.produto!!,
                view?.parentActivity?.modalidadeSelected!!.idModalidade!!,
                view?.parentActivity?.dataAposta!!.asString("dd/MM/yyyy"),
                listOf(it), palpite,
                true
            )
        }
        view?.showToast("Palpite adicionado!")
        clear()

        return true
    }

    override fun fecharSorteio() {

    }

}

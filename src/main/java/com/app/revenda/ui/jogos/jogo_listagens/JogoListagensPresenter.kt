/*
 * Presents the listing screen. attachView copies the MainActivity and its apostaUnico reference
 * from the view, so it must run before any use of parentActivity, which is lateinit.
 */
package com.app.revenda.ui.jogos.jogo_listagens

import com.app.revenda.data.models.ApostaUnico
import com.app.revenda.data.remote.ApiInterface
import com.app.revenda.printer.Printer
import com.app.revenda.ui.main.MainActivity

class JogoListagensPresenter(
    val apiInterface: ApiInterface,
    val printer: Printer
) : JogoListagensContract.Presenter {

    private var view: JogoListagensContract.View? = null
    /**
     * Placeholder that attachView replaces with the activity's own ApostaUnico.
     */
    private var aposta: ApostaUnico = ApostaUnico(null, null, null)
    private lateinit var parentActivity: MainActivity

    override fun attachView(view: JogoListagensContract.View) {
        this.view = view
        parentActivity = view.parentActivity
        aposta = parentActivity.apostaUnico
    }

    override fun detachView() {
        view = null
    }

    override fun fecharSorteio() {

    }

    override fun start() {

    }

    private fun validateAposta(): Boolean {
        return true
    }

    private fun validatePalpites(palpites: List<String>): Boolean {
        return true
    }

    override fun clear() {
        view?.clear()
    }

    /**
     * If the view is detached, the toast and clear are skipped, but true is still returned.
     */
    override fun addBilhete(palpites: List<String>): Boolean {
        if (!validateAposta()) return false
        view?.showToast("Palpite adicionado!")
        clear()
        return true
    }
}

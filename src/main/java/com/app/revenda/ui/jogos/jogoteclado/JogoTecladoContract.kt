/*
 * Defines the contract for the keypad betting screen. The view exposes the config, the ticket and
 * guess being edited, messages, clearing and its MainActivity. The presenter's addBilhete takes
 * the guesses, the stake and a CreditoOperacao and reports success.
 */
package com.app.revenda.ui.jogos.jogoteclado

import com.app.revenda.data.models.ApostaUnico
import com.app.revenda.data.models.Config
import com.app.revenda.data.models.CreditoOperacao
import com.app.revenda.ui.base.BasePresenter
import com.app.revenda.ui.base.BaseView
import com.app.revenda.ui.main.MainActivity

interface JogoTecladoContract {
    interface View : BaseView {
        var config: Config

        var edicaoBilhete: ApostaUnico.BilheteUnico?
        var edicaoPalpite: ApostaUnico.PalpiteUnico?

        fun showToast(message: String)
        fun showAlert(title: String, message: String)
        fun clear()

        val parentActivity: MainActivity

        val SELECT_BUTTON: (android.view.View) -> Unit
        val UNSELECT_BUTTON: (android.view.View) -> Unit
    }

    interface ParentActivity {
        val apostaUnico: ApostaUnico
    }

    interface Presenter : BasePresenter<View> {
        fun fecharSorteio()
        fun clear()
        fun addBilhete(palpites: List<String>, valorAposta: Double, operador: CreditoOperacao): Boolean
    }
}

/*
 * Declares the view and presenter contract for the prize payment screen. The presenter's
 * suspending calls look up a ticket by CPF, pay through a pix key type and key, and print. The
 * view shows the resulting VerificaPremioResponse or a toast message.
 */
package com.app.revenda.ui.pagamento_premios

import android.content.Context
import com.app.revenda.ui.base.BasePresenter
import com.app.revenda.ui.base.BaseView

interface PagamentoContract {

    interface View: BaseView {
        fun showToast(message: String)
        fun showBilhete(verificaPremioResponse: VerificaPremioResponse)
        fun showInfoBilhete(bilhete: VerificaPremioResponse)
    }

    interface Presenter: BasePresenter<View> {
        suspend fun buscar(cpf: String)
        suspend fun efetuarPagamento(cpf: String, nrTransacao: String, pixTipo: String, pixChave: String)

        suspend fun printBilhete(context: Context, terminalId: String, idTerminal: String)
    }
}

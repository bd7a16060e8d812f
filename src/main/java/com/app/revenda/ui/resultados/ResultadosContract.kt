/*
 * Defines the contract between the results view and its presenter: the presenter requests a result
 * by date and lottery id and prints tickets, and the view shows alerts, toasts and the ticket
 * dialog.
 */
package com.app.revenda.ui.resultados

import android.content.Context
import com.app.revenda.data.models.Impressao
import com.app.revenda.ui.base.BasePresenter
import com.app.revenda.ui.base.BaseView
import java.util.Date

interface ResultadosContract {

    interface View : BaseView {
        fun showAlert(title: String, message: String?)
        fun showBilheteDialog(resposta: Impressao)
        fun showToast(message: String)
        fun clear()
        fun close()
    }

    interface Presenter : BasePresenter<View> {
        /**
         * Suspending, so callers need a coroutine scope to run it.
         */
        suspend fun solicitarResultado(dataEscolhida: Date, idLoteria: Int)
        suspend fun printBilhete(context: Context)
        fun bilheteDidClose()
    }
}

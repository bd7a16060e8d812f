/*
 * Declares the view and presenter pair for ticket search. The presenter searches by terminal, date
 * and game number, or by scanned QR data, and reports back through showToast or
 * chamaListagemComBilhete.
 */
package com.app.revenda.ui.busca_bilhete

import android.content.Context
import com.app.revenda.data.models.BuscaBilhete
import com.app.revenda.ui.base.BasePresenter
import com.app.revenda.ui.base.BaseView

interface BuscaBilheteContract {
    interface View : BaseView {
        fun showToast(message: String)
        fun chamaListagemComBilhete(bilhetes: BuscaBilhete)
    }

    interface Presenter : BasePresenter<View> {
        suspend fun buscar(terminal: String, data: String, nrJogo: String)
        suspend fun buscarQR(dados: String)
        fun print(
            context: Context
        )
    }
}

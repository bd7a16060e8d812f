/*
 * Pairs a view that shows found tickets, toasts and supplies terminal and region ids with a
 * presenter that searches by a pre-ticket code and can print.
 */
package com.app.revenda.ui.busca_pre_bilhete

import android.content.Context

import com.app.revenda.data.models.BuscaBilhete
import com.app.revenda.ui.base.BasePresenter
import com.app.revenda.ui.base.BaseView

interface BuscaPreBilheteContract {
    interface View : BaseView {
        fun chamaListagemComBilhete(bilhetes: BuscaBilhete)
        fun showToast(message: String)
        fun getIdRegiao(): String
        fun getIdTerminal(): String
    }

    interface Presenter : BasePresenter<View>  {
        suspend fun buscar(codigo_pre_bilhete: String)
        fun print(context: Context)
    }
}

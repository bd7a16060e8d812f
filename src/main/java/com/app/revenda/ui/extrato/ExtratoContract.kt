/*
 * Defines the view/presenter pair for the statement screen: the presenter loads a statement for a
 * date range and prints it, and the view holds the type fields, dates and alerts and shows the
 * receipt.
 */
package com.app.revenda.ui.extrato

import android.content.Context

import com.app.revenda.data.models.Impressao
import com.app.revenda.ui.base.BasePresenter
import com.app.revenda.ui.base.BaseView

import java.util.Date

interface ExtratoContract {
    interface View : BaseView {
        var tipoExtrato: String
        var tipoListagem: String
        fun setDataInicial(dataInicial: Date)
        fun setDataFinal(dataFinal: Date)
        fun showAlert(title: String, message: String)
        fun showToast(message: String)
        fun showBilheteExtrato(extrato: Impressao)
    }

    interface Presenter : BasePresenter<View> {
        /**
         * Both dates may be null, and idPromotor and senha default to null, so callers can omit
         * the credentials.
         */
        suspend fun buscarExtrato(dataInicial: Date?, dataFinal: Date?, idPromotor: String? = null, senha: String? = null)
        suspend fun printExtrato(context: Context)
    }
}

/*
 * Declares the contract for the credit sale screen: the presenter's suspend functions take the
 * sale inputs and printing, and the view shows the resulting ticket, toasts and alerts.
 */
package com.app.revenda.ui.venda_credito

import android.content.Context

import com.app.revenda.data.models.BilheteVendaCredito
import com.app.revenda.ui.base.BasePresenter
import com.app.revenda.ui.base.BaseView

interface VendaCreditoContract {

    interface View : BaseView {

        fun showBilheteCredito(bilheteCredito: BilheteVendaCredito)

        fun showToast(message: String)

        fun showAlert(title: String, message: String)

    }

    interface Presenter : BasePresenter<View> {

        /**
         * Receives the phone number twice, once as cellPhone and once as cellPhoneMasked, so the
         * implementation gets both forms without deriving one from the other.
         */
        suspend fun vender(valor: Float, cellPhone: String, cellPhoneMasked: String)

        suspend fun printBilhete(context: Context)

    }
}

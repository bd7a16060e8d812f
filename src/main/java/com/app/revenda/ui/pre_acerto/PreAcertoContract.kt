/*
 * Declares the view and presenter contract for the pre_acerto screen. The presenter fetches the
 * current balance, creates a PixModel for an amount, and checks a pix by id. It also sends a cash
 * submission with an expense value, a promoter id and a password. The view resets the form and
 * shows messages, the balance or an Impressao receipt.
 */
package com.app.revenda.ui.pre_acerto

import com.app.revenda.data.models.Impressao
import com.app.revenda.data.models.PixModel
import com.app.revenda.ui.base.BasePresenter
import com.app.revenda.ui.base.BaseView

interface PreAcertoContract {

    interface View: BaseView {
        fun clearForm()
        fun showToast(message: String)
        fun showAlert(title: String, message: String)
        fun showSaldoAtual(value: Float)
        fun showComprovante(impressao: Impressao)
    }

    interface Presenter: BasePresenter<View> {
        suspend fun buscarSaldoAtual()
        suspend fun gerarPix(
            valorBoleto: Float
        ): PixModel?
        suspend fun verificarPagamentoPix(idPix: String): Boolean?
        suspend fun enviarPreAcertoDinheiro(
            valor: Float,
            valorDespesa: Float,
            idPromotor: String,
            senha: String
        )
    }
}

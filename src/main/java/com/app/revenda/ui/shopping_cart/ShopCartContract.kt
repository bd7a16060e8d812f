/*
 * Defines the MVP contract for the shopping cart screen. The View exposes the cart's ApostaUnico
 * and UI actions such as alerts, toasts, dialogs and the printer connection. The Presenter sends
 * bets, prints tickets and sends WhatsApp messages. Its suspend members must be called from a
 * coroutine.
 */
package com.app.revenda.ui.shopping_cart

import android.content.Context

import com.app.revenda.data.models.ApostaUnico
import com.app.revenda.data.models.RespostaUnico
import com.app.revenda.ui.base.BasePresenter
import com.app.revenda.ui.base.BaseView
import com.app.revenda.ui.main.MainActivity

interface ShopCartContract {
    interface View : BaseView {
        var parentActivity: MainActivity

        val apostaUnico: ApostaUnico

        /**
         * Exibição de dialogo com mensagem e [title] passados por parâmetro.
         */
        fun showAlert(title: String, message: String?, callback: (() -> Unit)? = null)

        /**
         * Exibir mensagem rápida.
         */
        fun showToast(message: String)

        fun showBilheteDialog(resposta: RespostaUnico)

        fun close()

        suspend fun connectBluetoothPrinter()

        fun clear()

        /**
         * Abrir a activity de splash novamente para atualizar.
         */
        fun chamarSplashParaAtualizar()
    }

    interface Presenter : BasePresenter<View> {

        /**
         * Enviar mensagem via whatsapp.
         */
        fun sendWhatsapp(context: Context, celular: String, tipo: String)

        /**
         * Suspends while the bet is sent, taking the cart along with the region and terminal ids
         * as plain strings.
         */
        suspend fun apostar(
            cpf: String,
            aposta: ApostaUnico,
            idRegiao: String,
            idTerminal: String
        )

        fun bilheteDidClose()

        /**
         * Suspends while printing and takes a no-result callback from the caller.
         */
        suspend fun printBilhete(context: Context, callback: () -> Unit)
    }
}

/*
 * Sells phone credit through the API and prints a receipt for the last successful sale. vender
 * splits the phone into DDI, DDD and number, sends the sale event, and on success stores the
 * returned ticket with the masked phone and shows it; server errors and thrown exceptions become
 * alerts. The view is held between attachView and detachView, and every view call is null-safe, so
 * updates are dropped while detached. printBilhete reads the stored ticket, so it should follow a
 * successful vender.
 */
package com.app.revenda.ui.venda_credito

import android.content.Context
import android.graphics.Typeface
import android.util.Log
import com.app.revenda.R
import com.app.revenda.TicketBuilder
import com.app.revenda.TicketItemAlign
import com.app.revenda.data.models.BilheteVendaCredito
import com.app.revenda.data.remote.ApiInterface
import com.app.revenda.data.remote.RevendaAPIEvent
import com.app.revenda.printer.Printer
import com.app.revenda.utils.bitmapFrom
import com.app.revenda.utils.extensions.formatMoney

class VendaCreditoPresenter(val apiInterface: ApiInterface,
                            val printer: Printer) : VendaCreditoContract.Presenter {

    private var view: VendaCreditoContract.View? = null
    /**
     * Set only after a successful sale and read by printBilhete; it keeps the previous ticket when
     * a later sale fails.
     */
    private var bilheteCredito: BilheteVendaCredito? = null

    override suspend fun vender(valor: Float, cellPhone: String, cellPhoneMasked: String) {
        view?.showLoader(true, "Enviando solicitação...", "Enviando solicitação...")
        try {
            // A cellPhone shorter than 4 characters throws in substring here, which the catch
            // below reports as a connection alert.
            try {
                // cellPhone: 2 digits DDI, 2 digits DDD, then the number
                val parametros = mapOf(
                    "VLR_CREDITO" to valor,
                    "NR_DDI" to cellPhone.substring(0, 2),
                    "NR_DDD" to cellPhone.substring(2, 4),
                    "NR_TELEFONE" to cellPhone.substring(4)
                )

                val result = apiInterface.sendEvent(
                    RevendaAPIEvent.venderCredito,
                    parametros,
                    BilheteVendaCredito::class.java
                )

                // The result is accepted only when there is no error and the data is present.
                val bilhete = result.data as BilheteVendaCredito?
                if (result.error == null && bilhete != null) {
                    // The ticket keeps the masked phone for display instead of the raw digits.
                    bilhete.celularCliente = cellPhoneMasked
                    this.bilheteCredito = bilhete
                    view?.showBilheteCredito(bilhete)
                } else {
                    // The server's message is shown when present, otherwise a generic failure
                    // text.
                    view?.showAlert("Atenção", result.error?.message ?: "Não foi possível realizar a venda.")
                }
            } catch (e: Exception) {
                Log.e("VendaCreditoPresenter", "Falha na chamada de rede 'vender'", e)
                view?.showAlert("Erro de Conexão", "Não foi possível se comunicar com o servidor. Verifique sua internet.")
            }
        } finally {
            // Runs after success, alert or exception, so the loader is always hidden.
            view?.showLoader(false)
        }
    }

    override fun attachView(view: VendaCreditoContract.View) {
        this.view = view
    }

    override fun detachView() {
        this.view = null
    }

    override fun start() {}

    override suspend fun printBilhete(context: Context) {
        // Each missing ticket field falls back to an empty string, so printing before any sale
        // still builds a ticket.
        val printerTicket = TicketBuilder()
            .image(bitmapFrom(context, R.drawable.logo))
            .text("COMPROVANTE DE CRÉDITO", align = TicketItemAlign.Center).line()
            .text("TERMINAL: ", typeface = Typeface.DEFAULT_BOLD).text(bilheteCredito?.agente ?: "")
            .text("EMISSÃO: ", typeface = Typeface.DEFAULT_BOLD).text(bilheteCredito?.dataEmissao ?: "").line()
            .text("CÓDIGO DE CRÉDITO", align = TicketItemAlign.Center)
            .text(bilheteCredito?.codigo ?: "", typeface = Typeface.DEFAULT_BOLD, align = TicketItemAlign.Center).line()
            .text("TOTAL: ", typeface = Typeface.DEFAULT_BOLD).text(bilheteCredito?.valorTotal?.formatMoney() ?: "").line()
            .qrCode(bilheteCredito?.codigo ?: "")
            .text("Verifique seu extrato e suas", align = TicketItemAlign.Center)
            .build()
        // The whole ticket is sent to the printer as one image.
        printer.printImage(printerTicket)
    }
}

/*
 * Loads the daily summary from the API and prints it as a ticket image. start1 fetches the
 * summary, caches it in resumo and reports to the attached view. printResumo later reads that
 * cached value, so calling it before a successful load prints the labels with empty values. Every
 * view callback is null-safe, so work that finishes after detachView updates nothing.
 */
package com.app.revenda.ui.resumo_dia

import android.content.Context
import android.graphics.Typeface
import android.util.Log

import com.app.revenda.R
import com.app.revenda.TicketBuilder
import com.app.revenda.TicketItemAlign
import com.app.revenda.data.remote.ApiInterface
import com.app.revenda.data.remote.ApiResult
import com.app.revenda.data.remote.RevendaAPIEvent
import com.app.revenda.printer.Printer
import com.app.revenda.utils.bitmapFrom
import com.app.revenda.utils.extensions.asString
import com.app.revenda.utils.extensions.formatMoney

class ResumoPresenter(
    val apiService: ApiInterface,
    val printer: Printer,
) : ResumoContract.Presenter {

    private var view: ResumoContract.View? = null
    /**
     * Last summary that loaded successfully; any failed load resets it to null so an older summary
     * is not printed.
     */
    private var resumo: ResumoDiaModel? = null

    override fun start() {

    }

    override fun attachView(view: ResumoContract.View) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }

    override suspend fun printResumo(context: Context) {
        // Builds the ticket from top to bottom: logo, title, each bold label followed by its
        // value, then the total and a closing message; a null resumo turns each value into an
        // empty string.
        val ticketBuilder = TicketBuilder()
            .image(context.bitmapFrom(R.drawable.logo))
            .line()
            .text("COMPROVANTE DO RESUMO DO DIA", align = TicketItemAlign.Center)
            .line()
            .text("Data Emissão: ", typeface = Typeface.DEFAULT_BOLD)
            .text("${resumo?.dataEmissao?.asString("dd/MM/yyyy - HH:mm") ?: ""}")
            .text("Terminal: ", typeface = Typeface.DEFAULT_BOLD)
            .text(resumo?.terminal ?: "")
            .text("Quantidade: ", typeface = Typeface.DEFAULT_BOLD)
            .text(resumo?.quantidade?.toString() ?: "")
            .line()
            .text("TOTAL: ", typeface = Typeface.DEFAULT_BOLD)
            .text("${resumo?.valorTotal?.formatMoney() ?: ""}")
            .line()
            .text("Verifique seu extrato e suas", align = TicketItemAlign.Center)
            .text("apostas em www.sorteio-online.example", align = TicketItemAlign.Center)

        // The finished ticket is a single bitmap, sent to the printer as one image.
        val bmp = ticketBuilder.build()
        printer.printImage(bmp)
    }

    override suspend fun start1() {
        // The finally block hides this loader on success, on an API error and on an exception
        // alike.
        view?.showLoader(true, null, "Buscando resumo do dia!")
        try {
            // Sends the request with no payload and asks for the response to be read as a
            // ResumoDiaModel.
            when (val result = apiService.sendEvent(RevendaAPIEvent.resumoDia, null, ResumoDiaModel::class.java)) {
                is ApiResult -> {
                    // A reported error and a missing body both count as failure, and both clear
                    // the cached summary.
                    if (result.error != null || result.data == null) {
                        view?.showToast("Erro ao buscar RESUMO DO DIA!")
                        resumo = null
                    } else {
                        resumo =  result.data
                        view?.showResumoDia(result.data!!)
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception from the call is logged and shown as a connection message instead of
            // being thrown on to the fragment's coroutine.
            Log.e("ResumoPresenter", "Falha na chamada de rede 'start'", e)
            view?.showToast("Erro de conexão. Verifique sua internet.")
            resumo = null
        }  finally {
            view?.showLoader(false)
        }
    }

}

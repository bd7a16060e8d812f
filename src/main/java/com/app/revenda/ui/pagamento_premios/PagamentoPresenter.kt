/*
 * Drives the prize-payment screen: it parses a scanned ticket code, asks the server about the
 * prize, registers the payment and prints a receipt. buscar fills idTerminalOrigem, nrJogo,
 * dtAposta and infoPremioBilhete, and efetuarPagamento and printBilhete reuse them, so buscar has
 * to run first. Both server calls send the same event, with in_operacao set to "Consulta" or
 * "Pgto". Results go to the attached view as loader, toast and display calls, which do nothing
 * after detachView because of the safe calls. isBoletoPrinted lets each registered payment print
 * one receipt.
 */
package com.app.revenda.ui.pagamento_premios

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import com.app.revenda.R
import com.app.revenda.TicketBuilder
import com.app.revenda.TicketItemAlign
import com.app.revenda.data.remote.ApiInterface
import com.app.revenda.data.remote.ApiResult
import com.app.revenda.data.remote.RevendaAPIEvent
import com.app.revenda.printer.Printer
import com.app.revenda.utils.CustomImageHelper
import com.app.revenda.utils.bitmapFrom
import com.app.revenda.utils.extensions.asString
import com.app.revenda.utils.extensions.formatMoney
import java.util.Date
import kotlin.math.roundToInt

class PagamentoPresenter(
        val apiService: ApiInterface,
        val printer: Printer
) : PagamentoContract.Presenter {

    private var view: PagamentoContract.View? = null
    private val idTerminalBaixa = apiService.auth?.id
    /**
     * This runs when the presenter is built, so a null auth or a null idRegiao makes the
     * constructor throw NullPointerException.
     */
    private val idRegiao = apiService.auth?.idRegiao!!
    private var isBoletoPrinted = false

    /**
     * Holds the latest server answer. Both buscar and efetuarPagamento replace it, and
     * printBilhete reads it for the receipt.
     */
    var infoPremioBilhete: VerificaPremioResponse? = null

    lateinit var idTerminalOrigem: String
    lateinit var nrJogo: String
    lateinit var dtAposta: String
    /**
     * The getter rebuilds the value on each read from the first 12 characters of dtAposta, read as
     * ddMMyyyyHHmm. The "00" that buscar appends is dropped. Reading it before dtAposta is set, or
     * when dtAposta is shorter than 12 characters, throws.
     */
    var dtApostaFormatada: String = ""
        get() {
            val dia = dtAposta.substring(0, 2)
            val mes = dtAposta.substring(2, 4)
            val ano = dtAposta.substring(4, 8)
            val hora = dtAposta.substring(8, 10)
            val minuto = dtAposta.substring(10, 12)
            return "$dia/$mes/$ano $hora:$minuto"
        }

    override fun attachView(view: PagamentoContract.View) { this.view = view }

    override fun detachView() { this.view = null }

    override fun start() {}

    override suspend fun buscar(dados: String) {
        view?.showLoader(true, message = "Validando bilhete...")
        try {
            // Substringing logic to parse ticket data
            var result: ApiResult<VerificaPremioResponse>
            try {
                // Code layout: characters 0–5 are the origin terminal, 6–10 the game number and
                // 11–22 the twelve-digit bet date and time. A code shorter than 23 characters
                // throws here and gets the read-error toast.
                idTerminalOrigem = dados.substring(0, 6)
                nrJogo = dados.substring(6, 11)
                val numero = dados.substring(11, 23)
                // Appending "00" turns the 12 digits into a 14-character timestamp ending in zero
                // seconds.
                dtAposta = numero + "00"
                // Joining with & and splitting again puts each value at positions 0–5 for the keys
                // below. A null idTerminalBaixa becomes the text "null" through joinToString.
                val values = listOf(idTerminalBaixa, idTerminalOrigem, nrJogo, dtAposta, idRegiao, "Consulta").joinToString("&")
                val data = values.split("&").let { mapOf(
                        "id_terminal_baixa" to it[0],
                        "id_terminal" to it[1],
                        "nr_jogo" to it[2],
                        "dt_aposta" to it[3],
                        "id_regiao" to it[4],
                        "in_operacao" to it[5]
                )}
                result = apiService.sendEvent(RevendaAPIEvent.verificarPremioBilhete, data, VerificaPremioResponse::class.java)
            } catch(e: IndexOutOfBoundsException) {
                view?.showToast("Erro de leitura do bilhete. Tente novamente.")
                return
            } catch (e: Exception) {
                view?.showToast("Erro de conexão. Verifique sua internet.")
                return
            }

            try {
                if (result.error != null) {
                    view?.showToast(result.error?.message ?: "Erro ao validar bilhete.")
                } else {
                    // If the payload is of another type, this cast throws ClassCastException,
                    // which the catch below reports as a connection error.
                    infoPremioBilhete = result.data as VerificaPremioResponse?
                    if (infoPremioBilhete != null) {
                        view?.showInfoBilhete(infoPremioBilhete!!)
                    } else {
                        view?.showToast("Nenhuma informação de prêmio encontrada.")
                    }
                }

            } catch(e: IndexOutOfBoundsException) {
                view?.showToast("Erro de leitura do bilhete. Tente novamente.")
            }catch (e: Exception) {
                view?.showToast("Erro de conexão. Verifique sua internet.")
            }
        } finally {
            // The finally also runs on the early returns above, so the loader is hidden on those
            // paths too.
            view?.showLoader(false)
        }
    }

    override suspend fun efetuarPagamento(cpf: String, nrTransacao: String, pixTipo: String, pixChave: String) {
        view?.showLoader(true, message = "Registrando pagamento...")
        try {
            // This uses the fields that buscar set. If buscar never assigned them, reading an
            // unset lateinit throws, and the catch below reports it as a connection error.
            val dados = listOf(idTerminalBaixa, idTerminalOrigem, nrJogo, dtAposta, idRegiao, "Pgto").joinToString("&")
            val data = dados.split("&").let { mapOf(
                    "id_terminal_baixa" to it[0],
                    "id_terminal" to it[1],
                    "nr_jogo" to it[2],
                    "dt_aposta" to it[3],
                    "id_regiao" to it[4],
                    "in_operacao" to it[5],
                    "pix_tipo" to pixTipo,
                    "pix_chave" to pixChave
            )}
            val result = apiService.sendEvent(RevendaAPIEvent.verificarPremioBilhete, data, VerificaPremioResponse::class.java)
            if (result.error != null) {
                view?.showToast(result.error?.message ?: "Falha ao registrar pagamento.")
            } else {
                // A new payment clears isBoletoPrinted, so its receipt can be printed once.
                infoPremioBilhete = result.data as VerificaPremioResponse?
                isBoletoPrinted = false
                // When pixTipo is not empty, the submitted Pix values are copied onto the response
                // the view shows. With an empty pixTipo, the server's values are kept.
                if (pixTipo.isNotEmpty()) {
                    infoPremioBilhete?.pixChave = pixChave
                    infoPremioBilhete?.pixTipo = pixTipo
                }
                infoPremioBilhete?.let { view?.showBilhete(it) }
            }
        } catch (e: Exception) {
            view?.showToast("Erro de conexão ao registrar o pagamento.")
        } finally {
            view?.showLoader(false)
        }
    }

    override suspend fun printBilhete(context: Context, terminalId: String, idTerminal: String) {
        if (isBoletoPrinted) {
            view?.showToast("Bilhete já foi impresso!")
            return
        }
        // Set before building the ticket so repeat calls are rejected while printing. A new
        // payment or a failed print resets it, so each payment prints at most once.
        isBoletoPrinted = true

        // An app-supplied ic_impressao.png is used first. If it cannot be loaded, the bundled logo
        // drawable is used.
        val logo = CustomImageHelper(context).getBitmap("ic_impressao.png") ?: bitmapFrom(context, R.drawable.logo)
        // A scale factor of 1.0 keeps the logo at its own size, so a 300x100 bitmap stays 300x100.
        val dimension = 1.0
        val w = (logo.width * dimension).roundToInt()
        val h = (logo.height * dimension).roundToInt()
        val scaledLogo = Bitmap.createScaledBitmap(logo, w, h, false)

        // Each bold label passes dropLine=false, so the next text call prints its value on the
        // same line. If infoPremioBilhete is null, TOTAL is printed empty and IDENTIFICAÇÃO shows
        // "null".
        val ticketBitmap = TicketBuilder()
                .image(scaledLogo)
                .line()
                .text(str = "RECEBIMENTO DE PRÊMIO", align = TicketItemAlign.Center)
                .line()
                .text(str = "TERMINAL: ", typeface = Typeface.DEFAULT_BOLD, dropLine = false)
                .text(str = "$terminalId")
                .text(str = "EMISSÃO: ", typeface = Typeface.DEFAULT_BOLD, dropLine = false)
                .text(str = Date().asString("dd/MM/yyyy - HH:mm"))
                .line()
                .text(str ="Revendedor Nº ${terminalId}, realizou um pagamento de prêmio ao Terminal:${idTerminal}", dropLine = false)
                .line()
                .text(str = "IDENTIFICAÇÃO: ", typeface = Typeface.DEFAULT_BOLD, dropLine = false)
                .text(str = infoPremioBilhete?.idMovimento.toString())
                .text(str = "TERMINAL: ", typeface = Typeface.DEFAULT_BOLD, dropLine = false)
                .text(str = idTerminalOrigem)
                .text(str = "NR JOGO: ", typeface = Typeface.DEFAULT_BOLD, dropLine = false)
                .text(str = nrJogo)
                .text(str = "DT APOSTA: ", typeface = Typeface.DEFAULT_BOLD, dropLine = false)
                .text(str = dtApostaFormatada)
                .text(str = "TOTAL: ", typeface = Typeface.DEFAULT_BOLD, dropLine = false)
                .text(str = "${infoPremioBilhete?.valorPremio?.formatMoney() ?: ""}",
                        typeface = Typeface.DEFAULT_BOLD,
                        fontSize = 28f)
                .text(str = "\n___________________", align = TicketItemAlign.Center)
                .text(str = "Responsavel/${terminalId}", align = TicketItemAlign.Center)
                .text(str = "Verifique seu extrato e suas apostas", align = TicketItemAlign.Center)
                .build()

        try {
            printer.printImage(ticketBitmap)
        } catch (e: Exception) {
            // The flag is cleared so the user can retry the print, and the exception is rethrown
            // so the caller still sees the failure.
            isBoletoPrinted = false
            throw e
        }
    }
}

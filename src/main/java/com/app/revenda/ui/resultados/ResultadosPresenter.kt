/*
 * Fetches lottery results for a chosen date and lottery and shows them as a printable ticket. It
 * can also print that ticket several times through a small counted queue. solicitarResultado sends
 * the crc of any cached result, then uses either the returned data (and caches it) or the cached
 * copy, which it re-stamps. The fetched or cached Impressao is kept in a field that printBilhete
 * reads, so a result must be loaded before printing outputs anything. A view must be attached for
 * dialogs and alerts to show.
 */
package com.app.revenda.ui.resultados

import android.content.Context
import android.util.Log

import com.app.revenda.data.database.CacheType
import com.app.revenda.data.models.Impressao
import com.app.revenda.data.models.ImpressaoData
import com.app.revenda.data.models.Resultado
import com.app.revenda.data.remote.ApiInterface
import com.app.revenda.data.remote.RevendaAPIEvent
import com.app.revenda.printer.Printer
import com.app.revenda.utils.CacheHelper
import com.app.revenda.utils.extensions.asString
import com.app.revenda.utils.extensions.differenceInDays

import java.util.Date
import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class ResultadosPresenter(
    val apiInterface: ApiInterface,
    val printer: Printer,
) : ResultadosContract.Presenter {

    private var view: ResultadosContract.View? = null
    var resposta: Resultado? = null
    private var impressao: Impressao? = null
    private var isBoletoPrinted: Boolean = false


    /**
     * Number of print requests still pending. It is capped at MAX_PRINT_QUEUE by enqueuePrint and
     * drops by one after each print attempt.
     */
    private val printQueue = AtomicInteger(0)
    private val printMutex = Mutex()

    private var isPrinting = false // Controle explícito de impressão em andamento
    val isCurrentlyPrinting: Boolean get() = isPrinting
    val queueSize: Int get() = printQueue.get()

    companion object {
        private const val MAX_PRINT_QUEUE = 3
    }

    override fun attachView(view: ResultadosContract.View) {
        this.view = view
    }

    override fun detachView() {
        this.view = null
    }

    override fun bilheteDidClose() {
        printQueue.set(0) // Zera fila de impressão ao fechar bilhete
        view?.clear()
        view?.close()
    }

    /**
     * Returns false once three requests are pending. For example, a count of 2 becomes 3 and
     * returns true, and the next call returns false.
     */
    fun enqueuePrint(): Boolean {
        val current = printQueue.get()
        if (current >= MAX_PRINT_QUEUE) return false
        printQueue.incrementAndGet()
        return true
    }

    override suspend fun printBilhete(context: Context) {
        // Rejeita se a fila estiver cheia
        if (!enqueuePrint()) {
            return
        }

        // Se já há impressão em andamento, apenas enfileira (será consumido pelo laço em execução)
        if (printQueue.get() >= 1 && isPrinting) {
            return
        }

        // Consome a fila sob o mutex
        printMutex.withLock {
            // Each pass prints the same impressao once, so three queued requests give three
            // copies. A pass with a null impressao still uses up one request.
            while (printQueue.get() > 0) {
                isPrinting = true
                try {
                    impressao?.print(context, printer)
                } catch (e: Exception) {
                    Log.e("ResultadosPresenter", "Erro na impressão: ${e.message}", e)
                } finally {
                    // The count is decremented in finally so a failing print still drains the
                    // queue instead of looping. A negative count, possible when bilheteDidClose
                    // zeroes it during a print, is clamped back to 0.
                    val remaining = printQueue.decrementAndGet()
                    if (remaining < 0) printQueue.compareAndSet(remaining, 0)
                }
            }
            // Cleared only once the queue is empty, so later callers return early while the loop
            // is still running.
            isPrinting = false
        }
    }

    override suspend fun solicitarResultado(dataEscolhida: Date, idLoteria: Int) {
        view?.showLoader(true, "Carregando...", "Carregando...")
        val cache: ImpressaoData? = CacheHelper.getCacheData(
            type = CacheType.RESULTADOS,
            referenceDate = dataEscolhida,
            idLoteria = idLoteria
        )
        // "data" is the day difference between today and the chosen date. "crc" is null when
        // nothing is cached.
        val params = mapOf(
            "data" to Date().differenceInDays(dataEscolhida),
            "lot" to idLoteria,
            "crc" to cache?.crc
        )
        try {
            val result = apiInterface.sendEvent(
                event = RevendaAPIEvent.getResultados,
                data = params,
                type = ImpressaoData::class.java
            )
            result.error?.let { error ->
                view?.showAlert("Atenção!", error.message ?: "Erro desconhecido")
                // This return skips the dialog, but finally still hides the loader.
                return
            }
            if (result.data?.dados != null) {
                // Assumes the server's dados is an Impressao. The new data is cached with its crc
                // for the next request.
                impressao = result.data!!.dados as Impressao
                // Salva no cache
                com.app.revenda.utils.CacheHelper.saveCacheData(
                    CacheType.RESULTADOS,
                    result.data!!,
                    dataEscolhida,
                    result.data!!.crc,
                    idLoteria
                )
            } else {
                impressao = cache?.dados as Impressao?
                val line = impressao?.lines?.size?.minus(1) ?: 0
                impressao?.lines?.get(line)?.text =
                    "EMIS:${Date().asString("dd/MM/yy HH:mm")} DF"
            }
            // The dialog needs both a loaded impressao and an attached view. With no view
            // attached, the alert call does nothing.
            when (impressao != null && view != null) {
                true -> view?.showBilheteDialog(impressao!!)
                else -> view?.showAlert("Atenção!", "Nenhum resultado encontrado para esta data.")
            }

        } catch (e: Exception) {
            // Captura qualquer falha de rede ou servidor
            Log.e("ResultadosPresenter", "Falha na chamada de rede 'solicitarResultado'", e)
            // Mostra uma mensagem de erro genérica para o usuário
            view?.showAlert("Erro de Conexão", "Não foi possível se comunicar com o servidor.")

        } finally {
            // Sempre esconde o loader
            view?.showLoader(false)
        }
    }

    override fun start() {}
}

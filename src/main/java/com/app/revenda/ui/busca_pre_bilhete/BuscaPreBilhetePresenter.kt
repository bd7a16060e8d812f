package com.app.revenda.ui.busca_pre_bilhete

import android.content.Context
import android.util.Log
import com.app.revenda.data.models.BuscaBilhete
import com.app.revenda.data.remote.ApiInterface
import com.app.revenda.data.remote.ApiResult
import com.app.revenda.data.remote.RevendaAPIEvent
import com.app.revenda.printer.Printer

class BuscaPreBilhetePresenter (
    val apiService: ApiInterface,
    val printer: Printer
) : BuscaPreBilheteContract.Presenter {

    /**
     * Every view call goes through ?. so that a detach during the suspended request turns later UI
     * updates into no-ops.
     */
    private var view: BuscaPreBilheteContract.View? = null

    override fun attachView(view: BuscaPreBilheteContract.View) {
        this.view = view
    }

    override fun detachView() {
        this.view = null
    }

    override fun start() {

    }

    override suspend fun buscar(codigo_pre_bilhete: String) {
        // Presentation Layer
        view?.showLoader(show = true, message = "Buscando ...")

        // terminal and regiao are read from the view when the request is built; if the view is
        // already detached they are sent as null.
        try {
            // --- Network Layer ---
            // 1. CONSTRUÇÃO da requisição
            val params = mapOf<String, Any?>(
                "terminal" to view?.getIdTerminal(),
                "regiao" to view?.getIdRegiao(),
                "codigo_pre_bilhete" to codigo_pre_bilhete
            )

            // 2. ENVIO da requisição
            val result: ApiResult<BuscaBilhete> = apiService.sendEvent(
                RevendaAPIEvent.buscaPreBilhete,
                data = params,
                type = BuscaBilhete::class.java
            )

            // 3. TRATAMENTO da resposta vinda da Network
            // A resposta pode ser um erro ou não ...
            // 3.1 Respota em ERRO
            if (result.error != null) {
                // An error wins even if data is also present.
                view?.showToast("Erro ao buscar pré-bilhete.")
            } else {
                // 3.2 Resposta OK (Obter os dados ...)
                if (result.data != null) {
                    val busca = result.data as BuscaBilhete
                    // --- Presentation Layer ---
                    if (busca.bilhetes.isNotEmpty()) {
                        // The listing opens only when at least one bilhete came back; an empty
                        // list gets its own message.
                        view?.chamaListagemComBilhete(busca)
                        view?.showToast("Pré-Bilhete recuperado!")
                    } else {
                        view?.showToast("Não foi encontrado o pré-bilhete informado!")
                    }
                } else {
                    // No error and no data is reported the same as an error.
                    view?.showToast("Erro ao buscar pré-bilhete.")
                }
            }
        } catch (e: Exception) {
            // --- Tratamento de Erro Geral (Rede, Parsing, etc.) ---
            Log.e("BuscaPreBilhete","Falha na chamada de rede 'buscar'", e)
            // Any exception, including parsing, is shown as a connection error.
            view?.showToast("Erro de conexão. Verifique sua internet.")
        } finally {
            // --- Bloco 'finally' ---
            // Este bloco SEMPRE é executado, mesmo se o 'return' foi chamado.
            view?.showLoader(show = false)
        }
    }

    override fun print(context: Context) {
    }


}

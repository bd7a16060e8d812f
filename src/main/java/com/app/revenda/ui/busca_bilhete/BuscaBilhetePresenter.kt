package com.app.revenda.ui.busca_bilhete

import android.content.Context
import android.util.Log

import com.app.revenda.data.models.BuscaBilhete
import com.app.revenda.data.remote.ApiInterface
import com.app.revenda.data.remote.RevendaAPIEvent
import com.app.revenda.printer.Printer

class BuscaBilhetePresenter(
    val apiService: ApiInterface,       // Interface para chamadas de API
    val printer: Printer                // Implementação da impressora
) : BuscaBilheteContract.Presenter {

    /**
     * Null after detachView, so every view call is skipped.
     */
    private var view: BuscaBilheteContract.View? = null

    override fun attachView(view: BuscaBilheteContract.View) {
        this.view = view
    }

    override fun start() {
        // Este método pode ser usado para inicializar qualquer estado necessário
    }

    override suspend fun buscar(terminal: String, data: String, nrJogo: String) {
        view?.showLoader(true, message = "Buscando ...")

        try {
            // Monta o mapa de parâmetros
            val params = mapOf(
                "terminal" to terminal,
                "data" to "$data:00",
                "nr_jogo" to nrJogo
            )

            // A chamada da API e a verificação do resultado ficam dentro do try
            val result = apiService.sendEvent(RevendaAPIEvent.buscaBilhete, params, BuscaBilhete::class.java)

            // A result counts only with no error and non-null data. An empty ticket list is
            // reported as "not found", not as an error.
            if (result.error == null && result.data != null) {
                val resultBilhete = result.data!!
                if (resultBilhete.bilhetes.isNotEmpty()) {
                    view?.chamaListagemComBilhete(resultBilhete)
                    view?.showToast("Bilhete recuperado!")
                } else {
                    view?.showToast("Não foi encontrado o bilhete informado!")
                }
            } else {
                // Resposta de erro da API
                view?.showToast("Erro ao buscar bilhete.")
            }

        } catch (e: Exception) {
            // Captura falhas na chamada de rede
            Log.e("BuscaBilhetePresenter", "Falha na chamada de rede 'buscar'", e)
            // Every exception in the call or in handling the result ends up here with the
            // connection message.
            view?.showToast("Erro de conexão. Verifique sua internet.")

        } finally {
            // O loader é limpo independentemente do resultado
            view?.showLoader(false)
        }
    }

    /**
     * Expects at least 23 characters: 0-5 terminal, 6-10 ticket number, 11-22 date and time as
     * ddMMyyyyHHmm. These become "dd/MM/yyyy HH:mm" for buscar. Shorter input is refused with a
     * reading-error message before the loader is shown.
     */
    override suspend fun buscarQR(dados: String) {
        try {
            val terminal = dados.substring(0, 6)
            val bilhete = dados.substring(6, 11)
            val data = dados.substring(11, 23)
            val dataFormatada =
                "${data.substring(0, 2)}/${data.substring(2, 4)}/${data.substring(4, 8)} ${data.substring(8, 10)}:${data.substring(10, 12)}"
            buscar(terminal, dataFormatada, bilhete)
        } catch (e: IndexOutOfBoundsException) {
            view?.showToast("Erro de leitura do bilhete. Tente novamente.")
        }
    }

    override fun detachView() {
        this.view = null
    }

    override fun print(context: Context) {

    }

}

/*
 * Presenter for the pre-settlement screen: it loads the current balance, sends a cash
 * pre-settlement, generates a PIX charge and checks whether that charge was paid, each through
 * apiService.sendEvent with a typed result. Each network method shows the view's loader first and
 * hides it in finally, so the loader closes on success, on an API error and on an exception.
 * Errors reported by the API become an alert with the server message or a fallback text, while
 * thrown exceptions are logged and shown as a connection alert. The receipt returned by a cash
 * pre-settlement is kept so printComprovante can print it later with the injected printer.
 */
package com.app.revenda.ui.pre_acerto

import android.content.Context
import android.util.Log

import com.app.revenda.data.models.Impressao
import com.app.revenda.data.models.PixModel
import com.app.revenda.data.models.PixStatus
import com.app.revenda.data.remote.ApiInterface
import com.app.revenda.data.remote.ApiResult
import com.app.revenda.data.remote.RevendaAPIEvent
import com.app.revenda.printer.Printer

class PreAcertoPresenter(
    val apiService: ApiInterface,
    val printer: Printer
) : PreAcertoContract.Presenter {

    /**
     * Nullable so calls made after detachView reach no view; every view call in this class uses a
     * safe call.
     */
    private var view: PreAcertoContract.View? = null
    private var saldoAtual: Float = 0.0f
    /**
     * Set from each successful cash pre-settlement, so a success with no data clears it;
     * printComprovante reads it.
     */
    private var impressao: Impressao? = null

    override fun attachView(view: PreAcertoContract.View) {
        this.view = view
    }

    override fun detachView() {
        this.view = null
    }

    override fun start() { }

    override suspend fun buscarSaldoAtual() {
        view?.showLoader(true, null, "Carregando Saldo...")
        try {
            val response = apiService.sendEvent(
                RevendaAPIEvent.getSaldoAtual,
                data = null,
                type = Float::class.java
            ) as ApiResult<Float>

            if (response.error == null) {
                // A successful response with no data is shown as a zero balance.
                setSaldoAtual(response.data ?: 0.0f)
            } else {
                // On failure the stored and displayed balance is reset to 0 rather than keeping
                // the previous value.
                setSaldoAtual(0.0f)
                view?.showAlert("Erro", response.error!!.message ?: "Não foi possível carregar o saldo.")
            }
        } catch (e: Exception) {
            Log.e("PreAcertoPresenter", "Falha ao buscar saldo atual", e)
            setSaldoAtual(0.0f)
            view?.showAlert("Erro de Conexão", "Não foi possível se comunicar com o servidor.")
        } finally {
            view?.showLoader(false)
        }
    }

    override suspend fun enviarPreAcertoDinheiro(valor: Float, valorDespesa: Float, idPromotor: String, senha: String) {
        view?.showLoader(true, "", "Enviando Pre-acerto...")
        // The promoter id and password are sent together with both amounts in one body under these
        // keys.
        val requestBody = mapOf(
            "id_promotor" to idPromotor,
            "senha" to senha,
            "valor" to valor,
            "valor_despesa" to valorDespesa
        )

        try {
            val response = apiService.sendEvent(
                RevendaAPIEvent.enviarPreAcertoDinheiro,
                data = requestBody,
                type = Impressao::class.java,
            ) as ApiResult<Impressao>

            if (response.error != null) {
                view?.showAlert("Atenção", response.error!!.message ?: "Não foi possível incluir Pré-Acerto!")
            } else {
                impressao = response.data
                // The receipt is shown only when the response carries one, but the form is cleared
                // on any success.
                impressao?.let { view?.showComprovante(it) }
                view?.clearForm()
            }
        } catch (e: Exception) {
            Log.e("PreAcertoPresenter", "Falha ao enviar pré-acerto", e)
            view?.showAlert("Erro de Conexão", "Não foi possível se comunicar com o servidor.")
        } finally {
            view?.showLoader(false)
        }
    }

    override suspend fun gerarPix(valorBoleto: Float): PixModel? {
        view?.showLoader(true, null, null)
        val requestBody = mapOf("valor" to valorBoleto)

        // try is used as an expression here: the last value of each branch is the result, and
        // finally only hides the loader without changing that result.
        return try {
            val response =
                apiService.sendEvent(
                    RevendaAPIEvent.enviarPreAcertoPix,
                    data = requestBody,
                    type = PixModel::class.java
                ) as ApiResult<PixModel>

            if (response.error != null) {
                view?.showAlert("Atenção", response.error!!.message ?: "Não foi possível gerar Pré-Acerto!")
                null
            } else {
                view?.showToast("Pix gerado com sucesso!")
                response.data
            }
        } catch (e: Exception) {
            Log.e("PreAcertoPresenter", "Falha ao gerar PIX", e)
            view?.showAlert("Erro de Conexão", "Não foi possível se comunicar com o servidor.")
            null
        } finally {
            view?.showLoader(false)
        }
    }

    override suspend fun verificarPagamentoPix(idPix: String): Boolean {
        view?.showLoader(true, null, null)
        val requestBody = mapOf("id" to idPix)

        return try {
            val response =
                apiService.sendEvent(
                    RevendaAPIEvent.validarPreAcertoPix,
                    data = requestBody,
                    type = PixStatus::class.java
                ) as ApiResult<PixStatus>
            if (response.error != null) {
                view?.showAlert("Atenção", response.error!!.message ?: "Não foi possível validar o PIX!")
                false
            } else {
                // Only the exact status string "Pago" counts as paid; any other status or missing
                // data yields false, without an alert.
                response.data?.status == "Pago"
            }
        } catch (e: Exception) {
            Log.e("PreAcertoPresenter", "Falha na chamada de rede 'verificarPagamentoPix'", e)
            view?.showAlert("Erro de Conexão", "Não foi possível se comunicar com o servidor.")
            false
        } finally {
            view?.showLoader(false)
        }
    }

    private fun setSaldoAtual(newSaldo: Float) {
        this.saldoAtual = newSaldo
        view?.showSaldoAtual(newSaldo)
    }

    /**
     * Does nothing when no receipt is stored, for example before the first successful cash
     * pre-settlement.
     */
    suspend fun printComprovante(context: Context) {
        impressao?.print(context, printer)
    }

    private fun printBoleto(boleto: PixModel) {

    }

}

/*
 * Drives the statement (extrato) screen. start fills the view's date range, buscarExtrato fetches
 * a printable Impressao through ApiInterface and shows it, and printExtrato prints whatever was
 * last obtained. attachView must come before start or a fetch, since every view call is a safe
 * call and is skipped while the view is null. When the view's tipoListagem is "extrato", the fetch
 * goes to buscarExtratoNormal, which uses a CRC-tagged cache; other listings send the promoter id
 * and password with no cache. Fetches write the shared impressao field, which printing then reads.
 */
package com.app.revenda.ui.extrato

import android.content.Context
import android.util.Log

import com.app.revenda.data.database.CacheType
import com.app.revenda.data.models.Impressao
import com.app.revenda.data.models.ImpressaoData
import com.app.revenda.data.remote.ApiInterface
import com.app.revenda.data.remote.RevendaAPIEvent
import com.app.revenda.printer.Printer
import com.app.revenda.utils.CacheHelper
import com.app.revenda.utils.extensions.addDays
import com.app.revenda.utils.extensions.asString

import java.util.Calendar
import java.util.Date

class ExtratoPresenter(
    val apiInterface: ApiInterface,
    val printer: Printer

) : ExtratoContract.Presenter {

    private var view: ExtratoContract.View? = null
    /**
     * Last statement obtained; it stays null until a fetch yields one.
     */
    private var impressao: Impressao? = null
    private var dataInicial: Date? = null
    private var dataFinal: Date? = null

    /**
     * For tipoExtrato "diario" the range is today to today. Any other value starts one day
     * earlier, so opening on 10/05 gives 09/05 to 10/05.
     */
    override fun start() {
        val c = Calendar.getInstance()
        if (view?.tipoExtrato == "diario") {
            dataInicial = c.time
            view?.setDataInicial(c.time)
        } else {
            dataInicial = c.time.addDays(-1)
            view?.setDataInicial(c.time.addDays(-1))
        }
        dataFinal = c.time
        view?.setDataFinal(c.time)
    }

    override fun attachView(view: ExtratoContract.View) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }

    override suspend fun buscarExtrato(dataInicial: Date?, dataFinal: Date?, idPromotor: String?, senha: String?) {
        // For the "extrato" listing this loader is shown again and hidden by buscarExtratoNormal,
        // which is why the finally below hides it only for other listings.
        view?.showLoader(true, null, "Carregando...")
        try {
            if (view?.tipoListagem == "extrato") {
                buscarExtratoNormal(dataInicial, dataFinal)
            } else {
                // Only the start date is sent here; dataFinal is ignored for these listings, and a
                // null dataInicial throws into the catch below.
                val params = mapOf(
                    "data" to dataInicial!!.asString("dd/MM/yyyy"),
                    "tipo_extrato" to view?.tipoListagem,
                    "id_promotor" to idPromotor,
                    "senha" to senha
                )
                // This path deserializes straight to Impressao, with no crc wrapper and no cache.
                val response = apiInterface.sendEvent(RevendaAPIEvent.buscarExtrato, params, Impressao::class.java)

                if (response.error == null) {
                    // If the response has neither an error nor data, this throws and the user sees
                    // the connection alert.
                    impressao = response.data!!
                    view?.showBilheteExtrato(impressao!!)
                } else {
                    // Drops the first "ORA-20000:" and everything after the first "!", keeping the
                    // "!", so "ORA-20000: Saldo insuficiente! linha 3" becomes "Saldo
                    // insuficiente!".
                    val error_message = response.error!!.message.toString().replaceFirst("ORA-20000:", "").replaceAfter("!", "").trim()
                    view?.showAlert("Aviso!", error_message)
                }
            }
        } catch (e: Exception) {
            Log.e("ExtratoPresenter", "Falha na chamada de rede 'buscarExtrato'", e)
            view?.showAlert("Erro de Conexão", "Não foi possível se comunicar com o servidor.")
        } finally {
            if (view?.tipoListagem != "extrato") {
                view?.showLoader(false)
            }
        }
    }

    /**
     * The date checks run inside the try, so a null date is reported by this method's catch.
     */
    suspend fun buscarExtratoNormal(dataInicial: Date?, dataFinal: Date?) {
        view?.showLoader(true, null, "Carregando...")

        // The cached entry's crc is sent with the request; a reply without dados falls back to
        // that cached copy.
        try {
            // 1. Pega os dados do Cache
            val cachedData = CacheHelper.getCacheData(CacheType.EXTRATO, dataInicial!!, 0) as ImpressaoData?

            // 2. Parâmetros da chamada
            val params = mapOf(
                "data" to dataInicial.asString("dd/MM/yyyy"),
                "data_final" to dataFinal!!.asString("dd/MM/yyyy"),
                "tipo_extrato" to view?.tipoListagem,
                "crc" to cachedData?.crc
            )

            // A chamada suspende a coroutine
            val response = apiInterface.sendEvent(event = RevendaAPIEvent.buscarExtrato, data = params, type = ImpressaoData::class.java)

            if (response.error == null) {
                // A null data or null dados both count as "no new data" and take the cache branch.
                val apiResponseData = response.data

                if (apiResponseData?.dados != null) {
                    // Caso 1: API retornou novos dados
                    // Salva os novos dados e o CRC no cache
                    impressao = apiResponseData!!.dados

                    // Saved under dataInicial with idLoteria 0, the same key used for the lookup above.
                    CacheHelper.saveCacheData(
                        type = CacheType.EXTRATO,
                        data = response.data!!,
                        referenceDate = dataInicial,
                        crc = apiResponseData.crc,
                        idLoteria = 0
                    )

                } else {
                    // Caso 2: API não retornou dados; usa os dados do cache
                    impressao = cachedData?.dados

                    // Acessa a última linha
                    val lastLine = impressao?.lines?.lastOrNull()
                    // Define a data/hora atual na última linha
                    lastLine?.text = Date().asString("dd/MM/yyyy HH:mm:ss").toString()
                }

                // The alert is shown when neither the reply nor the cache supplied a statement.
                if (impressao != null && view != null) {
                    view?.showBilheteExtrato(impressao!!)
                } else {
                    view?.showAlert("Aviso!", "Nenhum dado de extrato encontrado.")
                }

            } else {
                // Caso 3: API retornou um erro (response.error != null)
                view?.showAlert("Aviso!", response.error!!.message ?: "Erro desconhecido")
            }

        } catch (e: Exception) {
            // Caso 4: Falha na chamada
            Log.e("ExtratoPresenter", "Falha na chamada de rede 'buscarExtrato'", e)
            // Also reached when the cached value is not an ImpressaoData, because the cast above
            // throws.
            view?.showAlert("Erro de Conexão", "Não foi possível se comunicar com o servidor.")

        } finally {
            // Esconde o loader no final
            view?.showLoader(false)
        }
    }

    override suspend fun printExtrato(context: Context) {
        // Does nothing while no statement has been obtained.
        impressao?.print(context, printer)
    }
}

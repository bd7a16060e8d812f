/*
 * Cached ticket within a bet, holding a schedule date, lottery and product ids, its guesses and a
 * list of lottery ids.
 */
package com.app.revenda.data.models

import com.fasterxml.jackson.annotation.JsonIgnore
import java.io.Serializable

class BilheteUnicoCache(
    var dataApostaAgendamento: String = "",
    var idLoteria: Int = 0,
    var idProduto: Int = 0,
    var dsLoteria: String = "",
    var palpites: MutableList<PalpiteUnicoCache> = arrayListOf(),
    var idLoterias: List<Int> = arrayListOf(),
) : Serializable  {
    /**
     * Jackson skips this field, so the resolved Loteria is null after reading from cache.
     */
    @JsonIgnore
    var loteria: Loteria? = null
}

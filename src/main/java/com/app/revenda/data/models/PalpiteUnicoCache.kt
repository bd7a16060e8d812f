/*
 * Holds one bet entry that can be Java-serialized and built by Jackson, since every constructor
 * parameter has a default.
 */
package com.app.revenda.data.models

import com.fasterxml.jackson.annotation.JsonIgnore
import java.io.Serializable

class PalpiteUnicoCache(
    var idModalidade: String = "",
    var nrRepeticao: Int = 0,
    var premios: List<PremioNovo> = mutableListOf(),
    var numeros: List<String> = listOf(),
    var idProduto: Int = 0,
    var operacao: CreditoOperacao = CreditoOperacao.Dividir,
    var valorPalpite: Double = 0.0
) : Serializable {
    /**
     * Jackson neither writes nor reads this field, so it is null after JSON deserialization.
     */
    @JsonIgnore
    var modalidade: Modalidade? = null

    @JsonIgnore
    var produto: Produto? = null
}

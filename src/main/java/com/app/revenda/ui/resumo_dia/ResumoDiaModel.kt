/*
 * Holds one daily summary, read by Jackson through constructor parameters mapped to JSON field
 * names.
 */
package com.app.revenda.ui.resumo_dia

import com.fasterxml.jackson.annotation.JsonProperty

import java.util.Date

class ResumoDiaModel(
    @param:JsonProperty("dataEmissao") var dataEmissao: Date,
    @param:JsonProperty("terminal") var terminal: String,
    @param:JsonProperty("quantidade") var quantidade: Int,
    @param:JsonProperty("valorTotal") var valorTotal: Float
) {
}

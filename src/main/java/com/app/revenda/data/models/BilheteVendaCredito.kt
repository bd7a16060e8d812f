/*
 * Credit-sale ticket parsed from the short JSON keys ter, dt, codigo_acesso and vl, with the
 * customer phone kept outside the JSON.
 */
package com.app.revenda.data.models

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

class BilheteVendaCredito(
    @JsonProperty(value = "ter")
    val agente: String,
    @JsonProperty(value = "dt")
    val dataEmissao: String,
    @JsonProperty(value = "codigo_acesso")
    val codigo: String?,
    @JsonProperty(value = "vl")
    val valorTotal: Float?
) : Serializable {
    /**
     * Jackson ignores this field, so it keeps its initial value after parsing until code sets it.
     */
    @JsonIgnore
    var celularCliente: String = ""
}

package com.app.revenda.ui.pagamento_premios

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * Reply of /aposta/verificarPremioBilhete, to the query ("Consulta") and to the payment ("Pgto").
 * A prize of zero or less means not payable, with ondeRecebeu saying why or where it was paid.
 */
class VerificaPremioResponse(
    @JsonProperty("idAgenciaOriginal")
    var idAgenciaOriginal: String,
    @JsonProperty("valorPremio")
    val valorPremio: Float,
    @JsonProperty("ondeRecebeu")
    val ondeRecebeu: String?,
    @JsonProperty("idMovimento")
    val idMovimento: Long,
    @JsonProperty("inRecebeu")
    val inRecebeu: Boolean,
    @JsonProperty("inPermiteBaixar")
    val inPermiteBaixar: Boolean,
    @JsonProperty("pixChave")
    var pixChave: String?,
    @JsonProperty("pixTipo")
    var pixTipo: String?,
) : Serializable

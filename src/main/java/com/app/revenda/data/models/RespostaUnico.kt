package com.app.revenda.data.models

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * Reply to a bet: the transaction, its date as yyMMddHHmmss and one RespostaBilheteUnico per bilhete sent.
 */
class RespostaUnico(
    @JsonProperty("idTransacao")
    val idTransacao: String?,
    @JsonProperty("dtAposta")
    val dtAposta: Long,
    @JsonProperty("cdSegurancaUnico")
    val cdSegurancaUnico: String?,
    @JsonProperty("bilhetes")
    val bilhetes: List<RespostaBilheteUnico>?,
) : Serializable

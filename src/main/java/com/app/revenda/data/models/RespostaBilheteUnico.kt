package com.app.revenda.data.models

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * One printed ticket of a bet: its game number, draw and the texts printed on it ('#' in resultado is a new line).
 */
class RespostaBilheteUnico(
    @JsonProperty("msgCabecalho")
    val msgCabecalho: String?,
    @JsonProperty("nrJogo")
    val nrJogo: Int,
    @JsonProperty("dtConcurso")
    val dtConcurso: Long,
    @JsonProperty("idConcurso")
    val idConcurso: Int,
    @JsonProperty("milharBrinde")
    val milharBrinde: String?,
    @JsonProperty("resultado")
    val resultado: String?,
    @JsonProperty("teimosinhas")
    val teimosinhas: List<RespostaBilheteUnico>?,
) : Serializable

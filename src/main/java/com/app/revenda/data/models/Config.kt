/*
 * System settings bound by Jackson from upper-case JSON keys: system date and time zone,
 * scheduling day limit, cart and guess counts, and a per-game value limit.
 */
package com.app.revenda.data.models

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * The web view, printing and WhatsApp flags are nullable strings rather than booleans, so callers
 * compare their text and handle null.
 */
class Config(
    @JsonProperty("DT_SYS")
    val dtSistema: String,
    @JsonProperty("TIME_ZONE")
    val timeZone: String?,
    @JsonProperty("IN_AGENDA")
    val maxDiasAgendamento: Int,
    @JsonProperty(value = "QT_IT_CAR")
    val qtdItensCarrinho: Int,
    @JsonProperty(value = "QT_PALP")
    val qtdPalpites: Int,
    @JsonProperty(value = "VL_LIM_JOGO")
    val vlLimiteJogo: Double?,
    @JsonProperty(value = "WEB_VIEW")
    val flagWebView: String?,
    @JsonProperty(value = "ID_PROGRAMA")
    val idPrograma: String?,
    @JsonProperty(value = "IMPRIME_BILHETE")
    val imprimeBilhete: String?,
    @JsonProperty(value = "ENVIA_BILHETE_WHATS")
    val enviaBilheteWhats: String?
    ) : Serializable

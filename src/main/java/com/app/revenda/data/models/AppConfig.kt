/*
 * Application settings that Jackson reads from JSON, with each property bound to an upper-case key
 * such as DS_DNS, NET_TIMEOUT or OPC_APP.
 */
package com.app.revenda.data.models

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * Only the properties typed as nullable, such as listUrl, urlUpdate and funcoes, can come back
 * null. Callers must check those before use.
 */
class AppConfig(
    @JsonProperty("DS_DNS")
    val listUrl: List<String>?,
    @JsonProperty("QT_RETRY")
    val qtRetry: Int,
    @JsonProperty("DS_PWD_ADM")
    val adminPassword: String,
    @JsonProperty("NET_TIMEOUT")
    val networkTimeOut: Int,
    @JsonProperty("URL_UPDATE")
    val urlUpdate: String?,
    @JsonProperty("NET_PROT")
    val netProtocol: String,
    @JsonProperty("GPS_BLOCK_FLAG")
    val gpsBlockFlag: String?,
    @JsonProperty("MSG_VALIDADE_PREMIO")
    val msgValidadePremio: String?,
    @JsonProperty("MSG_RODAPE")
    val msgRodape: String?,
    @JsonProperty("OPC_APP")
    val funcoes: List<Funcao>?
) : Serializable

/*
 * Holds one transaction record that Jackson maps from uppercase JSON keys. Every field is mutable,
 * and only the return date may be null.
 */
package com.app.revenda.data.models

import com.fasterxml.jackson.annotation.JsonProperty
import java.util.Date

class Transacao(
        @JsonProperty("ID_REQUISICAO")
        var id: String,
        @JsonProperty("DT_ENVIO")
        var dataEnvio: Date,
        @JsonProperty("DT_RETORNO")
        var dataRetorno: Date?,
        @JsonProperty("IN_SITUACAO")
        var situacao : String,
        @JsonProperty("DS_TIPO")
        var tipo : String
    )

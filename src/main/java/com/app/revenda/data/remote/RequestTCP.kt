package com.app.revenda.data.remote

import com.fasterxml.jackson.annotation.JsonProperty

/*
    Disponibiliza o tipo padrão de mensagem que as operações aceitam
 */

class RequestTCP<T>(
    @JsonProperty("f")
    var f: String,
    @JsonProperty("i")
    var i: String? = null,
    @JsonProperty("d")
    var d: T?
)

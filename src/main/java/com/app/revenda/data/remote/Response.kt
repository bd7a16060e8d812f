package com.app.revenda.data.remote

import com.fasterxml.jackson.annotation.JsonProperty

/*

    Disponibiliza o tipo padrão de mensagem que o servidor devolve

 */

class Response<T>(
    @JsonProperty("s")
    var success: Boolean,
    @JsonProperty("m")
    var message: String,
    @JsonProperty("d")
    var data: T?
)

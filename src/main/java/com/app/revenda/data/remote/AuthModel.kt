package com.app.revenda.data.remote

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/*
    Autenticação
 */
class AuthModel(
    @JsonProperty("ID")
    var id: String,
    @JsonProperty("ID_REGIAO")
    var idRegiao: String,
    @JsonProperty("TOKEN")
    var token: String? = null,
    @JsonProperty("PASS")
    var password: String? = null,
) : Serializable

package com.app.revenda.data.models

import com.app.revenda.data.remote.AuthModel
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * Reply of the startup event (dataN): the terminal, the data's crc and what the app is set up with.
 */
class StartupInfoNovo(
    @JsonProperty("terminalData")
    val terminalData: AuthModel?,
    @JsonProperty("crc")
    val crc: Int?,
    @JsonProperty("config")
    val config: Config?,
    @JsonProperty("appConfigs")
    val appConfigs: AppConfig?,
    @JsonProperty("produtos")
    val produtos: List<Produto>?,
) : Serializable

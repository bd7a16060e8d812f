/*
 * Maps the JSON keys status and valor onto fields through Jackson.
 */
package com.app.revenda.data.models

import com.fasterxml.jackson.annotation.JsonProperty

class PixStatus(
    @JsonProperty("status")
    var status: String,
    @JsonProperty("valor")
    var valor: Double
)

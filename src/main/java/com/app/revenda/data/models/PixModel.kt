/*
 * Maps the JSON keys id and pixCod onto fields through Jackson.
 */
package com.app.revenda.data.models

import com.fasterxml.jackson.annotation.JsonProperty

class PixModel(
    @JsonProperty("id")
    var id: String,
    @JsonProperty("pixCod")
    var pixCod: String
)

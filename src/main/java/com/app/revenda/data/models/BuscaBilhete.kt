/*
 * Wraps the Jogo list that Jackson reads from the BILHETE JSON key.
 */
package com.app.revenda.data.models

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

class BuscaBilhete(
    @JsonProperty("BILHETE") var bilhetes: List<Jogo>
) : Serializable

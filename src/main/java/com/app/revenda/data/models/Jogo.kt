/*
 * Jackson-mapped game entry with upper-case JSON keys: modality id, repeat count, guess strings,
 * prize entries and bet value.
 */
package com.app.revenda.data.models

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

class Jogo(
    @JsonProperty("ID_MODALIDADE") var idModalidade: String,
    @JsonProperty("NR_REPETICAO") var nrRepeticao: Int,
    @JsonProperty("DS_PALPITE") var palpites: List<String>,
    @JsonProperty("IN_PREMIO") var premios: List<PremioNovo>,
    @JsonProperty("VL_APOSTA") var vlAposta: Double,
) : Serializable

/*
 * Binds prize data to the short JSON keys PR, VU and VT. A premio above 10 is read as a span of
 * positions, from its first digit to its last.
 */
package com.app.revenda.data.models

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

class PremioNovo(
    @JsonProperty("PR")
    var premio: Int = 0,
    @JsonProperty("VU")
    var valor: Double = 0.0,
    @JsonProperty("VT")
    var valorTotal: Double = 0.0
) :
    Serializable {
    @get:JsonIgnore
    val premioLabel: String
        get() {
            // For example, premio 15 gives "1-5º", while 7 or 10 gives "7º" or "10º".
            return if (premio > 10) {
                "${premio.toString().first()}-${premio.toString().last()}º"
            } else {
                "${premio}º"
            }
        }

    @JsonIgnore
    fun premioSize(): Int {
        return if (premio > 10) {
            // Subtracting one Char from another yields an Int, so for 15 this is '5' - '1' = 4,
            // and the size is 5.
            val k = premio.toString().last() - premio.toString().first()
            k + 1
        } else {
            1
        }
    }

    @JsonIgnore
    override fun toString(): String {
        return premio.toString()
    }
}

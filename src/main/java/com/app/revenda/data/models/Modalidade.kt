/*
 * Carries one modalidade as Jackson maps it from uppercase keys such as ID_MOD and QT_DIG_PALP.
 * The two character limits and tipoCalculoVlPalpite are var, so they can be changed after reading.
 * produto is linked separately.
 */
package com.app.revenda.data.models

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * A way to bet of a product: sizes of a palpite in digits, its range, the prize positions it
 * allows and how its value is calculated.
 */
data class Modalidade(
    @JsonProperty("ID_MOD")
    val idModalidade: String,
    @JsonProperty("DS_MOD")
    val dsModalidade: String,
    @JsonProperty("DS_SIGLA")
    val dsSigla: String,
    @JsonProperty("QT_DIG_PALP")
    val palpiteQtDigitos: Int,
    @JsonProperty("QT_MIN_CAR")
    var qtMinCaracteresPalpite: Int,
    @JsonProperty("QT_MAX_CAR")
    var qtMaxCaracteresPalpite: Int,
    @JsonProperty("RANGE_MIN")
    val rangeMin: Long,
    @JsonProperty("RANGE_MAX")
    val rangeMax: Long,
    @JsonProperty("CD_PREMIOS")
    val cdPremios: List<Int>?,
    @JsonProperty("QT_MAX_PALP_SEL")
    val prognosticoMaxPalpitesSelecionaveis: List<Int>?,
    @JsonProperty("REPETE_DEZENA")
    val podeRepetirDezena: Boolean,
    @JsonProperty("ORDENA_PALP")
    val ordenarPalpites: Boolean,
    @JsonProperty("IN_COMBINADA")
    val isCombinada: Boolean,
    @JsonProperty("CALC_COMBINADA")
    val calculoCombinada: Int,
    @JsonProperty("LST_COMBINACOES")
    val lstCombinacoes: List<Int>?,
    @JsonProperty("VL_LIM_APOSTA")
    val vlLimiteAposta: Double,
    @JsonProperty("TP_CALC_VL_PALP")
    var tipoCalculoVlPalpite: List<String>?,
    @JsonProperty("LST_MOD_VALENDO")
    val lstIdModalidadeValendo: List<String>?,
) : Serializable {

    /**
     * Never read from or written to JSON, so it is null after deserialization until code assigns
     * it. As a body property it is left out of the data class equals, hashCode and copy.
     */
    @JsonIgnore
    var produto: Produto? = null

    /**
     * Replaces the generated data class text with dsModalidade alone, so anything that renders a
     * Modalidade as text shows its description.
     */
    override fun toString(): String {
        return dsModalidade
    }
}

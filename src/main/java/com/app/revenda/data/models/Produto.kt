package com.app.revenda.data.models

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * A product of the startup data with its modalidades and loterias; tipoTeclado 2 is the grid keyboard.
 */
class Produto(
    @JsonProperty("ID_PRODUTO")
    val idProduto: Int,
    @JsonProperty("DS_PRODUTO")
    val dsProduto: String,
    @JsonProperty("TP_TECLADO")
    val tipoTeclado: Int?,
    @JsonProperty("MODALIDADES")
    val modalidades: List<Modalidade>?,
    @JsonProperty("LOTERIAS")
    val loterias: List<Loteria>?,
) : Serializable {

    fun getModalidade(id: String): Modalidade? = modalidades?.firstOrNull { it.idModalidade == id }

    override fun toString(): String {
        return dsProduto
    }
}

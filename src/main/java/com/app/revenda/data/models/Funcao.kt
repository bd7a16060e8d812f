/*
 * One app menu option bound by Jackson from OPC_APP keys: name, order, id, label, icons, link and
 * colour.
 */
package com.app.revenda.data.models

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

class Funcao(
    @JsonProperty("NO_OPC_APP")
    val nome: String,
    @JsonProperty("NR_ORD_OPC_APP")
    val ordem: Int,
    @JsonProperty("ID_OPC_APP")
    val id: Int,
    @JsonProperty("DS_OPC_APP")
    val dsLabel: String,
    @JsonProperty("IM_ICO_OPC_APP")
    val imIcone: String,
    @JsonProperty("IM_ICO_MENU_OPC_APP")
    val imIconeLateral: String,
    @JsonProperty("DS_LINK_OPC_APP")
    val dsLink: String,
    @JsonProperty("DS_COR_OPC_APP")
    val dsCor: String
) : Serializable {
    /**
     * Returns only nome, so anything that renders an option through toString shows its name.
     */
    override fun toString(): String {
        return nome
    }
}

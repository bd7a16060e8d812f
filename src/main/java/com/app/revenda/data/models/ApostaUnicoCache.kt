/*
 * Serializable snapshot of one bet kept in cache, with its ids, a version string and a mutable
 * list of cached tickets.
 */
package com.app.revenda.data.models

import java.io.Serializable

class ApostaUnicoCache(
    var idUnico: String? = null,
    var idBilheteUnico: String? = null,
    var idHistorico: String? = "",
    var bilhetes: MutableList<BilheteUnicoCache> = arrayListOf(),
    var version: String = ""
) : Serializable  {
    fun toApostaUnico(aposta: ApostaUnico) {
    }
}

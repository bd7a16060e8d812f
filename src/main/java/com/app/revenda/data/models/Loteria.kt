/*
 * Models a lottery's schedule as read from JSON and answers date questions about it.
 * estaAtivaNoDia checks holidays and the weekday flags. getDateTime builds on it to give the day's
 * limit time. aindaEstaEmTempoDeApostar compares that limit with the current time.
 */
package com.app.revenda.data.models

import com.app.revenda.utils.extensions.asString
import com.app.revenda.utils.extensions.dateParse
import com.app.revenda.utils.extensions.dateTimeNow
import com.app.revenda.utils.extensions.getDayOfTheWeek
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import java.util.Date

data class Loteria(
    @JsonProperty("DS_LOT") val dsLoteria: String,
    @JsonProperty("ID_LOT") val idLoteria: Int,
    @JsonProperty("DS_HS_LIM") val horaLimite: String,
    @JsonProperty("NR_DD_SORT") val nrDiasSorteio: String,
    @JsonProperty("FER") val feriados: List<String>,
    @JsonProperty("QT_PREMIOS") val qtPremios: Int,
) : Serializable {
    /**
     * Appends ":00" to horaLimite, so it is expected as "HH:mm". The result is true only while now
     * is strictly before the limit on the given date's day.
     */
    fun aindaEstaEmTempoDeApostar(date: Date): Boolean {
        val limit = "${date.asString("dd/MM/yyyy")} $horaLimite:00".dateParse("dd/MM/yyyy HH:mm:ss")
        val time = dateTimeNow()
        return limit.time - time.time > 0
    }

    /**
     * Example: with nrDiasSorteio "0111110" and getDayOfTheWeek returning 2, index 1 holds '1', so
     * the filter is empty and the day is active unless it appears in feriados.
     */
    fun estaAtivaNoDia(date: Date): Boolean {
        val filtro: List<String?> =
            feriados.filter { it == date.asString("dd/MM/yyyy") }
        // active when the date is not a holiday and the weekday flag is '1'
        return filtro.isEmpty() && nrDiasSorteio.filterIndexed { idx, it ->
            it != '1' && idx == date.getDayOfTheWeek() - 1
        }.isEmpty()
    }

    /**
     * Returns null on inactive days. Otherwise it returns the given day at horaLimite, parsed
     * without seconds.
     */
    fun getDateTime(date: Date): Date? {
        return if (estaAtivaNoDia(date)) {
            "${date.asString("dd/MM/yyyy")} $horaLimite".dateParse("dd/MM/yyyy HH:mm")
        } else null
    }

    override fun toString(): String {
        return dsLoteria
    }
}

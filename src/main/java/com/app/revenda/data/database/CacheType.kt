/*
 * Gives three cache kinds fixed integer codes, read through value.
 */
package com.app.revenda.data.database

enum class CacheType(val value: Int) {
    RESULTADOS(1),
    BONUS(2),
    EXTRATO(3)
}

/*
 * Defines the single transaction type APOSTA, which toString shows as Aposta.
 */
package com.app.revenda.data.models.enums

enum class TipoTransacao{
    APOSTA{
        override fun toString(): String {
            return "Aposta"
        }
    };

}

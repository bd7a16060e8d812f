/*
 * Chooses between two credit arithmetic modes, dividing or multiplying.
 */
package com.app.revenda.data.models

enum class CreditoOperacao {
    Dividir, Multiplicar
}

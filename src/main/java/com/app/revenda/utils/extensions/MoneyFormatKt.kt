/*
 * Formats numbers either as pt-BR currency, with period grouping and comma decimals, or as plain
 * decimals through String.format in the device's default locale.
 */
@file:JvmName("MoneyFormatKt")

package com.app.revenda.utils.extensions

import java.text.NumberFormat
import java.util.Locale

fun Double.formatMoney() =
    NumberFormat.getCurrencyInstance(Locale("pt", "BR")).format(this)

/**
 * JvmName keeps this function from clashing with the Double extension, which also compiles to a
 * static formatMoney(double).
 */
@JvmName("formatMoneyOf")
fun formatMoney(value: Double) = value.formatMoney()

@JvmName("formatMoneyOfFloat")
fun formatMoney(value: Float) = value.formatMoney()

@JvmName("formatDecimalOf")
fun formatDecimal(value: Double, digitosDecimal: Int) = value.formatDecimal(digitosDecimal)

fun Double.formatDecimal() =
    String.format("%.2f", this)

fun Double.formatDecimal(digitosDecimal:Int) =
    String.format("%.${digitosDecimal}f", this)

fun Float.formatMoney() =
    NumberFormat.getCurrencyInstance(Locale("pt", "BR")).format(this)

fun Float.formatDecimal() =
    String.format("%.2f", this)

fun Int.formatMoney() =
    NumberFormat.getCurrencyInstance(Locale("pt", "BR")).format(this)

/*
 * String extensions that cut a CNPJ into five fixed slices for formatting and hand CPF and CNPJ
 * checks to CpfUtils.
 */
@file:JvmName("CpfUtilsKt")

package com.app.revenda.utils

fun String.formatCnpj() : String {
    return String.format("", substring(0, 2), substring(2, 5), substring(5, 8), substring(8, 12), substring(12, 14))
}

fun String.isValidCnpj() : Boolean {
    return CpfUtils.isValidCNPJ(this)
}
fun String.isValidCpf() : Boolean {
    return CpfUtils.isValidCPF(this)
}

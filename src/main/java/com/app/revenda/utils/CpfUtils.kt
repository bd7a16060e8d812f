/*
 * Validates CPF and CNPJ numbers by recomputing both check digits with checkDigit's modulo-11
 * rule.
 */
package com.app.revenda.utils

/**
 * Check digits of CPF (11 digits) and CNPJ (14 digits) numbers; other characters are ignored.
 */
object CpfUtils {

    fun isValidCPF(cpf: String): Boolean {
        val d = cpf.filter { it.isDigit() }.map { it - '0' }
        // Repeated digits such as 11111111111 pass the arithmetic, so they are rejected first.
        if (d.size != 11 || d.distinct().size == 1) return false
        // Digit 9 uses weights 10 down to 2 over the first nine digits; digit 10 uses weights 11
        // down to 2 over the first ten.
        return (9..10).all { n -> d[n] == checkDigit(d.take(n), (n + 1 downTo 2).toList()) }
    }

    fun isValidCNPJ(cnpj: String): Boolean {
        val d = cnpj.filter { it.isDigit() }.map { it - '0' }
        if (d.size != 14 || d.distinct().size == 1) return false
        val weights = listOf(6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2)
        return (12..13).all { n -> d[n] == checkDigit(d.take(n), weights.takeLast(n)) }
    }

    private fun checkDigit(digits: List<Int>, weights: List<Int>): Int {
        val rest = digits.zip(weights).sumOf { (a, b) -> a * b } % 11
        // A rest of 0 or 1 gives 0; a rest of 7 gives 4.
        return if (rest < 2) 0 else 11 - rest
    }
}

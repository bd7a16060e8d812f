/*
 * Counting helpers for guess pricing: factorials, arrangements, combinations and the number of
 * distinct orderings of a guess's digits.
 */
package com.app.revenda.utils

import kotlin.math.pow

class CombinacaoHelper {
    companion object {
        /**
         * n!/(n-k)!, for example arranjoSimples(4, 2) = 24 / 2 = 12; factorials above 12! overflow
         * Int.
         */
        fun arranjoSimples(numero: Int, tamanhoArranjo: Int): Int {
            if (numero < tamanhoArranjo) return 0
            return fatorial(numero) / fatorial(numero - tamanhoArranjo)
        }

        /**
         * Computes n!, k! and (n-k)! in Long and divides: combinacao(4, 2) = 24 / (2 * 2) = 6.
         */
        fun combinacao(tamanhoPalpite: Int, tamanhoArranjo: Int): Int {
            var q1: Long = 1
            var q2: Long = 1
            var q3: Long = 1
            var k1 = tamanhoPalpite
            var k2 = tamanhoArranjo
            var k3 = tamanhoPalpite - tamanhoArranjo
            while (k1 > 0) {
                q1 *= k1.toLong()
                k1--
            }
            while (k2 > 0) {
                q2 *= k2.toLong()
                k2--
            }
            while (k3 > 0) {
                q3 *= k3.toLong()
                k3--
            }

            return (q1 / (q2 * q3)).toInt()
        }

        /**
         * Distinct characters to the power of the length: "1123" with length 2 gives 3^2 = 9.
         */
        fun combinacaoComRepeticao(palpite: String, tamanhoArranjo: Int): Int {
            val realAranjo = palpite.toCharArray().distinct().size.toDouble()
            val q = realAranjo.pow(tamanhoArranjo).toInt()
            return q
        }

        fun combinacaoSimples(numero: Int, tamanhoArranjo: Int): Int {
            if (numero < tamanhoArranjo) return 0
            return fatorial(numero) / (fatorial(tamanhoArranjo) * fatorial(numero - tamanhoArranjo))
        }

        /**
         * Recursive; any value below 2 returns 1.
         */
        fun fatorial(numero: Int): Int = if (numero < 2) 1 else numero * fatorial(numero - 1)

        fun inversoes(palpite: String, tamanhoArranjo: Int): Int {
            val digitMap = IntArray(50) { 0 }
            val repetidosMap = IntArray(50) { 0 }
            val trisMap = IntArray(50) { 0 }
            val quadsMap = IntArray(50) { 0 }

            // Subtracting 48 maps '0' to '9' onto slots 0 to 9, so the guess is expected to hold
            // only digits.
            palpite.toCharArray().forEach { digitMap[it.toInt() - 48] = digitMap[it.toInt() - 48] + 1 }

            // Counts the slots with any occurrence, meaning the number of distinct digits.
            val qtdDigitadosDiferentes = List(50) {
                var q = 0
                if (digitMap[it] > 0) q++
                else null
            }.count { it != null }
            // For each digit seen at least twice, its count capped at 2, 3 or 4 is tallied, so
            // trisMap[2] counts pairs and trisMap[3] counts digits seen three or more times.
            digitMap.forEachIndexed { i, value ->
                when (value) {
                    0 -> Unit
                    1 -> Unit
                    else -> {
                        repetidosMap[minOf(value, 2)]++
                        trisMap[minOf(value, 3)]++
                        quadsMap[minOf(value, 4)]++
                    }
                }
            }

            // Orderings of the chosen length. For length 2, "1223" gives 6 from three distinct
            // digits plus 1 for "22", so 7. For length 3 it gives 6 + 3 * 2 * 1 = 12. Any other
            // length gives 0.
            return when (tamanhoArranjo) {
                2 -> {
                    arranjoSimples(qtdDigitadosDiferentes, 2) + repetidosMap[2]
                }
                3 -> {
                    arranjoSimples(qtdDigitadosDiferentes, 3) + trisMap[3] + 3 * (qtdDigitadosDiferentes - 1) * (trisMap[3] + trisMap[2])
                }
                4 -> {
                    arranjoSimples(qtdDigitadosDiferentes, 4) + quadsMap[4] + 4 * (qtdDigitadosDiferentes - 1) * (quadsMap[4] + quadsMap[3]) + 6 * (combinacaoSimples(quadsMap[4] + quadsMap[3] + quadsMap[2], 2)) + 12 * (combinacaoSimples(qtdDigitadosDiferentes - 1, 2)) * (quadsMap[4] + quadsMap[3] + quadsMap[2])
                }
                else -> 0
            }
        }

        fun repeticao(palpite: String) {
        }
    }
}

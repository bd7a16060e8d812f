/*
 * Computes multipliers for the value of a guess from the modality's rule list
 * tipoCalculoVlPalpite, the typed numbers and the prize code. Each method returns 1 when its rule
 * is absent, and otherwise a count built with CombinacaoHelper. A null rule list never matches an
 * "== false" check, so every rule applies then. The methods share only the constructor values and
 * do not depend on call order.
 */
package com.app.revenda.utils

import com.app.revenda.data.models.Modalidade

/**
 * premio is read digit by digit: its first digit and, except for multiples of 10, its last digit
 * set a prize range.
 */
class CalculationHelper(val numeros: List<String>, val modalidade: Modalidade, val premio: Int) {
    /**
     * Regras de calculos
     * tipoCalculoVlPalpite
     */
    fun porCombinacaoComRepeticoes() = if (modalidade.tipoCalculoVlPalpite?.contains("combinacaoComRepeticoes") == false) 1
    else numeros.sumBy { CombinacaoHelper.combinacaoComRepeticao(it, modalidade.qtMinCaracteresPalpite!!) }

    fun porCombinacoes() = if (modalidade.tipoCalculoVlPalpite?.contains("combinacoes") == false) 1
    else {
        // Each guess counts as length/2 pairs, and the pairs are chosen qtMinCaracteresPalpite/2
        // at a time, summed over all numbers.
        var qtCombinacao = numeros.sumBy { CombinacaoHelper.combinacao(it.length / 2, modalidade.qtMinCaracteresPalpite!! / 2) }
        if (modalidade.tipoCalculoVlPalpite?.contains("porMultiplicadorX3") ?: true) {
            qtCombinacao *= 3
        }
        val food = (
            when (premio) {
                // Prize span: 13 gives 3 - 1 + 1 = 3, 30 gives 10 - 3 + 1 = 8, and a single digit
                // such as 5 gives 1.
                10, 20, 30, 40, 50, 60, 70, 80, 90 -> 10 - premio.toString().first().toString().toInt() + 1
                else -> premio.toString().last().toString().toInt() - premio.toString().first().toString().toInt() + 1
            }
            )
        // The span must exceed the chosen pair count before it multiplies by combinacao(span,
        // pairs), for example 8 prizes and 2 pairs gives 28.
        if (modalidade.tipoCalculoVlPalpite?.contains("multiplicaPor10") ?: true && food > modalidade.qtMinCaracteresPalpite / 2) {
            qtCombinacao *= CombinacaoHelper.combinacao(food, (modalidade.qtMinCaracteresPalpite / 2))
        }
        qtCombinacao
    }


    fun porInversoes() = if (modalidade.tipoCalculoVlPalpite?.contains("inversoes") == false) 1
    else numeros.sumBy { CombinacaoHelper.inversoes(it, modalidade.qtMinCaracteresPalpite!!) }

    /**
     * Sums the inversions of every number at each length in qtMinCaracteres.
     */
    fun porInversoes2Modalidades(qtMinCaracteres: List<Int>): Int = if (modalidade.tipoCalculoVlPalpite?.contains("inversoes2Modalidades") == false) 1
    else qtMinCaracteres.sumBy {
        numeros.sumBy { numero ->
            CombinacaoHelper.inversoes(numero, it)
        }
    }

    /**
     * Reads the digits of the first rule containing "vlMultiplicadorX", so "vlMultiplicadorX5"
     * gives 5; a null list, no matching rule or no digits throws and yields 1.
     */
    fun porMultiplicador() = try {
        val filter: String = modalidade.tipoCalculoVlPalpite!!.first {
            it.contains("vlMultiplicadorX")
        }
        filter.replace(Regex("[^0-9]"), "").toInt()
    } catch (e: Exception) {
        1
    }

    fun porPremio() = if (modalidade.tipoCalculoVlPalpite?.contains("vlPremioSeparado") == false) 1
    else {
        when (premio) {
            10, 20, 30, 40, 50, 60, 70, 80, 90 -> 11 - premio.toString().first().toString().toInt()
            else -> premio.toString().last().toString().toInt() - premio.toString().first().toString().toInt() + 1
        }
    }

    fun porQtdPalpiteDigitado() = if (modalidade.tipoCalculoVlPalpite?.contains("qtdPalpiteDigitado") == false) 1
    else numeros.size
}

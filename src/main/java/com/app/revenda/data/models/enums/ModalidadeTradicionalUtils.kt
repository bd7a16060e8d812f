/*
 * Builds every ordering of three or four of a palpite's digits, keeping each resulting string
 * once. It also counts simple arrangements using a recursive factorial. The loops keep positions
 * distinct, not digit values, so a repeated digit can appear more than once in a result.
 */
package com.app.revenda.data.models.enums

class ModalidadeTradicionalUtils{
    companion object{


        // Distinct arrangements of three of the palpite's digits
        fun combineCentena(palpite: String) : List<String> {
            val nums = palpite.toCharArray()
            val combineds : MutableList<String> = mutableListOf()

            // Three nested loops pick three different positions, giving n×(n−1)×(n−2) strings
            // before duplicates are removed. A palpite shorter than three characters gives an
            // empty list.
            nums.forEachIndexed { index0, c0 ->
                nums.forEachIndexed { index1, c1 ->
                    if(!index1.equals(index0)) {
                        nums.forEachIndexed { index2, c2 ->
                            if (!index2.equals(index0) &&
                               !index2.equals(index1)
                            ) {
                                combineds.add("$c0$c1$c2")
                            }
                        }
                    }
                }
            }
            // distinct keeps the first occurrence of each string in order, so 112 yields 112, 121
            // and 211 instead of six strings.
            return combineds.distinct()
        }

        // Distinct arrangements of four of the palpite's digits
        fun combineMilhar(palpite: String) : List<String> {
            val nums = palpite.toCharArray()
            val combineds : MutableList<String> = mutableListOf()

            nums.forEachIndexed { index0, c0 ->
                nums.forEachIndexed { index1, c1 ->
                    if(!index1.equals(index0)){
                        val teste = true
                        nums.forEachIndexed{ index2, c2 ->
                            if (!index2.equals(index0) && !index2.equals(index1)) {
                                // The fourth position must differ from all three chosen before.
                                // 1234 gives 24 strings, 1123 gives 12 after distinct, and fewer
                                // than four characters give none.
                                nums.forEachIndexed { index3, c3 ->
                                    if (
                                        !index3.equals(index1) &&
                                        !index3.equals(index0) &&
                                        !index3.equals(index2)
                                    ) {
                                        combineds.add("$c0$c1$c2$c3")
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return combineds.distinct()
        }


        fun fatorial(numero: Int): Int {
            return if (numero == 0) 1 else numero * fatorial(numero - 1)
        }
        /**
         * Computes n!/(n−k)!. For example, 4 and 3 give 24/1 = 24, the same count combineCentena
         * returns for four distinct digits. fatorial is exact in Int only for inputs up to 12.
         */
        fun qtdArranjoSimples(numero: Int, tamanhoArranjo : Int): Int {
            return fatorial(numero) / fatorial(numero - tamanhoArranjo)
        }
    }
}

/*
 * Turns prize numbers into ordinal labels. A value of 10 or more becomes a range from its first
 * digit to its second, a multiple of ten ends the range at the 10th, and 0 stands for the 10th
 * prize.
 */
package com.app.revenda.utils

class PremioFormatHelper {
    companion object{
        fun formatPremio(premio: Int): String {
            return if(premio >= 10) {
                // Examples: 35 gives "3º ao 5º" and 30 gives "3º ao 10º". Only the first two
                // digits are ever read.
                if (premio == 10 || premio == 20 || premio == 30 || premio == 40 || premio == 50 ||
                    premio == 60 || premio == 70 || premio == 80 || premio == 90
                )
                    "${premio.toString()[0]}º ao 10º"
                else
                    "${premio.toString()[0]}º ao ${premio.toString()[1]}º"
            }else {
                // 0 stands for the 10th prize
                if (premio == 0)
                    "10º"
                else
                    "${premio}º"
            }
        }

        fun  formatPremio(premios: List<Int>, index: Int = -1): String{
            if(index != -1){
                return formatPremio(premios[index])
            }else{
                // Without an index, all prizes are joined with commas, so [1, 35] gives "1º, 3º ao
                // 5º".
                return premios.joinToString(", "){formatPremio(it)}
            }
        }
    }

}

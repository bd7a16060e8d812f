/*
 * Lists the traditional modalities, each with a display label and a one-letter id. Each entry also
 * sets how its palpite is shaped: digits per number, highest number, input mask and how many
 * numbers it holds. Every entry reports Produto.Tradicional.
 */
package com.app.revenda.data.models.enums

enum class ModalidadeTradicional: ModalidadeJogo {
    Milhar {
        override fun toString(): String {
            return "Milhar"
        }
    },
    Centena {
        override fun toString(): String {
            return "Centena"
        }
    },
    MilharCombinada {
        override fun toString(): String {
            return "Milhar Combinada"
        }
    },
    CentenaCombinada {
        override fun toString(): String {
            return "Centena Combinada"
        }
    },
    Dezena {
        override fun toString(): String {
            return "Dezena"
        }
    },
    DuplaDezenas {
        override fun toString(): String {
            return "Dupla de Dezenas"
        }
    },
    TernoDezenas{
        override fun toString(): String {
            return "Terno de Dezenas"
        }
    };

    /**
     * Returns a run of zeros whose length is the digit count of one number, matching getMaxNumber:
     * four for 9999, three for 999 and two for 99.
     */
    fun getPalpiteFormat() : String{
        return when(this){
            Milhar,MilharCombinada -> "0000"
            Centena,CentenaCombinada -> "000"
            Dezena,DuplaDezenas, TernoDezenas -> "00"
            else -> "0"
        }
    }

    fun getMaxNumber() : Int{
        return when(this){
            Milhar,MilharCombinada -> 9999
            Centena,CentenaCombinada -> 999
            Dezena,DuplaDezenas, TernoDezenas -> 99
            else -> 0
        }
    }

    /**
     * Each # stands for one digit and each dash separates two numbers, so the number of ## groups
     * equals getQtdNums. For example, TernoDezenas has three groups and returns 3.
     */
    fun getMask() : String{
        return when(this){
            Milhar,MilharCombinada -> "####"
            Centena,CentenaCombinada -> "###"
            Dezena-> "##"
            DuplaDezenas -> "##-##"
            TernoDezenas->"##-##-##"
        }
    }




    fun getQtdNums() : Int{
        return when(this){
            DuplaDezenas -> 2
            TernoDezenas ->3
            else-> 1
        }
    }

    override fun getId() =
        when(this){
            Milhar->"M"
            Centena ->"C"
            MilharCombinada ->"N"
            CentenaCombinada ->"F"
            Dezena ->"Z"
            DuplaDezenas -> "D"
            TernoDezenas ->"T"
        }


    /**
     * True only for the two entries that hold more than one number, the same ones for which
     * getQtdNums returns above 1.
     */
    fun isAllPremios() : Boolean{
        return when (this) {
            DuplaDezenas,TernoDezenas -> true
            else -> false
        }
    }



    override fun getProduto(): Produto {
        return Produto.Tradicional
    }
}

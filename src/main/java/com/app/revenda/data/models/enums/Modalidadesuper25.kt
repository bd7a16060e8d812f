/*
 * Lists the three super25 modalities with display labels and one-letter ids. isAllPremios is true
 * for Dupla and Terno but false for Simples, and every entry reports Produto.super25.
 */
package com.app.revenda.data.models.enums

enum class Modalidadesuper25: ModalidadeJogo {
    Simples{
        override fun toString(): String {
            return "Simples"
        }
    },
    Dupla {
        override fun toString(): String {
            return "Dupla"
        }
    },Terno{
        override fun toString(): String {
            return "Terno"
        }
    };
    override fun getId() =
        when(this){
            Simples -> "A"
            Dupla ->"B"
            Terno ->"V"
        }

    fun isAllPremios(): Boolean {
        return when (this) {
            Dupla,Terno -> true
            else -> false
        }
    }

    override fun getProduto(): Produto {
        return Produto.super25
    }
}

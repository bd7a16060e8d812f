/*
 * Declares a single-entry modality whose id is the letter e and whose product is Produto.Pickshow.
 */
package com.app.revenda.data.models.enums

enum class ModalidadePickshow: ModalidadeJogo {
    Pickshow {
        override fun toString(): String {
            return "Pickshow"
        }
    };

    override fun getId() = "e"

    override fun getProduto(): Produto {
        return Produto.Pickshow
    }
}

/*
 * Contract for a type that reports a modalidade id and its Produto.
 */
package com.app.revenda.data.models.enums

interface ModalidadeJogo {
    fun getId(): String
    fun getProduto(): Produto
}

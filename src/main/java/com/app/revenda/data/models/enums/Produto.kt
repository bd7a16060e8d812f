/*
 * Enumerates the products, each carrying an integer id annotated for Jackson and a getString label
 * equal to its entry name. logoRes returns the same drawable for every product.
 */
package com.app.revenda.data.models.enums

import com.app.revenda.R
import com.fasterxml.jackson.annotation.JsonProperty

enum class Produto(@param:JsonProperty val id: Int) {
    Pickshow(21){
        override fun getString(): String {
            return "Pickshow"
        }
    },
    Tradicional(19){
        override fun getString(): String {
            return "Tradicional"
        }
    },
    super25(20){
        override fun getString(): String {
            return "super25"
        }
    };
    fun logoRes():Int{
        return R.drawable.ic_bilhete_tradicional
    }
    abstract fun getString(): String
}

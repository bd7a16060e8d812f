/*
 * Pairs a product with a total value in an immutable, Serializable data class.
 */
package com.app.revenda.data.models

import com.app.revenda.data.models.enums.Produto
import java.io.Serializable

data class UserTermModel(val produto: Produto, val valorTotal: Float) : Serializable

/*
 * Contract for views; the loader's title and message are optional and default to null.
 */
package com.app.revenda.ui.base

interface BaseView {
    fun showLoader(show: Boolean, title: String? = null, message: String? = null)
}

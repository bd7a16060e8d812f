/*
 * Contract presenters implement, generic in the type V of the view they attach.
 */
package com.app.revenda.ui.base

interface BasePresenter<V> {
    fun attachView(view: V)
    fun detachView()
    fun start()
}

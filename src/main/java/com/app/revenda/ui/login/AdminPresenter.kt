/*
 * Keeps the admin view between attachView and detachView, setting it back to null on detach; start
 * does no work.
 */
package com.app.revenda.ui.login

import com.app.revenda.data.remote.ApiInterface

class AdminPresenter(private val apiService: ApiInterface) : AdminContract.Presenter {
    private var view: AdminContract.View? = null

    override fun attachView(view: AdminContract.View) {
        this.view = view
    }

    override fun detachView() {
        this.view = null
    }

    override fun start() {

    }

}

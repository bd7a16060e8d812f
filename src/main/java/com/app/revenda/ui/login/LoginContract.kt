/*
 * Defines the login screen's MVP pair: the view exposes its context, terminal id, alerts and
 * navigation, and the presenter performs authentication.
 */
package com.app.revenda.ui.login

import android.content.Context
import com.app.revenda.ui.base.BasePresenter
import com.app.revenda.ui.base.BaseView

interface LoginContract {

    interface View : BaseView {
        var context: Context
        var terminal_id: String
        fun showAlert(title: String, message: String)
        fun showMainUi()
    }

    interface Presenter : BasePresenter<View> {
        fun authenticate(username: String, password: String)
    }
}

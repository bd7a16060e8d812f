/*
 * Pairs the admin screen's presenter with a view that can show alerts and open the main UI.
 */
package com.app.revenda.ui.login

import com.app.revenda.ui.base.BasePresenter
import com.app.revenda.ui.base.BaseView

interface AdminContract {
    interface Presenter : BasePresenter<View>

    interface View : BaseView {
        fun showAlert(title: String, message: String)
        fun showMainUi()
    }
}

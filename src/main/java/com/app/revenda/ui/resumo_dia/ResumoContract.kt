/*
 * Declares the two halves of the daily-summary screen: a view that shows a summary or a message,
 * and a presenter whose loading and printing are suspend calls.
 */
package com.app.revenda.ui.resumo_dia

import android.content.Context

import com.app.revenda.ui.base.BasePresenter
import com.app.revenda.ui.base.BaseView

interface ResumoContract {

    interface View : BaseView {
        fun showResumoDia(resumo: ResumoDiaModel)
        fun showToast(message: String)
    }

    interface Presenter : BasePresenter<View> {
        suspend fun printResumo(context: Context)
        suspend fun start1()
    }

}

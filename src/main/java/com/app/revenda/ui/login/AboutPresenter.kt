/*
 * Sends a password-change event through the API and shows the outcome as an alert on the attached
 * fragment. The fragment is attached and detached around its lifecycle, and while it is detached
 * results are dropped because every view call is null-safe.
 */
package com.app.revenda.ui.login

import com.app.revenda.data.remote.ApiInterface
import com.app.revenda.data.remote.RevendaAPIEvent
import com.app.revenda.ui.about.AboutFragment

class AboutPresenter(private val apiInterface: ApiInterface) {
    private var view: AboutFragment? = null

    fun attachView(view: AboutFragment) {
        this.view = view
    }

    fun detachView() {
        this.view = null
    }

    fun start() {}

    suspend fun alterarSenha(oldSenha: String, newSenha: String) {
        val params = mapOf<String, Any?>("newSenha" to newSenha, "oldSenha" to oldSenha)
        val result =
            apiInterface.sendEvent(
                RevendaAPIEvent.alterarSenha,
                params,
                String::class.java,
            )
        // An error wins over any data, and a response with neither an error nor data is reported
        // as a failed password change.
        if (result.error != null) {
            view?.showAlert(
                "Erro!",
                result.error?.message ?: "Indefinido",
            )
        } else {
            val data = result.data
            if (data != null) {
                view?.showAlert("Sucesso!", "Alterada")
            } else {
                view?.showAlert(
                    "Erro!",
                    "Houve algum problema na alteração de senha",
                )
            }
        }
    }
}

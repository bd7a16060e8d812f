/*
 * Drives the login screen: authenticate either only loads terminal startup data, when no stored
 * password exists, or checks the password, first refreshing startup data when the last refresh is
 * 200 seconds old or more. Loads run as coroutines on the main dispatcher, so view updates happen
 * there, all tied to one Job. attachView must come before authenticate, since the view context is
 * read with a non-null assertion.
 */
package com.app.revenda.ui.login

import com.app.revenda.data.remote.ApiInterface
import com.app.revenda.utils.AuthHelper
import com.app.revenda.utils.StartupDataHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class LoginPresenter(private val apiInterface: ApiInterface) : LoginContract.Presenter {

    private val presenterJob = Job()
    /**
     * Cancelling presenterJob in detachView cancels every pending load, and later launches in this
     * scope are cancelled at once.
     */
    private val presenterScope = CoroutineScope(presenterJob + Dispatchers.Main)

    private var view: LoginContract.View? = null

    override fun attachView(view: LoginContract.View) {
        this.view = view
    }

    override fun detachView() {
        this.view = null
        presenterJob.cancel()
    }

    override fun authenticate(username: String, password: String) {
        var auth = AuthHelper.getAuth(view?.context!!)

        // Also true when no auth is stored, since auth?.password is then null.
        if (auth?.password.isNullOrEmpty()) {
            loadDataTerminal()
        } else {
            val dt = System.currentTimeMillis()
            val ts = StartupDataHelper.getLastUpdateStartupTimestamp()

            // Refresh terminal data first if the last update is 200 seconds old or more
            if ((dt - ts) / 1000 >= 200) {
                loadDataTerminal {
                    validateLogin(password)
                }
            } else {
                validateLogin(password)
            }
        }
    }

    override fun start() {

    }

    fun loadDataTerminal(c: (() -> Unit)? = null) {

        view?.showLoader(true,"Carregando ...")

        presenterScope.launch {
            val resp = StartupDataHelper.requestStartupInfo(this@LoginPresenter.apiInterface)

            if (resp) {
                var auth = AuthHelper.getAuth(view?.context!!)
                view?.let { it.terminal_id = auth?.id ?: "" }
            } else {
                view?.showAlert(
                    "Aviso!",
                    "Houve um problema para autorizar esse terminal. Contate o suporte"
                )
            }
            view?.showLoader(false)

            // The callback runs after the loader is hidden, whether the request succeeded or not.
            c?.let{
                c.invoke()
                return@launch
            }
        }
    }

    fun validateLogin(password: String) {
        AuthHelper.authenticate(view?.context!!, password);

        if (AuthHelper.validateAuth(view?.context!!)) {
            view?.showMainUi()
        } else {
            view?.showAlert("Erro", "Senha incorreta!")
        }
    }

}

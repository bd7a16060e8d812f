package com.app.revenda.ui.jogos.jogoteclado

import kotlin.jvm.internal.FunctionReferenceImpl

internal class UpdatePalpitesListenerRef(receiver: Any?) : FunctionReferenceImpl(0, receiver, JogoTecladoFragment::class.java, "updatePalpitesListener", "updatePalpitesListener()V", 0), () -> Unit {
    override fun invoke() {
        updatePalpites()
    }

    fun updatePalpites() {
        (this.receiver as JogoTecladoFragment).updatePalpitesListener()
    }
}

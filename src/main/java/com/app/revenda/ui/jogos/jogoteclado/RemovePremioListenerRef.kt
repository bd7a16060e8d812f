package com.app.revenda.ui.jogos.jogoteclado

import kotlin.jvm.internal.FunctionReferenceImpl

internal class RemovePremioListenerRef(receiver: Any?) : FunctionReferenceImpl(1, receiver, JogoTecladoFragment::class.java, "removePremioListener", "removePremioListener(I)V", 0), Function1<Int, Unit> {
    override fun invoke(i: Int) {
        (this.receiver as JogoTecladoFragment).removePremioListener(i)
    }
}

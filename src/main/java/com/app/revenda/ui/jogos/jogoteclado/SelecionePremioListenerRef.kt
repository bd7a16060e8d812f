package com.app.revenda.ui.jogos.jogoteclado

import kotlin.jvm.internal.FunctionReferenceImpl

internal class SelecionePremioListenerRef(receiver: Any?) : FunctionReferenceImpl(1, receiver, JogoTecladoFragment::class.java, "selecionePremio", "selecionePremio(I)V", 0), Function1<Int, Unit> {
    override fun invoke(i: Int) {
        (this.receiver as JogoTecladoFragment).selecionePremio(i)
    }
}

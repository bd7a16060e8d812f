/*
 * Forwards the index to removePremioListener; a receiver that is not a JogoTecladoFragment throws.
 */
package com.app.revenda.ui.jogos.jogoteclado

internal class RemovePremioListenerRef(private val receiver: Any?) : (Int) -> Unit {
    override fun invoke(i: Int) {
        (this.receiver as JogoTecladoFragment).removePremioListener(i)
    }
}

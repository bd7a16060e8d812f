/*
 * Forwards the index to selecionePremio; a receiver that is not a JogoTecladoFragment throws.
 */
package com.app.revenda.ui.jogos.jogoteclado

internal class SelecionePremioListenerRef(private val receiver: Any?) : (Int) -> Unit {
    override fun invoke(i: Int) {
        (this.receiver as JogoTecladoFragment).selecionePremio(i)
    }
}

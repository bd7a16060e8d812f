/*
 * A zero-argument callback that calls updatePalpitesListener on the receiver, which must be a
 * JogoTecladoFragment.
 */
package com.app.revenda.ui.jogos.jogoteclado

internal class UpdatePalpitesListenerRef(private val receiver: Any?) : () -> Unit {
    override fun invoke() {
        updatePalpites()
    }

    fun updatePalpites() {
        (this.receiver as JogoTecladoFragment).updatePalpitesListener()
    }
}

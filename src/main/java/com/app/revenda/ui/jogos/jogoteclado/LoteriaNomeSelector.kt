/*
 * A singleton function that maps a Loteria to its dsLoteria label.
 */
package com.app.revenda.ui.jogos.jogoteclado

import com.app.revenda.data.models.Loteria
import kotlin.jvm.internal.Lambda

internal object LoteriaNomeSelector : Lambda<CharSequence>(1), (Loteria) -> CharSequence {
    override fun invoke(loteria: Loteria): CharSequence {
        return loteria.dsLoteria
    }
}

/*
 * Groups the jogos screen's contracts; its View hands out an ApostaUnico.
 */
package com.app.revenda.ui.jogos

import com.app.revenda.data.models.ApostaUnico

interface JogosContract {
    interface View {
        val apostaUnico: ApostaUnico
    }
}

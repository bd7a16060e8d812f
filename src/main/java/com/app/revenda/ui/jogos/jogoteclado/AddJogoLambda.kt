/*
 * Handles the add-bet action for the keypad fragment: it plays a sound, then may expand pairs of
 * guesses into ranges of consecutive numbers before adding the ticket. For modalities O, M, C or Z
 * with an even count, guesses are read as (start, end) pairs. For example, "10","13" with width 2
 * becomes 10, 11, 12, 13. Every path ends by calling addBilhete, clearing the fragment and calling
 * chamaJogoListagens(3, true).
 */
package com.app.revenda.ui.jogos.jogoteclado

import android.app.AlertDialog
import android.os.Handler
import android.os.Looper
import com.app.revenda.R
import com.app.revenda.utils.SoundHelper
import kotlin.jvm.internal.Lambda

internal class AddJogoLambda(private val f: JogoTecladoFragment) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any {
        SoundHelper.playSound(f.requireContext(), R.raw.cha_ching)

        // An odd count or any other modality skips expansion and goes straight to the add at the
        // end.
        if (f.palpites.size % 2 == 0 && listOf("O","M","C","Z").indexOf(f.modalidade.idModalidade) >= 0) {
            val palpTmp: MutableList<String> = mutableListOf()
            var ok = 1
            var aux = 0
            f.palpites.forEachIndexed { i, _ ->
                if (i % 2 == 0) {
                    // i + 1 is in range because the count is even. A gap under 2, such as
                    // "05","06", sets ok to 0 and rejects the whole expansion. Non-numeric text
                    // makes toInt throw.
                    if (f.palpites[i + 1].toInt() - f.palpites[i].toInt() < 2) {
                        ok = 0
                    } else {
                        for (j in f.palpites[i].toInt() until f.palpites[i + 1].toInt() + 1) {
                            // aux always equals palpTmp.size, so this appends.
                            palpTmp.add(aux, "$j".padStart(f.modalidade.qtMaxCaracteresPalpite, '0'))
                            aux++
                        }
                    }
                }
            }
            // Returns the result of post, skipping the add below. The add then runs from the
            // dismiss listener, after either button closes the dialog.
            if (ok == 1 && palpTmp.size <= f.config.qtdPalpites) return Handler(Looper.getMainLooper()).post {
                AlertDialog.Builder(f.context)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Fazer SEGUIDAS?")
                    .setMessage("\"SIM\" para confirmar, \"NÃO\" para prosseguir")
                    .setPositiveButton("Sim") { _, _ ->
                        f.adapter.clearItens()
                        palpTmp.forEach {
                            f.adapter.addItem(it)
                        }
                    }
                    .setNegativeButton("Não", null)
                    .setOnDismissListener {
                        // Runs on both Sim and Não, because both buttons dismiss the dialog.
                        f.presenter.addBilhete(f.palpites, f.valorAposta, f.operador)
                        f.clear()
                        f.chamaJogoListagens(3, true)
                    }
                    .show()
            }
        }
        // Reached when expansion does not apply, a gap is too small or the expanded list exceeds
        // qtdPalpites.
        f.presenter.addBilhete(f.palpites, f.valorAposta, f.operador)
        f.clear()
        f.chamaJogoListagens(3, true)
        return Unit
    }
}

package com.app.revenda.utils

import android.graphics.Paint
import android.text.TextPaint
import android.widget.EditText
import android.widget.TextView

/**
 * Packs items greedily into lines no wider than the available width, joined by a separator.
 * Without a usable width, all items go on one line.
 */
object TextLineBreaker {

    private const val DEFAULT_SEPARATOR = " - "

    /**
     * Define o texto do TextView quebrando a lista de strings em múltiplas linhas,
     * colocando quantos itens couberem em cada linha antes de quebrar
     * @param items Lista de strings a serem exibidas
     * @param separator Separador entre os itens (padrão: " - ")
     */
    fun TextView.setTextWithLineBreaks(
        items: List<String>,
        separator: String = DEFAULT_SEPARATOR
    ) {
        val textView = this

        // Certifica que o layout foi calculado
        if (textView.width <= 0) {
            // The width is not positive before the first layout, so the text is set from a posted
            // block. If the width is still not positive when that block runs, the items are joined
            // on one line.
            textView.post {
                setText(breakIntoLines(textView, items, separator))
            }
        } else {
            setText(breakIntoLines(textView, items, separator))
        }
    }

    /**
     * Versão para EditText
     */
    fun EditText.setTextWithLineBreaks(
        items: List<String>,
        separator: String = DEFAULT_SEPARATOR
    ) {
        val editText = this

        if (editText.width <= 0) {
            editText.post {
                setText(breakIntoLines(editText, items, separator))
            }
        } else {
            setText(breakIntoLines(editText, items, separator))
        }
    }

    /**
     * Versão que usa um Paint e uma largura em pixels já conhecidos
     */
    fun breakIntoLines(
        paint: Paint,
        widthPx: Int,
        items: List<String>,
        separator: String = DEFAULT_SEPARATOR
    ): String {
        // An empty list gives "". A single item is returned as is, without measuring.
        if (items.isEmpty()) return ""
        if (items.size == 1) return items[0]

        // With no known width, every item goes on one line.
        if (widthPx <= 0) {
            return items.joinToString(separator)
        }

        return buildFormattedText(items, separator, paint, widthPx)
    }

    /**
     * Quebra a lista de itens em múltiplas linhas baseado na largura disponível
     * Coloca quantos itens couberem em cada linha
     */
    fun breakIntoLines(
        textView: TextView,
        items: List<String>,
        separator: String = DEFAULT_SEPARATOR
    ): String {
        if (items.isEmpty()) return ""
        if (items.size == 1) return items[0]

        val paint: TextPaint = textView.paint
        val availableWidth = getAvailableWidth(textView)

        if (availableWidth <= 0) {
            // Fallback: retorna infos separadas pelo separador padrão
            return items.joinToString(separator)
        }

        return buildFormattedText(items, separator, paint, availableWidth)
    }

    /**
     * Versão para EditText
     */
    fun breakIntoLines(
        editText: EditText,
        items: List<String>,
        separator: String = DEFAULT_SEPARATOR
    ): String {
        if (items.isEmpty()) return ""
        if (items.size == 1) return items[0]

        val paint: TextPaint = editText.paint
        val availableWidth = getAvailableWidth(editText)

        if (availableWidth <= 0) {
            return items.joinToString(separator)
        }

        return buildFormattedText(items, separator, paint, availableWidth)
    }

    /**
     * Constrói o texto formatado com quebras de linha
     */
    private fun buildFormattedText(
        items: List<String>,
        separator: String,
        paint: Paint,
        availableWidth: Int
    ): String {
        val separatorWidth = paint.measureText(separator)
        val lines = mutableListOf<String>()
        val currentLine = StringBuilder()
        var currentLineWidth = 0f

        // Example: width 100, separator 10 and items 40 wide each. The first two fit
        // (40+10+40=90), the third would make 140, so the result is "a - b\nc".
        for (item in items) {
            val itemWidth = paint.measureText(item)

            // Se a linha não está vazia, precisa do separador
            if (currentLine.isNotEmpty()) {
                // The width grows before the fit check. When the item does not fit, the overshoot
                // is discarded by the reset below.
                currentLineWidth += separatorWidth + itemWidth
                if (currentLineWidth <= availableWidth) {
                    // Item cabe na linha atual
                    currentLine.append(separator)
                    currentLine.append(item)
                    continue
                }
                // Item não cabe, fecha linha atual e começa nova
                lines.add(currentLine.toString())
                currentLine.clear()
            }
            // An item wider than the whole line still gets a line of its own and is never split.
            currentLine.append(item)
            currentLineWidth = itemWidth
        }

        // Adiciona a última linha
        if (currentLine.isNotEmpty()) {
            lines.add(currentLine.toString())
        }

        return lines.joinToString("\n")
    }

    /**
     * Calcula quantos itens cabem em uma linha
     */
    fun calculateItemsPerLine(
        textView: TextView,
        sampleItem: String,
        separator: String = DEFAULT_SEPARATOR
    ): Int {
        val paint = textView.paint
        val availableWidth = getAvailableWidth(textView)

        // Int.MAX_VALUE means no limit, since there is no width to measure against.
        if (availableWidth <= 0) return Int.MAX_VALUE

        val itemWidth = paint.measureText(sampleItem)
        val separatorWidth = paint.measureText(separator)

        // Sempre conta pelo menos um item, mesmo que não caiba
        if (itemWidth > availableWidth) return 1

        var count = 1
        var currentWidth = itemWidth

        // Example: width 100, item 40, separator 10. Two items fit (90), a third would need 140,
        // so this returns 2.
        while (currentWidth + separatorWidth + itemWidth <= availableWidth) {
            currentWidth += separatorWidth + itemWidth
            count++
        }

        return count
    }

    /**
     * Versão para EditText
     */
    fun calculateItemsPerLine(
        editText: EditText,
        sampleItem: String,
        separator: String = DEFAULT_SEPARATOR
    ): Int {
        val paint = editText.paint
        val availableWidth = getAvailableWidth(editText)

        // Int.MAX_VALUE means no limit, since there is no width to measure against.
        if (availableWidth <= 0) return Int.MAX_VALUE

        val itemWidth = paint.measureText(sampleItem)
        val separatorWidth = paint.measureText(separator)

        // Sempre conta pelo menos um item, mesmo que não caiba
        if (itemWidth > availableWidth) return 1

        var count = 1
        var currentWidth = itemWidth

        while (currentWidth + separatorWidth + itemWidth <= availableWidth) {
            currentWidth += separatorWidth + itemWidth
            count++
        }

        return count
    }

    /**
     * Calcula a largura disponível do TextView (já com dimensão definida)
     */
    private fun getAvailableWidth(textView: TextView): Int {
        if (textView.width <= 0) return 0

        val paddingLeft = textView.paddingLeft
        val paddingRight = textView.paddingRight

        // This is the width minus horizontal padding. If padding eats the whole width, the result
        // is zero or negative and callers fall back to a single line.
        return textView.width - paddingLeft - paddingRight
    }

    /**
     * Calcula a largura disponível do EditText
     */
    private fun getAvailableWidth(editText: EditText): Int {
        if (editText.width <= 0) return 0

        val paddingLeft = editText.paddingLeft
        val paddingRight = editText.paddingRight

        return editText.width - paddingLeft - paddingRight
    }
}

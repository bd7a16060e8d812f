/*
 * Describes one navigation entry by id, icon resource and title resource, with companion constants
 * supplying the ids an entry can carry.
 */
package com.app.revenda.data.models

class NavigationItem(
    val id: Int,
    val iconRes: Int,
    val titleRes: Int
) {
    /**
     * Ids are plain Int values rather than an enum, so each constant must stay distinct; none of
     * the values shown here repeat.
     */
    companion object {
        val INICIO: Int = 1000
        val VENDER_CREDITO: Int = 9
        val PAGAMENTO_PREMIOS: Int = 18
        val EXTRATO: Int = 1001
        val PRE_ACERTO: Int = 1003
        val TRANSACOES: Int = 1002
        val EXTRATO_FITA_PRECAIXA: Int = 1006
        val EXTRATO_BONUS: Int = 1007
        val RESUMO_DIA: Int = 1004
        val RESULTADOS: Int = 1005
        val BUSCA_BILHETE: Int = 1008
        val BUSCA_PRE_BILHETE: Int = 1009
        val SAIR: Int = 1099

        val JOGAR: Int = 10
        val REPETIR_CARRINHO: Int = 11
        val EXTRATO_POR_PERIODO: Int = 19
        val LISTAGEM_COTACAO: Int = 20
    }
}

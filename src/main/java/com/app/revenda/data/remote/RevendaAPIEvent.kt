package com.app.revenda.data.remote

/**
 * Pairs each operation with an eventId string that differs from the constant's name. The ids mix
 * bare names like "token" with slash-led paths like "/sgd/resumo-dia", so a lookup by id must
 * match the string exactly.
 */
enum class RevendaAPIEvent(val eventId: String) {

    atualizarToken("token"),

    apostar("aposta"),

    buscaBilhete("busca_bilhete"),

    buscaPreBilhete("busca_pre_bilhete"),

    getResultados("result"),

    verificarPremioBilhete("/aposta/verificarPremioBilhete"),

    alterarSenha("alterar-senha"),

    resumoDia("/sgd/resumo-dia"),

    buscarExtrato("extrato"),

    venderCredito("/sgd/venderCredito"),

    getSaldoAtual("/sgd/getSaldoAtual"),

    enviarPreAcertoDinheiro("/sgd/enviarPreAcertoDinheiro"),

    enviarPreAcertoPix("/sgd/enviarPreAcertoPix"),

    validarPreAcertoPix("/sgd/validarPreAcertoPix"),

    getStartupInfo("dataN")

}

// Stand-in for the sales server that this project does not have. Plain TCP on loopback: each
// DataPack frame carries a MessagePack RequestTCP {f, i, d}; each gets one frame back with a
// Response {s, m, d}. Terminals, products, draw results, pre-tickets and promoters come from
// data.json; bets, prize payments, credit sales, settlements and PIX requests are kept in memory.
package standin

import com.app.revenda.data.remote.RequestTCP
import com.app.revenda.data.remote.Response
import com.app.revenda.utils.DataPack
import com.app.revenda.utils.MD5Encrypt
import com.app.revenda.utils.PackUtils
import com.fasterxml.jackson.databind.ObjectMapper
import java.io.BufferedInputStream
import java.io.DataInputStream
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URL
import java.nio.ByteBuffer
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.TemporalAccessor
import java.util.Locale
import java.util.zip.CRC32
import kotlin.concurrent.thread
import kotlin.random.Random

class SalesServer(dataFile: File) {
    class Bet(val terminal: String, val nrJogo: Int, val time: LocalDateTime, val draws: List<LocalDateTime>,
              val lot: Int, val palpites: List<Map<String, Any?>>, val valor: Double)
    class Payment(val id: Int, val bet: Bet, val terminal: String, val valor: Double, val time: LocalDateTime,
                  val pixTipo: String?, val pixChave: String?)
    class CreditSale(val terminal: String, val codigo: String, val valor: Double, val telefone: String, val time: LocalDateTime)
    class Settlement(val terminal: String, val promotor: String, val valor: Double, val despesa: Double, val time: LocalDateTime)
    /** A PIX settlement request; only "Pago" counts, and nothing the app sends sets it. */
    class Pix(val id: String, val terminal: String, val valor: Double, val time: LocalDateTime) { var status = "Pendente" }
    private class Refused(message: String) : Exception(message)

    private val json = ObjectMapper()
    @Suppress("UNCHECKED_CAST")
    val data = json.readValue(dataFile, Map::class.java) as Map<String, Any?>
    val bets = mutableListOf<Bet>()
    val payments = mutableListOf<Payment>()
    val creditSales = mutableListOf<CreditSale>()
    val settlements = mutableListOf<Settlement>()
    val pix = linkedMapOf<String, Pix>()

    @Suppress("UNCHECKED_CAST")
    val terminais get() = data["TERMINAIS"].l().map { it as MutableMap<String, Any?> }
    private val config get() = data["config"].m()
    private val produtos get() = data["produtos"].l().map { it.m() }
    private val zone get() = ZoneId.of(config["TIME_ZONE"].s())
    private fun now() = LocalDateTime.now(zone)

    /** Port of the address the data file gives under DS_DNS (first entry) or URL_UPDATE. */
    fun port(key: String): Int = data["appConfigs"].m()[key].let { URL((it as? List<*>)?.first().s().ifEmpty { it.s() }).port }

    fun start() {
        val server = ServerSocket(port("DS_DNS"), 50, InetAddress.getLoopbackAddress())
        thread(isDaemon = true, name = "standin-sales") {
            while (true) server.accept().let { s -> thread(isDaemon = true, name = "standin-sales-conn") { serve(s) } }
        }
    }

    private fun serve(socket: Socket) = socket.use {
        val input = DataInputStream(BufferedInputStream(socket.getInputStream()))
        try {
            while (true) {
                val head = ByteArray(5).also { input.readFully(it) }
                val rest = ByteArray(((head[3].toInt() and 0xff) shl 8 or (head[4].toInt() and 0xff)) + 4).also { input.readFully(it) }
                val pack = DataPack()
                val request = if (pack.assign(ByteBuffer.wrap(head + rest))) PackUtils.decode(pack.data, RequestTCP::class.java) else null
                val reply = request?.let { handle(it) } ?: Response(false, "Pacote inválido!", null)
                // Response's names on the wire are its @JsonProperty names, written out here.
                val body = PackUtils.encode(mapOf("s" to reply.success, "m" to reply.message, "d" to reply.data))
                socket.getOutputStream().run { write(DataPack(data = body).toByteArray()); flush() }
            }
        } catch (e: IOException) { /* client gone */ }
    }

    fun handle(request: RequestTCP<*>): Response<Any?> = synchronized(this) {
        if (request.i.s() in data["DISPOSITIVOS_INVALIDOS"].l()) return Response(false, "terminal_invalido", null)
        val t = terminais.firstOrNull { request.i.s() in it["DISPOSITIVOS"].l() } ?: terminais.first()
        val d = request.d.m()
        try {
            Response(true, "OK", when (request.f) {
                "dataN" -> startupData(t)
                "aposta" -> aposta(t, d)
                "busca_bilhete" -> mapOf("BILHETE" to (findBet(d["terminal"], d["nr_jogo"], d["data"].s().take(10), "dd/MM/yyyy")?.palpites?.map(::jogo) ?: listOf()))
                "busca_pre_bilhete" -> mapOf("BILHETE" to (data["PRE_BILHETES"].m()[d["codigo_pre_bilhete"].s().trim().uppercase()] ?: listOf<Any>()))
                "result" -> resultados(LocalDate.now(zone).minusDays(d["data"].n().toLong()), d["lot"].n().toInt(), d["crc"])
                "/aposta/verificarPremioBilhete" -> verificarPremio(t, d)
                "alterar-senha" -> {
                    if (MD5Encrypt(d["oldSenha"].s()) != t["PASS"].s().uppercase()) refuse("Senha atual incorreta!")
                    if (d["newSenha"].s().isBlank()) refuse("Nova senha inválida!")
                    t["PASS"] = MD5Encrypt(d["newSenha"].s())
                    "Senha alterada com sucesso!"
                }
                "/sgd/resumo-dia" -> bets.filter { it.terminal == t["ID"] && it.time.toLocalDate() == now().toLocalDate() }.let {
                    mapOf("dataEmissao" to System.currentTimeMillis(), "terminal" to t["ID"], "quantidade" to it.size, "valorTotal" to it.sumOf { b -> b.valor })
                }
                "extrato" -> extrato(t, d)
                "/sgd/venderCredito" -> {
                    val valor = d["VLR_CREDITO"].n()
                    val telefone = "${d["NR_DDI"].s()}${d["NR_DDD"].s()}${d["NR_TELEFONE"].s()}"
                    if (valor <= 0) refuse("Valor de crédito inválido!")
                    if (telefone.length < 12) refuse("Telefone inválido!")
                    val sale = CreditSale(t["ID"].s(), "%010d".format(Random.nextLong(10_000_000_000L)), valor, telefone, now())
                    creditSales += sale
                    mapOf("ter" to sale.terminal, "dt" to sale.time.f("dd/MM/yyyy HH:mm:ss"), "codigo_acesso" to sale.codigo, "vl" to valor)
                }
                "/sgd/getSaldoAtual" -> saldo(t["ID"].s())
                "/sgd/enviarPreAcertoDinheiro" -> preAcertoDinheiro(t, d)
                "/sgd/enviarPreAcertoPix" -> {
                    if (d["valor"].n() <= 0) refuse("Valor inválido!")
                    val p = Pix("PIX%06d".format(pix.size + 1), t["ID"].s(), d["valor"].n(), now())
                    pix[p.id] = p
                    mapOf("id" to p.id, "pixCod" to "PIX-STANDIN:${p.id}:${"%.2f".format(Locale.ROOT, p.valor)}")
                }
                "/sgd/validarPreAcertoPix" -> (pix[d["id"].s()] ?: refuse("PIX não encontrado!")).let { mapOf("status" to it.status, "valor" to it.valor) }
                "token" -> token(t)
                else -> refuse("Evento desconhecido: ${request.f}")
            })
        } catch (e: Refused) {
            Response(false, e.message!!, null)
        }
    }

    private fun token(t: Map<String, Any?>) = MD5Encrypt("${t["ID"]}.${t["ID_REGIAO"]}").take(16)

    private fun startupData(t: Map<String, Any?>): Map<String, Any?> {
        val body = mapOf(
            "terminalData" to mapOf("ID" to t["ID"], "ID_REGIAO" to t["ID_REGIAO"], "TOKEN" to token(t), "PASS" to t["PASS"]),
            "config" to config, "appConfigs" to data["appConfigs"], "produtos" to data["produtos"])
        // The crc covers everything but the clock, so unchanged data keeps its crc.
        val crc = CRC32().apply { update(json.writeValueAsBytes(body)) }.value.toInt().let { if (it == 0) 1 else it }
        return body + mapOf("crc" to crc, "config" to config + ("DT_SYS" to now().f("dd/MM/yyyy HH:mm:ss")))
    }

    private fun loteria(id: Any?) = produtos.flatMap { it["LOTERIAS"].l() }.map { it.m() }.firstOrNull { it["ID_LOT"].n() == id.n() }
    private fun modalidade(lot: Int, id: Any?) = produtos.filter { p -> p["LOTERIAS"].l().any { it.m()["ID_LOT"].n().toInt() == lot } }
        .flatMap { it["MODALIDADES"].l() }.map { it.m() }.firstOrNull { it["ID_MOD"] == id }

    private fun sorteiaEm(lot: Map<String, Any?>, day: LocalDate) =
        lot["NR_DD_SORT"].s().getOrNull(day.dayOfWeek.value % 7) == '1' && day.f("dd/MM/yyyy") !in lot["FER"].l()

    private fun aposta(t: Map<String, Any?>, d: Map<String, Any?>): Map<String, Any?> {
        val now = now()
        val bilhetes = d["B"].l().map { it.m() }
        if (bilhetes.isEmpty()) refuse("Aposta sem bilhetes!")
        val limite = config["VL_LIM_JOGO"]?.n() ?: 999.99
        val novas = bilhetes.map { b ->
            val lot = loteria(b["L"].l().firstOrNull()) ?: refuse("Loteria inexistente!")
            val day = LocalDate.parse(b["A"].s(), DateTimeFormatter.ofPattern("yyMMdd"))
            val hora = LocalTime.parse(lot["DS_HS_LIM"].s())
            if (!sorteiaEm(lot, day)) refuse("${lot["DS_LOT"]} não sorteia em ${day.f("dd/MM/yyyy")}!")
            if (!now.isBefore(day.atTime(hora))) refuse("Apostas encerradas para ${lot["DS_LOT"]} em ${day.f("dd/MM/yyyy")}!")
            if (day.isAfter(now.toLocalDate().plusDays(config["IN_AGENDA"].n().toLong()))) refuse("Data de aposta fora do permitido!")
            val palpites = b["P"].l().map { it.m() }
            if (palpites.isEmpty()) refuse("Bilhete sem palpites!")
            for (p in palpites) {
                modalidade(lot["ID_LOT"].n().toInt(), p["M"]) ?: refuse("Modalidade ${p["M"]} não aceita em ${lot["DS_LOT"]}!")
                if (p["J"].l().isEmpty()) refuse("Aposta sem palpites!")
                if (p["V"].n() > limite) refuse("Valor máximo permitido para essa modalidade é $limite.")
            }
            // A palpite repeated R times (teimosinha) also plays the lottery's next R-1 draws.
            val vezes = palpites.maxOf { it["R"].n().toInt().coerceAtLeast(1) }
            val draws = generateSequence(day) { it.plusDays(1) }.take(366).filter { sorteiaEm(lot, it) }.take(vezes).map { it.atTime(hora) }.toList()
            Triple(lot, draws, palpites)
        }
        val respostas = novas.map { (lot, draws, palpites) ->
            val bet = Bet(t["ID"].s(), bets.count { it.terminal == t["ID"] } + 1, now, draws, lot["ID_LOT"].n().toInt(), palpites, palpites.sumOf { it["V"].n() })
            bets += bet
            val cabecalho = "${produtos.first { p -> p["LOTERIAS"].l().contains(lot) && p["MODALIDADES"].l().any { it.m()["ID_MOD"] == palpites[0]["M"] } }["DS_PRODUTO"]} - ${lot["DS_LOT"]}"
            val bilhetes = draws.map { draw ->
                mapOf("msgCabecalho" to cabecalho, "nrJogo" to bet.nrJogo, "dtConcurso" to draw.f("yyMMddHHmmss").toLong(),
                    "idConcurso" to draw.f("yyMMdd").toInt() * 100 + bet.lot % 100, "milharBrinde" to "%04d".format(Random.nextInt(10000)),
                    "resultado" to premios(draw.toLocalDate(), bet.lot)?.mapIndexed { i, r -> "${i + 1}º $r" }?.joinToString("#"))
            }
            bilhetes.first() + ("teimosinhas" to bilhetes.drop(1).map { it + ("teimosinhas" to listOf<Any>()) })
        }
        return mapOf("idTransacao" to "${t["ID"]}.${d["I"] ?: bets.size}", "dtAposta" to now.f("yyMMddHHmmss").toLong(),
            "cdSegurancaUnico" to MD5Encrypt("${t["ID"]}$now${bets.size}").take(8), "bilhetes" to respostas)
    }

    private fun jogo(p: Map<String, Any?>) = mapOf("ID_MODALIDADE" to p["M"], "NR_REPETICAO" to p["R"].n().toInt(), "DS_PALPITE" to p["J"],
        "IN_PREMIO" to p["E"], "VL_APOSTA" to p["V"].n() / (p["J"].l().size * p["R"].n().coerceAtLeast(1.0)))

    private fun findBet(terminal: Any?, nrJogo: Any?, day: String, pattern: String) = bets.firstOrNull {
        it.terminal.trimStart('0') == terminal.s().trimStart('0') && it.nrJogo == nrJogo.s().toIntOrNull() && it.draws.first().f(pattern) == day
    }

    /** The draw's prize numbers: RESULTADOS entries hold DIAS, the days before today they belong to. */
    fun premios(day: LocalDate, lot: Int) = data["RESULTADOS"].l().map { it.m() }
        .firstOrNull { it["ID_LOT"].n().toInt() == lot && LocalDate.now(zone).minusDays(it["DIAS"].n().toLong()) == day }?.get("PREMIOS").l().map { it.s() }
        .ifEmpty { null }

    /** Prize codes: 1-9 one place, 0 the tenth, 10/20/..90 from the tens digit to the tenth, "ab" places a to b. */
    private fun posicoes(code: Int) = when {
        code == 0 -> 10..10
        code < 10 -> code..code
        code % 10 == 0 -> code / 10..10
        else -> code / 10..code % 10
    }

    private fun acerta(numero: String, sorteado: String, mod: Map<String, Any?>) =
        if (mod["RANGE_MAX"].n() == 25.0) sorteado.takeLast(2).toInt().let { if (it == 0) 25 else (it - 1) / 4 + 1 } == numero.toIntOrNull()
        else sorteado.takeLast(numero.length) == numero

    /** What the bet won on its draws that have results, or null while none has; the value is split over repetitions, numbers, prize codes and places. */
    fun premio(bet: Bet): Double? {
        var sorteado = false
        var total = 0.0
        for (draw in bet.draws) {
            val premios = premios(draw.toLocalDate(), bet.lot) ?: continue
            sorteado = true
            for (p in bet.palpites) {
                val mod = modalidade(bet.lot, p["M"]) ?: continue
                val numeros = p["J"].l().map { it.s() }
                val codes = p["E"].l().map { it.m()["PR"].n().toInt() }
                for (code in codes) {
                    val lugares = posicoes(code).filter { it <= premios.size }
                    val unidade = p["V"].n() / p["R"].n().coerceAtLeast(1.0) / (numeros.size * codes.size * posicoes(code).count())
                    for (n in numeros) for (k in lugares) if (acerta(n, premios[k - 1], mod)) total += unidade * data["COTACOES"].m()[p["M"].s()].n()
                }
            }
        }
        return if (sorteado) Math.round(total * 100) / 100.0 else null
    }

    private fun verificarPremio(t: Map<String, Any?>, d: Map<String, Any?>): Map<String, Any?> {
        val bet = findBet(d["id_terminal"], d["nr_jogo"], d["dt_aposta"].s().take(8), "ddMMyyyy") ?: refuse("Bilhete não encontrado!")
        val premio = premio(bet)
        var pago = payments.firstOrNull { it.bet === bet }
        val regiao = terminais.firstOrNull { it["ID"] == bet.terminal }?.get("ID_REGIAO")
        if (d["in_operacao"] == "Pgto") {
            if (pago != null) refuse("Bilhete já foi pago!")
            if (premio == null || premio <= 0) refuse("Bilhete sem prêmio!")
            if (regiao.s() != d["id_regiao"].s()) refuse("Bilhete de outra região não pode ser pago aqui!")
            pago = Payment(payments.size + 1, bet, t["ID"].s(), premio, now(), d["pix_tipo"].s().ifEmpty { null }, d["pix_chave"].s().ifEmpty { null })
            payments += pago
        }
        val onde = when {
            pago != null -> "Pago pelo terminal ${pago.terminal} em ${pago.time.f("dd/MM/yyyy HH:mm")}"
            premio == null -> "Aguardando o resultado do sorteio."
            premio <= 0 -> "Bilhete não premiado."
            else -> "Prêmio a receber."
        }
        return mapOf("valorPremio" to (premio ?: 0.0), "ondeRecebeu" to onde, "idMovimento" to (pago?.id ?: 0), "inRecebeu" to (pago != null),
            "inPermiteBaixar" to (pago == null && (premio ?: 0.0) > 0 && regiao.s() == d["id_regiao"].s()),
            "idAgenciaOriginal" to bet.terminal, "pixChave" to pago?.pixChave, "pixTipo" to pago?.pixTipo)
    }

    /** The terminal's movements: bets and credit sales add, prizes it paid and settlements (PIX once paid) subtract. */
    fun movimentos(terminal: String): List<Triple<LocalDateTime, String, Double>> = (
        bets.filter { it.terminal == terminal }.map { Triple(it.time, "APOSTA ${"%05d".format(it.nrJogo)}", it.valor) } +
        creditSales.filter { it.terminal == terminal }.map { Triple(it.time, "CREDITO ${it.codigo}", it.valor) } +
        payments.filter { it.terminal == terminal }.map { Triple(it.time, "PREMIO ${"%05d".format(it.bet.nrJogo)}", -it.valor) } +
        settlements.filter { it.terminal == terminal }.map { Triple(it.time, "PRE-ACERTO", -(it.valor + it.despesa)) } +
        pix.values.filter { it.terminal == terminal && it.status == "Pago" }.map { Triple(it.time, "PRE-ACERTO PIX", -it.valor) }
        ).sortedBy { it.first }

    fun saldo(terminal: String) = Math.round(movimentos(terminal).sumOf { it.third } * 100) / 100.0

    private fun resultados(day: LocalDate, lot: Int, crc: Any?): Map<String, Any?> {
        val lots = produtos.flatMap { it["LOTERIAS"].l() }.distinct().map { it.m() }.filter { lot == 0 || it["ID_LOT"].n().toInt() == lot }
        val lines = mutableListOf(txt("RESULTADOS", true, "center"))
        for (l in lots) {
            val premios = premios(day, l["ID_LOT"].n().toInt()) ?: continue
            lines += listOf(LINE, txt("${l["DS_LOT"]} ${day.f("dd/MM/yyyy")}", true))
            premios.forEachIndexed { i, r -> lines += txt("${"%2d".format(i + 1)}º  $r  G.${"%02d".format(r.takeLast(2).toInt().let { if (it == 0) 25 else (it - 1) / 4 + 1 })}") }
        }
        if (lines.size == 1) refuse("Nenhum resultado para ${day.f("dd/MM/yyyy")}!")
        return impressaoData(lines + LINE + txt("EMIS:${now().f("dd/MM/yy HH:mm")}", align = "center"), crc)
    }

    /** ImpressaoData: dados stays null when the client's crc already matches (it then prints its cache). */
    private fun impressaoData(lines: List<Map<String, Any?>>, crc: Any?): Map<String, Any?> {
        val novo = "%08X".format(CRC32().apply { update(json.writeValueAsBytes(lines.dropLast(1))) }.value)
        return mapOf("dados" to if (crc.s() == novo) null else mapOf("lines" to lines), "crc" to novo)
    }

    private fun extrato(t: Map<String, Any?>, d: Map<String, Any?>): Any {
        val dia = { s: Any? -> runCatching { LocalDate.parse(s.s(), DateTimeFormatter.ofPattern("dd/MM/yyyy")) }.getOrElse { refuse("Data inválida!") } }
        val inicio = dia(d["data"])
        val head = listOf(txt("Terminal: ${t["ID"]}"), LINE)
        if (d["tipo_extrato"] == "extrato") {
            val fim = dia(d["data_final"])
            val movs = movimentos(t["ID"].s()).filter { it.first.toLocalDate() in inicio..fim }
            val lines = listOf(txt("EXTRATO", true, "center"), txt("${inicio.f("dd/MM/yyyy")} a ${fim.f("dd/MM/yyyy")}", align = "center")) + head +
                movs.map { txt("${it.first.f("dd/MM HH:mm")} ${it.second} ${money(it.third)}") } +
                listOf(LINE, txt("SALDO DO PERÍODO: ${money(movs.sumOf { it.third })}", true), txt(now().f("dd/MM/yyyy HH:mm:ss"), align = "center"))
            return impressaoData(lines, d["crc"])
        }
        // Only the tape asks for the promoter (the screen shows the promoter fields for "fita" alone).
        if (d["tipo_extrato"] == "fita" && data["PROMOTORES"].l().map { it.m() }.none { it["ID"].s() == d["id_promotor"].s() && it["SENHA"].s() == d["senha"].s() })
            refuse("Promotor ou senha inválidos!")
        val vendas = bets.filter { it.terminal == t["ID"] && it.time.toLocalDate() == inicio }
        val body = when (d["tipo_extrato"]) {
            "fita" -> listOf(txt("FITA ${inicio.f("dd/MM/yyyy")}", true, "center")) + head +
                vendas.map { txt("${"%05d".format(it.nrJogo)} ${loteria(it.lot)?.get("DS_LOT")} ${money(it.valor)}") } + txt("TOTAL: ${money(vendas.sumOf { it.valor })}", true)
            "cotacao" -> listOf(txt("COTAÇÃO", true, "center")) + head + produtos.flatMap { it["MODALIDADES"].l() }.map { it.m() }
                .map { txt("${it["DS_MOD"]}: ${data["COTACOES"].m()[it["ID_MOD"].s()].n()}x") }
            "bonus" -> listOf(txt("BÔNUS ${inicio.f("dd/MM/yyyy")}", true, "center")) + head +
                txt("Vendas: ${money(vendas.sumOf { it.valor })}") + txt("Bônus (${t["BONUS"].n()}%): ${money(vendas.sumOf { it.valor } * t["BONUS"].n() / 100)}", true)
            else -> refuse("Tipo de extrato inválido!")
        }
        return mapOf("lines" to body + LINE + txt(now().f("dd/MM/yyyy HH:mm:ss"), align = "center"))
    }

    private fun preAcertoDinheiro(t: Map<String, Any?>, d: Map<String, Any?>): Map<String, Any?> {
        data["PROMOTORES"].l().map { it.m() }.firstOrNull { it["ID"].s() == d["id_promotor"].s() && it["SENHA"].s() == d["senha"].s() }
            ?: refuse("Promotor ou senha inválidos!")
        val valor = d["valor"].n()
        val despesa = d["valor_despesa"].n()
        if (valor < 0 || despesa < 0 || valor + despesa <= 0) refuse("Valor inválido!")
        val s = Settlement(t["ID"].s(), d["id_promotor"].s(), valor, despesa, now())
        settlements += s
        return mapOf("lines" to listOf(txt("PRÉ-ACERTO", true, "center"), LINE, txt("Terminal: ${s.terminal}"), txt("1a Via", align = "center"),
            txt("Promotor: ${s.promotor}"), txt("Valor: ${money(valor)}"), txt("Despesa: ${money(despesa)}"),
            txt("Saldo atual: ${money(saldo(s.terminal))}", true), txt(s.time.f("dd/MM/yyyy HH:mm:ss"), align = "center")))
    }

    private fun txt(text: String, bold: Boolean = false, align: String = "left") =
        mapOf("text" to text, "fontType" to if (bold) "bold" else "mono", "align" to align, "fontSize" to 22.0, "breakLine" to true)
    private val LINE = mapOf("line" to true)
    private fun money(v: Double) = "R$ %.2f".format(Locale("pt", "BR"), v)
    private fun refuse(message: String): Nothing = throw Refused(message)
    private fun TemporalAccessor.f(pattern: String) = DateTimeFormatter.ofPattern(pattern).format(this)
    private fun Any?.s() = this?.toString() ?: ""
    private fun Any?.n() = (this as? Number)?.toDouble() ?: this.s().replace(',', '.').toDoubleOrNull() ?: 0.0
    @Suppress("UNCHECKED_CAST")
    private fun Any?.m() = this as? Map<String, Any?> ?: mapOf()
    private fun Any?.l() = this as? List<Any?> ?: listOf()
}

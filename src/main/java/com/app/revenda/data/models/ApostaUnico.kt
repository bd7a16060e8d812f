/*
 * Models a bet as a list of tickets, each grouping guesses for one lottery and date, and
 * serializes it with Jackson under short keys while display-only fields are ignored. Callers build
 * a PalpiteUnico and pass it to addPalpite, which files it into the BilheteUnico keyed by date
 * plus lottery id; each add, remove or clear fires the optional update listener once. Totals are
 * computed when read: each PremioEnvio derives a unit value and a total from the typed amount and
 * a multiplier, a guess sums those when the RP15 config check passes, and the bet sums every
 * guess, rounded to cents. Several values branch on the program id from StartupDataHelper, with
 * RP08 following separate paths. toCache converts the bet, its tickets and its guesses into cache
 * objects, and gerarIDBilheteUnico builds the ticket identifier from region, terminal and a
 * time-based code.
 */
package com.app.revenda.data.models

import com.app.revenda.utils.CalculationHelper
import com.app.revenda.utils.CombinacaoHelper
import com.app.revenda.utils.PremioFormatHelper
import com.app.revenda.utils.StartupDataHelper
import com.app.revenda.utils.extensions.dateParse
import com.app.revenda.utils.extensions.dateTimeNow
import com.app.revenda.utils.extensions.formatDecimal
import com.app.revenda.utils.extensions.toArmyIntDate
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList

class ApostaUnico : Serializable {
    /**
     * Serialized as D. The getter ignores the backing field and returns the current time through
     * toArmyIntDate(true), so values written by the copy constructor or clearApostas are never
     * read back.
     */
    @JsonProperty("D")
    var dtTerminal: String = ""
        get() = dateTimeNow().toArmyIntDate(true).toString()

    @JsonProperty("H")
    var idHistorico: String? = ""

    /**
     * Each constructor wraps the tickets in a new CopyOnWriteArrayList instead of keeping the
     * caller's list, so removals here do not reach that list.
     */
    @JsonProperty("B")
    var bilhetes: MutableList<BilheteUnico> = CopyOnWriteArrayList()

    @JsonProperty("LatLon")
    var latLong = ""

    @JsonProperty("Ver")
    var version: String = ""

    /**
     * The getter re-reads the startup config on every access and returns RP08 when there is no
     * config or no id; the stored field is never consulted.
     */
    @JsonProperty("PR")
    var versaoPrograma: String = "RP08"
        get() = StartupDataHelper.loadConfig()?.idPrograma ?: "RP08"

    @JsonIgnore
    var dataAposta: String = ""

    /**
     * Written by gerarIDBilheteUnico in the form region.terminal.code and blanked by clearApostas.
     */
    @JsonIgnore
    var idBilheteUnico: String = ""

    @JsonIgnore
    var dsLink: String? = null

    /**
     * Holds only the code part of the ticket id, padded to at least six characters.
     */
    @JsonProperty("I")
    var idUnico: String? = null

    @JsonIgnore
    var nrCpf: String? = null

    @JsonIgnore
    var idRequisicao: Int? = null

    /**
     * The getter sums the valorTotal of every guess in every ticket and ignores assignments. The
     * sum goes through its decimal string before rounding to cents, so 0.1 + 0.2, stored as
     * 0.30000000000000004, comes back as 0.3. With no tickets it returns 0.0.
     */
    @JsonProperty("T")
    var valorTotal: Double = 0.toDouble()
        get() {
            var valorTotal = 0.0

            if (this.bilhetes.size > 0) {
                val vlPalpites =
                    this.bilhetes.toList().map { bilhete -> bilhete.palpites.map { it.valorTotal }.sum() }

                valorTotal = vlPalpites.sum()
            }

            return BigDecimal(valorTotal.toString()).setScale(2, RoundingMode.HALF_EVEN).toDouble()
        }

    /**
     * Shallow copy: the new list holds the same BilheteUnico objects, so editing a ticket's
     * guesses affects both bets. latLong, version and updateListener are not copied, which means
     * the copy fires no listener until one is set.
     */
    constructor(origin: ApostaUnico) {
        this.bilhetes = CopyOnWriteArrayList(origin.bilhetes)
        this.dataAposta = origin.dataAposta
        this.dsLink = origin.dsLink
        this.dtTerminal = origin.dtTerminal
        this.idBilheteUnico = origin.idBilheteUnico
        this.idUnico = origin.idUnico
        this.nrCpf = origin.nrCpf
        this.idHistorico = origin.idHistorico
        this.idRequisicao = origin.idRequisicao
    }

    /**
     * A null bilhetes argument keeps the empty list from the field initializer, so getSize()
     * returns 0 rather than failing.
     */
    constructor(
        nrCpf: String?,
        dsLink: String?,
        idRequisicao: Int?,
        bilhetes: List<BilheteUnico>? = ArrayList()
    ) {
        this.nrCpf = nrCpf
        this.dsLink = dsLink
        this.idRequisicao = idRequisicao
        if (bilhetes != null) {
            this.bilhetes = CopyOnWriteArrayList(bilhetes)
        }
    }

    /**
     * An out-of-range index throws inside the try and is dropped. In that case the list stays
     * unchanged and the listener is not called.
     */
    fun removeBilhete(idBilhete: Int) {
        try {

            this.bilhetes.removeAt(idBilhete)
            this.updateListener?.invoke()
        } catch (e: Exception) {

        }
    }

    /**
     * Unlike the guarded index overload, a bad index here throws to the caller. The ticket is kept
     * even when its last guess is removed.
     */
    fun removePalpite(idBilhete: Int, idPalpite: Int) {
        this.bilhetes[idBilhete].palpites.removeAt(idPalpite)
        this.updateListener?.invoke()
    }

    /**
     * BilheteUnico does not override equals, so this removes only that exact instance. The
     * listener fires even when nothing matched.
     */
    fun removeBilhete(bilhete: BilheteUnico) {
        this.bilhetes.remove(bilhete)
        this.updateListener?.invoke()
    }

    /**
     * When this removes the ticket's last guess, the ticket itself is dropped through
     * removeBilhete, which fires the listener; otherwise the listener fires here, so it runs
     * exactly once either way. The result is always true.
     */
    fun removePalpite(bilhete: BilheteUnico, palpite: PalpiteUnico) : Boolean {
        bilhete.palpites.remove(palpite)
        if (bilhete.palpites.size == 0) {
          this.removeBilhete(bilhete)
        }
        else {
            this.updateListener?.invoke()
        }
        return true
    }

    fun addPalpite(
        produto: Produto,
        idModalidade: String,
        dataAposta: String,
        loterias: List<Loteria>,
        palpite: PalpiteUnico,
        agruparPorLoteria: Boolean = true
    ) {

        // Each lottery gets the same PalpiteUnico instance, so a guess placed on two lotteries is
        // one shared object held by two tickets.
        loterias.forEach { loteria ->
            var bilheteUnico: BilheteUnico? = null
            // Matches on the concatenated key built in the BilheteUnico constructor; with date
            // text D and lottery id 12 the key is D12. If several tickets match, the last one
            // wins.
            this.bilhetes.forEach {
                if (it.idLoteriaUnico == (dataAposta + loteria.idLoteria)) {
                    bilheteUnico = it
                }
            }
            // Grouping adds the guess to the existing ticket. With agruparPorLoteria false, a new
            // ticket is created even when a matching one already exists.
            if (bilheteUnico != null && agruparPorLoteria) {
                bilheteUnico!!.palpites.add(palpite)
            } else {
                val newBilhete = BilheteUnico(
                    produto,
                    idModalidade,
                    dataAposta,
                    loteria.idLoteria,
                    loteria.dsLoteria,
                    loteria
                )

                newBilhete.palpites.add(palpite)

                this.bilhetes.add(newBilhete)
            }
        }
        // Fired once after all lotteries are processed, not once per ticket.
        this.updateListener?.invoke()
    }

    /**
     * Resets identifiers to empty strings and idRequisicao to 0 rather than null, then clears the
     * tickets and notifies the listener.
     */
    fun clearApostas() {
        this.dataAposta = ""
        this.dsLink = ""
        this.dtTerminal = ""
        this.idBilheteUnico = ""
        this.idUnico = ""
        this.nrCpf = ""
        this.idHistorico = ""
        this.idRequisicao = 0

        this.bilhetes.clear()
        this.updateListener?.invoke()
    }

    /**
     * Encodes the whole seconds elapsed since the fixed base date in base 31, using the
     * 31-character alphabet below, so later calls give longer or greater codes.
     */
    fun gerarCodigoBilheteUnico(): String {
        val chars: CharArray = "0123456789BCDFGHJKLMNPQRSTVWXYZ".toCharArray()
        val format = SimpleDateFormat("yyyy-MM-dd hh:mm:ss")
        var dateBase: Date = format.parse("2018-01-01 00:00:00")
        var dateToday: Date = Date()

        var diffInSecond: Long = (dateToday.time - dateBase.time) / 1000

        var sb: String = ""
        // Collects base-31 digits from least significant upward. For example, 100 seconds gives
        // remainder 7 and quotient 3, then the loop stops because 3 is at most 30, producing "73".
        while (diffInSecond > (chars.size - 1)) {
            var rest: Long = diffInSecond % chars.size
            diffInSecond = (diffInSecond - rest) / chars.size
            sb += chars[rest.toInt()]
        }
        sb += chars[diffInSecond.toInt()]

        // Reversing puts the most significant digit first, so "73" becomes "37", which is 3 × 31 +
        // 7 = 100.
        return StringBuilder(sb).reverse().toString()

    }

    /**
     * Region ids are cut or zero-padded to exactly 3 characters and terminal ids to 6. For
     * example, region 7 and terminal 123 give 007.000123 followed by the code. As a side effect,
     * this also sets idUnico and idBilheteUnico.
     */
    fun gerarIDBilheteUnico(idRegiao: String, idTerminal: String): String {
        val regiao = if (idRegiao.length > 3) idRegiao.substring(
            0,
            3
        ) else (idRegiao).padStart(3, '0')
        val terminal = if (idTerminal.length > 6) idTerminal.substring(
            0,
            6
        ) else (idTerminal).padStart(6, '0')
        var codigo = gerarCodigoBilheteUnico()
        // Codes shorter than six characters are left-padded with 0; longer codes are kept whole.
        if (codigo.length < 6) {
            codigo = codigo.padStart(6, '0')
        }
        this.idUnico = codigo
        this.idBilheteUnico = "$regiao.$terminal.$codigo"

        return this.idBilheteUnico
    }

    /**
     * Called after each mutating method. Jackson skips it, and it is null until
     * setOnUpdateListener is used.
     */
    @JsonIgnore
    var updateListener: (() -> Unit)? = null

    @JsonIgnore
    fun getSize(): Int {
        return this.bilhetes.size
    }

    /**
     * Returns this so a bet can be built and given its listener in one expression.
     */
    @JsonIgnore
    fun setOnUpdateListener(onUpdateListener: () -> Unit): ApostaUnico {
        this.updateListener = onUpdateListener
        return this
    }

    /**
     * Copies only ids, version and converted tickets. CPF, link, request id and location are not
     * carried into the cache.
     */
    fun toCache(): ApostaUnicoCache {
        val apostaCache = ApostaUnicoCache()
        apostaCache.idUnico = this.idUnico
        apostaCache.idBilheteUnico = this.idBilheteUnico
        apostaCache.idHistorico = this.idHistorico
        // Iterating over a toList snapshot means tickets added during conversion are not visited.
        this.bilhetes.toList().forEach {
            apostaCache.bilhetes.add(it.toCache())
        }
        apostaCache.version = this.version
        return apostaCache
    }

    /**
     * One guess: the typed numbers, the prizes with their amounts, and the repetition count for a
     * single modality.
     */
    class PalpiteUnico : Serializable {
        @JsonProperty("M")
        var idModalidade: String = ""

        /**
         * premios is kept for display and cache only; premiosEnvio is the serialized form built
         * from it in the constructor.
         */
        @JsonIgnore
        var premios: List<PremioNovo> = ArrayList()

        @JsonProperty("E")
        var premiosEnvio: MutableList<PremioEnvio> = CopyOnWriteArrayList()

        /**
         * The numbers with dots removed, as sent. The constructor and the ordering branch of
         * formatNumeros keep it in sync with numeros.
         */
        @JsonProperty("J")
        var numerosParaEnvio: List<String> = listOf()

        @JsonIgnore
        var numeros: List<String> = listOf()

        @JsonIgnore
        var dsPalpite: String = ""

        @JsonProperty("R")
        var nrRepeticao = 0

        /**
         * When checkConfigProgram("RP15") is true, the getter ignores the stored value and sums
         * each PremioEnvio total; otherwise it returns the amount computed in the constructor.
         */
        @JsonProperty("V")
        var valorTotal: Double = 0.toDouble()
            get() {
                return when (StartupDataHelper.checkConfigProgram("RP15")) {
                    false -> field
                    true -> this.premiosEnvio.sumByDouble { it.valorTotal }
                }
            }

        /**
         * Passed to the cache by toCache for programs other than RP08.
         */
        @JsonIgnore
        var valorPalpite: Double = 0.toDouble()

        @JsonIgnore
        var operacao: CreditoOperacao = CreditoOperacao.Dividir

        @JsonIgnore
        var idPrograma: String = ""

        @JsonIgnore
        var produto: Produto

        @JsonIgnore
        var modalidade: Modalidade

        constructor(
            valorAposta: Double,
            premios: List<PremioNovo>,
            produto: Produto,
            modalidade: Modalidade,
            nrRepeticao: Int = 1,
            palpites: List<String>,
            operacao: CreditoOperacao = CreditoOperacao.Dividir
        ) {

            // With no config loaded, idPrograma becomes the text null, which is not RP08, so the
            // non-RP08 branches in this class and in PremioEnvio are taken.
            val config = StartupDataHelper.loadConfig()
            this.idPrograma = config?.idPrograma.toString()

            // With a stake of 2.0, three numbers and one repetition, Dividir gives 2.0 and
            // Multiplicar gives 6.0. The result is rounded to cents through its decimal string.
            var valorAposta = when (operacao) {
                CreditoOperacao.Dividir -> valorAposta * nrRepeticao
                CreditoOperacao.Multiplicar -> palpites.count() * valorAposta * nrRepeticao
            }
            this.valorTotal =
                BigDecimal(valorAposta.toString()).setScale(2, RoundingMode.HALF_EVEN).toDouble()

            this.premios = premios
            this.idModalidade = modalidade.idModalidade
            this.produto = produto
            this.modalidade = modalidade

            // Each prize's amount becomes the typed value of a PremioEnvio, rounded to 8 decimal
            // places there.
            this.premiosEnvio =
                CopyOnWriteArrayList(premios.map { PremioEnvio(it.premio, it.valor) })
            this.nrRepeticao = nrRepeticao
            this.numeros = palpites.toMutableList()
            this.numerosParaEnvio = palpites.toMutableList().map { it.replace(".", "") }
            // Joined with no separator, so numbers 12 and 34 display as 1234.
            this.dsPalpite = palpites.joinToString(prefix = "", postfix = "", separator = "")
            this.operacao = operacao
        }

        /**
         * Splits each number into groups of palpiteQtDigitos characters joined by dots. With 2
         * digits, 123456 becomes 12.34.56 and 12345 becomes 12.34, because leftover characters
         * beyond a whole group are dropped. Numbers already of that length, or modalities with at
         * most one digit, pass unchanged.
         */
        fun formatNumeros() {
            var palpites = listOf<String>()
            this.numeros.forEach {
                var palpiteFormated = it
                if (palpiteFormated.length != this.modalidade.palpiteQtDigitos
                    && this.modalidade.palpiteQtDigitos > 1
                ) {
                    var novoPalpite: String = ""
                    for (i in 0 until palpiteFormated.length / this.modalidade.palpiteQtDigitos) {
                        val current = i * this.modalidade.palpiteQtDigitos
                        val palpiteFiltrado = palpiteFormated.substring(
                            current,
                            (current + this.modalidade.palpiteQtDigitos)
                        )
                        novoPalpite += palpiteFiltrado + "."
                    }
                    palpiteFormated = novoPalpite.trim('.')
                }
                palpites += palpiteFormated
            }

            // Sorting is by text: groups are ordered within each number, then the numbers are
            // ordered, so 34.12 becomes 12.34. Only this branch refreshes numerosParaEnvio.
            if (this.modalidade.ordenarPalpites) {
                this.numeros =
                    palpites.map { p -> p.split(".").sorted().joinToString(separator = ".") }
                        .sorted()
                this.numerosParaEnvio = this.numeros.toMutableList().map { it.replace(".", "") }
            } else {
                this.numeros = palpites
            }
        }

        @JsonIgnore
        fun isCombinada(): Boolean {
            return this.modalidade.isCombinada
        }

        @JsonIgnore
        fun getPremioLabel(): String {
            var label: String = ""

            // For these four modality ids, each prize reads as its count followed by Dezenas,
            // joined by spaces. Every other modality uses the formatted prize plus the unit value
            // and total when the value is above zero.
            if (listOf("0", "X", "!", "h").indexOf(this.modalidade.idModalidade) != -1) {
                val premioLabel = this.premiosEnvio.joinToString(
                    separator = " "
                ) {
                    "${it.premio} Dezenas"
                }

                label = premioLabel
            } else {
                val premioLabel = this.premiosEnvio.joinToString(separator = ", ") {
                    // The digits after the point come from Double.toString. For example, 0.125
                    // gives 125, so the value is shown with 3 places, while 0.5 gives 5 and falls
                    // back to 2 places.
                    val vlCentavos = it.valor.toString()
                        .substring(it.valor.toString().indexOf(".") + 1)
                    // Decimal places follow the digits after the point, kept between 2 and 8
                    val price = if (vlCentavos.length in 0..2) {
                        2
                    } else if (vlCentavos.length in 3..8) {
                        vlCentavos.length
                    } else {
                        8
                    }
                    "${PremioFormatHelper.formatPremio(it.premio)}${if (it.valor > 0) " (${
                        formatDecimal(
                            it.valor,
                            price
                        )
                    } ${it.valorTotal})" else ""}"
                }
                label = premioLabel
            }

            return label
        }

        /**
         * Uncombined guesses count one per number. For combined ones, calculoCombinada chooses the
         * rule: 0 counts numbers, 1 sums inversions, 2 sums combinations, and any other value
         * yields 0.
         */
        fun qtdPalpites(): Long {
            var sized: Long

            if (this.isCombinada()) {
                sized = when (this.modalidade.calculoCombinada) {
                    0 -> {
                        this.numeros.size.toLong()
                    }
                    1 -> {
                        sized = 0L
                        this.numeros.forEach { palpite ->
                            sized += this.sizePalpiteInvertido(palpite)
                        }
                        sized
                    }
                    2 -> {
                        sized = 0L
                        this.numeros.forEach { palpite ->
                            sized += this.sizePalpiteCombinado(palpite)
                        }
                        sized
                    }
                    else -> {
                        0L
                    }
                }
            } else {
                sized = this.numeros.size.toLong()
            }

            return sized
        }

        /**
         * Adds CombinacaoHelper.inversoes once for each entry of lstCombinacoes, so the result is
         * that value times the entry count. It is 0 when the list is null or empty, and the
         * minimum length is 0 when the product lacks this modality.
         */
        fun sizePalpiteInvertido(palpite: String): Int {
            var sized = 0
            if (this.modalidade.lstCombinacoes?.count() ?: 0 > 0) {
                this.modalidade.lstCombinacoes?.forEach {
                    sized += CombinacaoHelper.inversoes(
                        palpite,
                        this.produto.getModalidade(this.idModalidade)?.qtMinCaracteresPalpite ?: 0
                    )
                }
            }
            return sized
        }

        /**
         * Like sizePalpiteInvertido, but uses the combination count for the palpite's character
         * length, which includes any dots.
         */
        fun sizePalpiteCombinado(palpite: String): Long {
            var sized = 0L
            if (this.modalidade.lstCombinacoes?.count() ?: 0 > 0) {
                this.modalidade.lstCombinacoes?.forEach {
                    sized += CombinacaoHelper.combinacao(
                        palpite.count(),
                        this.produto.getModalidade(this.idModalidade)?.qtMinCaracteresPalpite ?: 0
                    )
                }
            }
            return sized
        }

        fun toCache(): PalpiteUnicoCache {
            // For RP08, a non-Dividir operation stores the per-number stake. For example, a total
            // of 6.0 over three numbers is stored as 2.0, the value the constructor multiplied by
            // the count.
            var cache: PalpiteUnicoCache = if (this.idPrograma == "RP08") {
                PalpiteUnicoCache(
                    this.idModalidade,
                    this.nrRepeticao,
                    this.premios,
                    this.numeros,
                    this.produto.idProduto,
                    this.operacao,
                    if (this.operacao != CreditoOperacao.Dividir) {
                        (this.valorTotal / this.numeros.size)
                    } else {
                        this.valorTotal
                    }
                )
            } else {
                PalpiteUnicoCache(
                    this.idModalidade,
                    this.nrRepeticao,
                    this.premios,
                    this.numeros,
                    this.produto.idProduto,
                    this.operacao,
                    this.valorPalpite
                )
            }

            return cache
        }

        fun valorPalpiteAcimaDoLimite(): Boolean {
            if (this.idPrograma == "RP08") {
                // For RP08, the limit is checked against the total split evenly over numbers times
                // prizes. For example, 6.0 over 3 numbers and 2 prizes gives 1.0.
                var valor = (this.valorTotal / (this.numeros.size * this.premios.size))
                return valor > this.modalidade.vlLimiteAposta
            } else {
                // Other programs flag the guess when any single prize's unit value exceeds the
                // modality limit.
                return this.premiosEnvio.find { it.valor > this.modalidade.vlLimiteAposta } != null
            }

        }

        /**
         * An inner class, so each prize reads its owning guess's operation, numbers and modality
         * when computing its values.
         */
        inner class PremioEnvio : Serializable {
            @JsonIgnore
            var idPrograma: String = "RP08"

            @JsonProperty("PR")
            var premio = 0
            /**
             * RP08 always reads 0.0. Otherwise, Dividir spreads the typed amount over nrVezes; for
             * example, 1.0 over 3 gives 0.33333333 after 8-place rounding. The result never drops
             * below 0.00000001.
             */
            @JsonProperty("VU")
            var valor: Double = 0.0
                get() {
                    if (this.idPrograma == "RP08") return 0.0
                    val valorUnitario = BigDecimal(
                        (if (this@PalpiteUnico.operacao == CreditoOperacao.Dividir) this.valorDigitado / this.nrVezes
                        else this.valorDigitado).toString()
                    ).setScale(8, RoundingMode.HALF_EVEN).toDouble()
                    return if (valorUnitario < 0.00000001) 0.00000001 else valorUnitario
                }

            @JsonIgnore
            var valorDigitado: Double

            /**
             * Captures the program id at construction, so a later config change does not affect an
             * existing prize.
             */
            constructor(premio: Int, valor: Double = 0.0) {
                this.premio = premio
                this.valorDigitado =
                    BigDecimal(valor.toString()).setScale(8, RoundingMode.HALF_EVEN).toDouble()
                val config = StartupDataHelper.loadConfig()
                this.idPrograma = config?.idPrograma.toString()
            }

            @JsonIgnore
            var nrVezes: Int = 0
                get() {
                    // Recomputed on each read. Before multiplying the seven CalculationHelper
                    // factors, it assigns the step list for the modality id onto the shared
                    // Modalidade, so every read of valor or valorTotal rewrites that field.
                    return CalculationHelper(
                        this@PalpiteUnico.numerosParaEnvio,
                        this@PalpiteUnico.modalidade,
                        this.premio
                    ).run {
                        // Calculation steps used for the multiplier of each modality
                        this@PalpiteUnico.modalidade.tipoCalculoVlPalpite = when (this@PalpiteUnico.modalidade.idModalidade) {
                            "0", "3", "4", "5", "Q", "R", "X", "h" -> listOf("qtdPalpiteDigitado")
                            "7", "8" -> listOf("combinacoes", "porMultiplicadorX3")
                            "9" -> listOf("vlPremioSeparado", "combinacaoComRepeticoes")
                            "B", "V" -> listOf("multiplicaPor10", "combinacoes")
                            "D", "T" -> listOf("combinacoes")
                            "F", "H", "N" -> listOf("vlPremioSeparado", "inversoes")
                            "L" -> listOf("vlPremioSeparado", "inversoes2Modalidades")
                            "O", "z" -> listOf("vlPremioSeparado", "qtdPalpiteDigitado",
                                "vlMultiplicadorX2")
                            "q", "v" -> listOf("multiplicaPor10", "combinacoes", "porMultiplicadorX3")
                            else -> listOf("vlPremioSeparado", "qtdPalpiteDigitado")
                        }

                        (this.porPremio() *
                                this.porInversoes2Modalidades(listOf(3, 4)) *
                                this.porInversoes() *
                                this.porCombinacaoComRepeticoes() *
                                this.porCombinacoes() *
                                this.porMultiplicador() *
                                this.porQtdPalpiteDigitado())
                    }
                }

            /**
             * Unit value times the multiplier, at least 0.01 and rounded to cents. For example,
             * 0.33333333 × 3 = 0.99999999 becomes 1.0. RP08 always reads 0.0.
             */
            @JsonProperty("VT")
            var valorTotal: Double = 0.0
                get() {
                    if (this.idPrograma == "RP08") return 0.0
                    val total = this.valor * this.nrVezes
                    return BigDecimal((if (total < 0.01) 0.01 else total).toString())
                        .setScale(2, RoundingMode.HALF_EVEN).toDouble()
                }

            @JsonIgnore
            fun getPremioLabel(idModalidade: String): String {
                return if (idModalidade == "X" || idModalidade == "h") {
                    "${this.premio} DZ"
                } else {
                    val premio = this.premio
                    // Two-digit prizes read as a range from the first digit to the second, so 15
                    // gives 1ºao5º. Multiples of ten end at 10º, so 20 gives 2ºao10º, and 0 alone
                    // is 10º.
                    val label = if (premio >= 10) {
                        if (premio != 10 && premio != 20 && premio != 30 && premio != 40 && premio != 50
                            && premio != 60 && premio != 70 && premio != 80 && premio != 90
                        ) {
                            "${premio.toString()[0]}\u00baao${this.premio.toString()[1]}\u00ba"
                        } else {
                            "${premio.toString()[0]}\u00baao10\u00ba"
                        }
                    } else if (premio == 0) {
                        "10\u00ba"
                    } else {
                        "$premio\u00ba"
                    }
                    "$label Pr"
                }
            }
        }
    }

    /**
     * One ticket per date and lottery pair holding that pair's guesses. Its total is the unrounded
     * sum of guess totals.
     */
    class BilheteUnico : Serializable {

        @JsonIgnore
        var idLoteriaUnico = ""

        @JsonIgnore
        var valorTotal: Double = 0.0
            get() {
                return this.palpites.map { it.valorTotal }.sum()
            }

        @JsonIgnore
        var dataApostaAgendamento: String = ""

        /**
         * Serialized as A. The getter reparses dataApostaAgendamento as dd/MM/yyyy on each read
         * and ignores assigned values.
         */
        @JsonProperty("A")
        var dataApostaParaJSON: String = ""
            get() {
                return dataApostaAgendamento.dateParse("dd/MM/yyyy")
                    .toArmyIntDate(false).toString()
            }

        @JsonProperty("P")
        var palpites: MutableList<PalpiteUnico> = CopyOnWriteArrayList()

        /**
         * Starts empty, so after construction it holds exactly the one lottery id.
         */
        @JsonProperty("L")
        var idLoterias: List<Int> = mutableListOf()

        @JsonIgnore
        var dsLoteria: String

        @JsonIgnore
        var idProduto: Int

        @JsonIgnore
        var produto: Produto

        @JsonIgnore
        var idModalidade: String

        @JsonIgnore
        var loteria: Loteria?

        @JsonIgnore
        var idLoteria: Int

        constructor(
            produto: Produto,
            idModalidade: String,
            dataApostaAgendamento: String,
            idLoteria: Int,
            dsLoteria: String,
            loteria: Loteria
        ) {
            this.idProduto = produto.idProduto
            this.produto = produto
            this.idModalidade = idModalidade
            this.dsLoteria = dsLoteria
            this.loteria = loteria
            this.dataApostaAgendamento = dataApostaAgendamento
            this.idLoteria = idLoteria
            // This key is what addPalpite compares against dataAposta plus the lottery id to find
            // an existing ticket.
            this.idLoteriaUnico = dataApostaAgendamento + idLoteria
            this.idLoterias = this.idLoterias + idLoteria
        }

        @JsonIgnore
        fun getDescProduto(): String {
            return this.produto.toString()
        }


        /**
         * The cache lottery id comes from the Loteria object, falling back to 0 when it is null,
         * rather than from the idLoteria field.
         */
        fun toCache(): BilheteUnicoCache {
            val cache = BilheteUnicoCache()
            cache.dataApostaAgendamento = this.dataApostaAgendamento
            cache.idLoterias = this.idLoterias
            cache.idLoteria = this.loteria?.idLoteria ?: 0
            cache.dsLoteria = this.dsLoteria
            this.palpites.toList().forEach {
                cache.palpites.add(it.toCache())
            }
            return cache
        }
    }
}

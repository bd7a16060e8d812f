package com.app.revenda

import android.content.Context
import android.graphics.Bitmap
import android.os.Looper
import com.app.revenda.data.models.ApostaUnico
import com.app.revenda.data.models.BilheteVendaCredito
import com.app.revenda.data.models.BuscaBilhete
import com.app.revenda.data.models.Impressao
import com.app.revenda.data.models.PremioNovo
import com.app.revenda.data.models.RespostaUnico
import com.app.revenda.data.remote.ApiInterface
import com.app.revenda.printer.Printer
import com.app.revenda.ui.busca_bilhete.BuscaBilheteContract
import com.app.revenda.ui.busca_bilhete.BuscaBilhetePresenter
import com.app.revenda.ui.busca_pre_bilhete.BuscaPreBilheteContract
import com.app.revenda.ui.busca_pre_bilhete.BuscaPreBilhetePresenter
import com.app.revenda.ui.extrato.ExtratoContract
import com.app.revenda.ui.extrato.ExtratoPresenter
import com.app.revenda.ui.login.AboutPresenter
import com.app.revenda.ui.main.MainActivity
import com.app.revenda.ui.pagamento_premios.PagamentoContract
import com.app.revenda.ui.pagamento_premios.PagamentoPresenter
import com.app.revenda.ui.pagamento_premios.VerificaPremioResponse
import com.app.revenda.ui.pre_acerto.PreAcertoContract
import com.app.revenda.ui.pre_acerto.PreAcertoPresenter
import com.app.revenda.ui.resultados.ResultadosContract
import com.app.revenda.ui.resultados.ResultadosPresenter
import com.app.revenda.ui.resumo_dia.ResumoContract
import com.app.revenda.ui.resumo_dia.ResumoDiaModel
import com.app.revenda.ui.resumo_dia.ResumoPresenter
import com.app.revenda.ui.shopping_cart.ShopCartContract
import com.app.revenda.ui.shopping_cart.ShopCartPresenter
import com.app.revenda.ui.venda_credito.VendaCreditoContract
import com.app.revenda.ui.venda_credito.VendaCreditoPresenter
import com.app.revenda.utils.AuthHelper
import com.app.revenda.utils.DataPack
import com.app.revenda.utils.DeviceUtils
import com.app.revenda.utils.StartupDataHelper
import com.app.revenda.utils.extensions.asString
import com.app.revenda.utils.extensions.parseArmyLongDate
import java.io.File
import java.nio.ByteBuffer
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandIns

/** The app's jobs that talk to the sales server, run through its own presenters against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ServerJobsTest {
    /**
     * Read on each access, so every use sees the application Robolectric set up for the current
     * test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as RevendaApplication
    private val api: ApiInterface get() = app.defaultApi
    private val sales get() = StandIns.sales
    /**
     * Collects, in order, the messages, replies and models the test views are given; assertions
     * mostly read its last entry.
     */
    private val seen = mutableListOf<Any?>()
    /**
     * Reports every print as done and the printer as connected, so presenters that print a receipt
     * go on to their next step without hardware.
     */
    private val printer = object : Printer {
        override fun printImage(image: Bitmap, onPrinterResult: ((Boolean) -> Unit)?) = true
        override fun printImageWithThread(image: Bitmap, onPrinterResult: ((Boolean) -> Unit)?) = true
        override fun onDestroy() {}
        override val isConnected = true
    }

    /**
     * Taken when the test instance is built, before setUp overwrites it, so that restoreDevice can
     * put the real id back and later tests start from it.
     */
    private val device = DeviceUtils.androidId

    @Before
    fun setUp() {
        StandIns.start()
        DeviceUtils.androidId = "TESTE0000000001" // no terminal claims it: the data file's first, 000101
    }

    @After
    fun restoreDevice() {
        DeviceUtils.androidId = device
    }

    // Runs a suspending call on IO while the main looper is idled, as the app's callbacks post there.
    private fun <T> io(block: suspend () -> T): T {
        // The block runs on an IO thread while this thread spins; awaiting it directly would leave
        // posts to the main looper unprocessed and the callbacks would never run.
        val job = CoroutineScope(Dispatchers.IO).async { block() }
        val end = System.currentTimeMillis() + 60_000
        while (!job.isCompleted) {
            // Fails with IllegalStateException once a minute has passed, so a call that never
            // completes ends the test instead of hanging it.
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // By now the job is complete, so await returns at once and rethrows any exception the
        // block threw.
        return runBlocking { job.await() }
    }

    /**
     * Startup must succeed, since auth, products and app config are all read from what it stores.
     */
    private fun startup() = assertTrue(io { StartupDataHelper.requestStartupInfo(api) })

    /** Sells one ticket for today's draw of lottery 1 through the cart's presenter and returns the reply. */
    private fun apostar(numero: String, modalidade: String = "M", valor: Double = 2.0, dia: Date = Date()): RespostaUnico? {
        // Loads the startup data first, so the products and their lotteries exist even when a test
        // calls this before anything else.
        startup()
        val produto = StartupDataHelper.loadProdutos().first()
        val aposta = ApostaUnico(null, null, null)
        // Throws NullPointerException if the first product has no lottery list, and
        // NoSuchElementException if it has no lottery with id 1.
        aposta.addPalpite(produto, modalidade, dia.asString("dd/MM/yyyy"), listOf(produto.loterias!!.first { it.idLoteria == 1 }),
            ApostaUnico.PalpiteUnico(valor, listOf(PremioNovo(1)), produto, produto.getModalidade(modalidade)!!, 1, listOf(numero)))
        val presenter = ShopCartPresenter(api, printer)
        presenter.attachView(object : ShopCartContract.View {
            // Built without setup, so no lifecycle callbacks run; it only has to exist for the
            // presenter to reach.
            override var parentActivity: MainActivity = Robolectric.buildActivity(MainActivity::class.java).get()
            override val apostaUnico = aposta
            override fun showLoader(show: Boolean, title: String?, message: String?) {}
            // Alerts and toasts are recorded so tests can check refusal messages such as the
            // cut-off text.
            override fun showAlert(title: String, message: String?, callback: (() -> Unit)?) { seen += message }
            override fun showToast(message: String) { seen += message }
            override fun showBilheteDialog(resposta: RespostaUnico) { seen += resposta }
            override fun close() {}
            override suspend fun connectBluetoothPrinter() {}
            override fun clear() {}
            override fun chamarSplashParaAtualizar() {}
        })
        io { presenter.apostar("", aposta, "7", "000101") }
        // Null when the sale did not go through, which is what the cut-off test expects.
        return presenter.resposta
    }

    // The QR text of a ticket: terminal, game number, draw date and time, "001".
    private fun qr(resposta: RespostaUnico) = resposta.bilhetes!!.first().let {
        "000101" + "%05d".format(it.nrJogo) + parseArmyLongDate(it.dtConcurso).asString("ddMMyyyyHHmm") + "001"
    }

    @Test
    fun startupDataFromTheServerLetsTheTerminalLogIn() {
        startup()
        assertEquals("000101", AuthHelper.getAuth(app)!!.id)
        // Both sides are sorted, so only the set of function ids matters and the server may send
        // them in any order.
        assertEquals(listOf(18, 1004, 1001, 19, 1006, 20, 1007, 1005, 1003, 1008, 1009, 11, 9).sorted(),
            StartupDataHelper.loadAppConfig()!!.funcoes!!.map { it.id }.sorted())
        AuthHelper.authenticate(app, "1234")
        assertTrue(AuthHelper.validateAuth(app))
        // and the region's images come from the update server
        val logo = File(app.getDir("images", Context.MODE_PRIVATE), "ic_impressao.png")
        // Polls inside io, so the download gets up to io's one-minute limit before the test fails.
        io { while (!logo.exists()) delay(20) }
    }

    @Test
    fun aReplyFrameIsTakenOnlyOnceItHasArrivedWhole() {
        // A frame built from a two-byte JSON payload, cut short in two ways below.
        val frame = DataPack(data = "{}".toByteArray()).toByteArray()
        // Three bytes is too short to hold the whole frame, and four bytes short of the end still
        // counts as incomplete; only the full buffer is accepted.
        assertFalse(DataPack().assign(ByteBuffer.wrap(frame, 0, 3)))
        assertFalse(DataPack().assign(ByteBuffer.wrap(frame, 0, frame.size - 4)))
        assertTrue(DataPack().assign(ByteBuffer.wrap(frame)))
    }

    @Test
    fun anInvalidTerminalLosesItsTerminalData() {
        startup()
        // Switching to a blocked id after a good startup shows that the failed request also wipes
        // the stored terminal id to an empty string.
        DeviceUtils.androidId = "BLOQUEADO0000001"
        assertFalse(io { StartupDataHelper.requestStartupInfo(api) })
        assertEquals("", AuthHelper.getAuth(app)!!.id)
    }

    @Test
    fun aBetIsRecordedWithTheTerminalsNextGameNumber() {
        val primeira = apostar("1234")!!.bilhetes!!.first().nrJogo
        val segunda = apostar("4321")!!.bilhetes!!.first().nrJogo
        // Two sales in a row from one terminal: if the first got game number 41, the second must
        // get 42.
        assertEquals(primeira + 1, segunda)
        assertEquals(listOf("4321"), sales.bets.last().palpites.first()["J"])
    }

    @Test
    fun aBetAfterTheDrawsCutOffIsRefused() {
        val antes = sales.bets.size
        // A draw dated a day back is past its cut-off, so no reply comes back.
        assertEquals(null, apostar("1234", dia = Date(System.currentTimeMillis() - 86_400_000)))
        assertTrue(seen.any { it.toString().startsWith("Apostas encerradas") })
        assertEquals(antes, sales.bets.size)
    }

    @Test
    fun aSoldTicketAndAPreTicketAreFound() {
        val resposta = apostar("5555")!!
        val presenter = BuscaBilhetePresenter(api, printer)
        presenter.attachView(object : BuscaBilheteContract.View {
            override fun showLoader(show: Boolean, title: String?, message: String?) {}
            override fun showToast(message: String) {}
            override fun chamaListagemComBilhete(bilhetes: BuscaBilhete) { seen += bilhetes }
        })
        // The QR text is built from the sold ticket, so the search has to find that same ticket
        // with its single guess.
        io { presenter.buscarQR(qr(resposta)) }
        assertEquals(listOf("5555"), (seen.last() as BuscaBilhete).bilhetes.single().palpites)

        val pre = BuscaPreBilhetePresenter(api, printer)
        pre.attachView(object : BuscaPreBilheteContract.View {
            override fun showLoader(show: Boolean, title: String?, message: String?) {}
            override fun chamaListagemComBilhete(bilhetes: BuscaBilhete) { seen += bilhetes }
            override fun showToast(message: String) { seen += message }
            override fun getIdRegiao() = "7"
            override fun getIdTerminal() = "000101"
        })
        io { pre.buscar("PB1001") }
        assertEquals(listOf("M", "G"), seen.filterIsInstance<BuscaBilhete>().last().bilhetes.map { it.idModalidade })
        io { pre.buscar("PB9999") }
        // An unknown code produces no listing, only the not-found toast.
        assertEquals("Não foi encontrado o pré-bilhete informado!", seen.last())
    }

    @Test
    fun resultsComeFromTheServerThenFromTheCache() {
        startup()
        val presenter = ResultadosPresenter(api, printer)
        presenter.attachView(object : ResultadosContract.View {
            override fun showLoader(show: Boolean, title: String?, message: String?) {}
            override fun showAlert(title: String, message: String?) { seen += message }
            override fun showBilheteDialog(resposta: Impressao) { seen += resposta }
            override fun showToast(message: String) {}
            override fun clear() {}
            override fun close() {}
        })
        // One day and one minute back, so the date is in the past even when the test runs just
        // after midnight.
        val ontem = Date(System.currentTimeMillis() - 86_400_000 - 60_000)
        io { presenter.solicitarResultado(ontem, 1) }
        // The same request twice: the first reply comes from the server, the second has to print
        // the same lines.
        io { presenter.solicitarResultado(ontem, 1) }
        val (primeira, segunda) = seen.map { (it as Impressao).lines!!.map { l -> l.text } }
        assertTrue(primeira.any { it?.contains("1175") == true })
        // The last line is left out of the comparison, so only it may differ between the two
        // printouts.
        assertEquals(primeira.dropLast(1), segunda.dropLast(1))
        io { presenter.solicitarResultado(Date(System.currentTimeMillis() - 5 * 86_400_000L), 1) }
        // Five days back there is no result, and the alert text says so.
        assertTrue(seen.last().toString().startsWith("Nenhum resultado"))
    }

    @Test
    fun aWinningTicketIsPaidOnce() {
        val resposta = apostar("4821")!! // today's first prize of lottery 1 in the data file
        val presenter = PagamentoPresenter(api, printer)
        presenter.attachView(object : PagamentoContract.View {
            override fun showLoader(show: Boolean, title: String?, message: String?) {}
            override fun showToast(message: String) { seen += message }
            override fun showBilhete(verificaPremioResponse: VerificaPremioResponse) { seen += verificaPremioResponse }
            override fun showInfoBilhete(bilhete: VerificaPremioResponse) { seen += bilhete }
        })
        io { presenter.buscar(qr(resposta)) }
        assertEquals(8000f, (seen.last() as VerificaPremioResponse).valorPremio) // 2.00 on the milhar at 4000x
        // The ticket may be paid out, which efetuarPagamento needs before it pays.
        assertTrue((seen.last() as VerificaPremioResponse).inPermiteBaixar)
        io { presenter.efetuarPagamento("", "", "", "") }
        assertTrue((seen.last() as VerificaPremioResponse).inRecebeu)
        // Paying the same ticket again is refused with the already-paid toast.
        io { presenter.efetuarPagamento("", "", "", "") }
        assertEquals("Bilhete já foi pago!", seen.last())
    }

    @Test
    fun aChangedPasswordIsTheOneThatLogsIn() {
        DeviceUtils.androidId = "STANDIN000000102" // terminal 000102, password 5678
        startup()
        val presenter = AboutPresenter(api)
        // A wrong current password must not change anything; only the next call, with the real
        // current password, changes it.
        io { presenter.alterarSenha("0000", "8765") }
        io { presenter.alterarSenha("5678", "8765") }
        // Startup runs again so the stored credentials are the server's new ones before they are
        // checked.
        startup()
        AuthHelper.authenticate(app, "5678")
        // The old password now fails and the new one passes.
        assertFalse(AuthHelper.validateAuth(app))
        AuthHelper.authenticate(app, "8765")
        assertTrue(AuthHelper.validateAuth(app))
    }

    @Test
    fun theDaySummaryCountsTodaysBets() {
        apostar("1111")
        val presenter = ResumoPresenter(api, printer)
        presenter.attachView(object : ResumoContract.View {
            override fun showLoader(show: Boolean, title: String?, message: String?) {}
            override fun showResumoDia(resumo: ResumoDiaModel) { seen += resumo }
            override fun showToast(message: String) {}
        })
        io { presenter.start1() }
        val hoje = sales.bets.filter { it.terminal == "000101" && it.time.toLocalDate() == sales.bets.last().time.toLocalDate() }
        assertEquals(hoje.size, (seen.last() as ResumoDiaModel).quantidade)
        assertEquals(hoje.sumOf { it.valor }.toFloat(), (seen.last() as ResumoDiaModel).valorTotal)
    }

    @Test
    fun statementsListTheTerminalsMovementsAndCheckThePromoter() {
        val nrJogo = apostar("2222")!!.bilhetes!!.first().nrJogo
        val presenter = ExtratoPresenter(api, printer)
        val view = object : ExtratoContract.View {
            // The view's fields pick the kind of listing; tipoListagem is changed further down to
            // switch to the strip listing.
            override var tipoExtrato = "diario"
            override var tipoListagem = "extrato"
            override fun setDataInicial(dataInicial: Date) {}
            override fun setDataFinal(dataFinal: Date) {}
            override fun showLoader(show: Boolean, title: String?, message: String?) {}
            override fun showAlert(title: String, message: String) { seen += message }
            override fun showToast(message: String) {}
            override fun showBilheteExtrato(extrato: Impressao) { seen.add(extrato.lines!!.map { it.text }) }
        }
        presenter.attachView(view)
        io { presenter.buscarExtrato(Date(), Date()) }
        // The daily statement names the sale with its game number padded to five digits, e.g. 42
        // gives "APOSTA 00042".
        assertTrue((seen.last() as List<*>).any { it.toString().contains("APOSTA %05d".format(nrJogo)) })
        view.tipoListagem = "fita"
        // The strip listing needs a promoter and password; with 55 and 2020 it lists lines that
        // start with the padded game number and the lottery name.
        io { presenter.buscarExtrato(Date(), null, "55", "2020") }
        assertTrue((seen.last() as List<*>).any { it.toString().startsWith("%05d PT RIO".format(nrJogo)) })
        io { presenter.buscarExtrato(Date(), null, "55", "0000") }
        // A wrong promoter password gives an alert and no listing.
        assertEquals("Promotor ou senha inválidos!", seen.last())
    }

    @Test
    fun aCreditSaleIsRecorded() {
        startup()
        val presenter = VendaCreditoPresenter(api, printer)
        presenter.attachView(object : VendaCreditoContract.View {
            override fun showLoader(show: Boolean, title: String?, message: String?) {}
            override fun showBilheteCredito(bilheteCredito: BilheteVendaCredito) { seen += bilheteCredito }
            override fun showToast(message: String) {}
            override fun showAlert(title: String, message: String) { seen += message }
        })
        // The phone is passed both as plain digits and as formatted text.
        io { presenter.vender(15.5f, "5521999998888", "+55 (21) 99999-8888") }
        assertEquals(sales.creditSales.last().codigo, (seen.last() as BilheteVendaCredito).codigo)
        assertEquals(15.5, sales.creditSales.last().valor, 0.001)
    }

    @Test
    fun settlementsInCashAndPaidPixLowerTheBalance() {
        apostar("3333")
        val presenter = PreAcertoPresenter(api, printer)
        presenter.attachView(object : PreAcertoContract.View {
            override fun clearForm() {}
            override fun showToast(message: String) {}
            override fun showAlert(title: String, message: String) { seen += message }
            override fun showSaldoAtual(value: Float) { seen += value }
            override fun showComprovante(impressao: Impressao) { seen += impressao }
            override fun showLoader(show: Boolean, title: String?, message: String?) {}
        })
        io { presenter.buscarSaldoAtual() }
        val saldo = seen.last() as Float
        assertEquals(sales.saldo("000101").toFloat(), saldo)
        io { presenter.enviarPreAcertoDinheiro(10f, 0f, "55", "2020") }
        assertTrue(seen.last() is Impressao)
        val pix = io { presenter.gerarPix(5f) }!!
        // A freshly generated Pix charge is still unpaid, so the check returns false.
        assertFalse(io { presenter.verificarPagamentoPix(pix.id) }!!)
        sales.pix.getValue(pix.id).status = "Pago" // the payment service, which only a test stands in for
        assertTrue(io { presenter.verificarPagamentoPix(pix.id) }!!)
        io { presenter.buscarSaldoAtual() }
        // Both settlements count: 10 in cash plus 5 in paid Pix lower the balance by 15.
        assertEquals(saldo - 15f, seen.last() as Float, 0.001f)
    }
}

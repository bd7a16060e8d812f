/*
 * Drives ticket search, pre-ticket recovery, prize payment and result screens through MainActivity
 * against the sales server from StandIns. startUp starts that server fresh, sets a fixed
 * ANDROID_ID and loads startup data. Printing goes to a paired Bluetooth printer whose output
 * stream is swapped for an in-memory buffer, so printed waits for the buffer to grow. Scans are
 * answered by feeding a result to the scanner activity MainActivity started. Recovered tickets are
 * checked by playing the PT RIO listing and inspecting the cart's last ticket.
 */
package com.app.revenda.ui

import com.app.revenda.AppFlow.bet
import com.app.revenda.AppFlow.call
import com.app.revenda.AppFlow.click
import com.app.revenda.AppFlow.dialog
import com.app.revenda.AppFlow.drawer
import com.app.revenda.AppFlow.edit
import com.app.revenda.AppFlow.idle
import com.app.revenda.AppFlow.message
import com.app.revenda.AppFlow.shown
import com.app.revenda.AppFlow.text
import com.app.revenda.AppFlow.waitFor
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.Spinner
import androidx.fragment.app.Fragment
import com.app.revenda.R
import com.app.revenda.RevendaApplication
import com.app.revenda.TicketBuilder
import com.app.revenda.data.models.Impressao
import com.app.revenda.data.models.ImpressaoData
import com.app.revenda.data.remote.ApiInterface
import com.app.revenda.data.remote.ApiResult
import com.app.revenda.data.remote.RevendaAPIEvent
import com.app.revenda.printer.BluetoothPrinter
import com.app.revenda.ui.busca_bilhete.BuscaBilheteFragment
import com.app.revenda.ui.busca_pre_bilhete.BuscaPreBilheteFragment
import com.app.revenda.ui.extrato.BilhetePagamentoDialogFragment
import com.app.revenda.ui.jogos.JogosFragment
import com.app.revenda.ui.jogos.jogo_listagens.JogoListagensFragment
import com.app.revenda.ui.main.MainActivity
import com.app.revenda.ui.pagamento_premios.CustomScannerActivity
import com.app.revenda.ui.pagamento_premios.PagamentoFragment
import com.app.revenda.ui.resultados.ResultadosDialogFragment
import com.app.revenda.ui.resultados.ResultadosFragment
import com.app.revenda.ui.resultados.ResultadosPresenter
import com.app.revenda.utils.StartupDataHelper
import com.google.zxing.client.android.Intents
import java.io.ByteArrayOutputStream
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowToast
import standin.SalesServer
import standin.StandIns

/** Tickets and prizes: each job driven through MainActivity against the stand-in sales server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TicketsJobsTest {
    /**
     * Set in startUp after StandIns.start, so every test sees the application with startup data
     * already loaded.
     */
    private lateinit var app: RevendaApplication
    /**
     * Collects every byte the Bluetooth printer writes; printed compares its size before and after
     * an action.
     */
    private val ticket = ByteArrayOutputStream()

    @Before
    fun startUp() {
        StandIns.start()
        app = RuntimeEnvironment.getApplication() as RevendaApplication
        // A device has an ANDROID_ID; Robolectric's is unset.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "A1B2C3D4E5F60719")
        // Startup data must load before any activity is built, and a failed request stops the test
        // here.
        assertTrue(call { StartupDataHelper.requestStartupInfo(app.defaultApi) })
    }

    @After
    fun printerOff() {
        BluetoothPrinter.isBtConnected = false
        // Dropping the connection and the buffer after each test makes connectPrinter connect
        // again in the next one.
        BluetoothPrinter.outputStream = null
    }

    @Test
    fun ticketFoundByItsFieldsGoesBackIntoTheCart() {
        // The bet is placed first so the search has a real terminal, game number and draw time to
        // look up.
        val bet = bet("1234")
        val main = mainActivity()
        drawer(main, 1008)
        // The date field takes the first draw formatted as ddMMyyyyHHmm, which is twelve digits.
        shown<BuscaBilheteFragment>(main).edit(R.id.ed_terminal, bet.terminal).edit(R.id.ed_nr_jogo, "${bet.nrJogo}")
            .edit(R.id.ed_data, bet.draws.first().format(DateTimeFormatter.ofPattern("ddMMyyyyHHmm"))).click(R.id.bt_buscar)
        backIntoTheCart(main, listOf("1234"))
        assertEquals("Bilhete recuperado!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun scannedQrReachesTheSearchThatAskedAndAShortOneIsRefused() {
        val bet = bet("5678")
        val main = mainActivity()
        drawer(main, 1008)
        shown<BuscaBilheteFragment>(main).click(R.id.bt_ler_qrcode_busca)
        // A five-character text is far shorter than a ticket's QR text, so the search must refuse
        // it with the read-error toast.
        scan(main, "12345")
        waitFor("refusal") { ShadowToast.getTextOfLatestToast() == "Erro de leitura do bilhete. Tente novamente." }
        // Each scan answers one started scanner activity, so the button is pressed again before
        // the valid code.
        shown<BuscaBilheteFragment>(main).click(R.id.bt_ler_qrcode_busca)
        // The QR text is a six-digit terminal, a five-digit game number, the twelve-digit draw
        // time and "001". Terminal "123" and game 42 give "000123" and "00042", 26 characters in
        // all.
        scan(main, qr(bet))
        backIntoTheCart(main, listOf("5678"))
    }

    @Test
    fun preTicketFromTheServerGoesIntoTheCart() {
        val main = mainActivity()
        drawer(main, 1009)
        shown<BuscaPreBilheteFragment>(main).edit(R.id.cod_pre_bilhete, "PB1001").click(R.id.bt_buscar_pre)
        // Pre-ticket PB1001 is expected to recover these three numbers in this order.
        backIntoTheCart(main, listOf("4821", "1234", "06"))
        assertEquals("Pré-Bilhete recuperado!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun prizeIsCheckedPaidInCashOnceAndTheReceiptPrinted() {
        val bet = bet("4821")
        val main = mainActivity()
        drawer(main, 18)
        val screen = shown<PagamentoFragment>(main).edit(R.id.ed_id_terminal, bet.terminal).edit(R.id.ed_numero_jogo, "${bet.nrJogo}")
            .edit(R.id.ed_dt_aposta, bet.draws.first().format(DateTimeFormatter.ofPattern("ddMMyyyyHHmm"))).click(R.id.bt_buscar)
        // Waits until the prize confirmation area is visible before reading the amount.
        waitFor("prize") { screen.visible(R.id.wrapper_confirm) }
        // No-break spaces in the formatted amount are turned into plain spaces before comparing.
        assertEquals("R$ 8.000,00", screen.text(R.id.tv_valor_premio).replace('\u00a0', ' '))
        screen.click(R.id.bt_confirmar)
        val receipt = dialog<BilhetePagamentoDialogFragment>(main)
        // Exactly one payment must reference this very bet object, and the receipt shows that
        // payment's id.
        val pagamento = StandIns.sales.payments.single { it.bet === bet }
        assertEquals("${pagamento.id}", receipt.text(R.id.tv_idMovimento))
        // Pix details stay hidden for a cash payment.
        assertEquals(View.GONE, receipt.requireView().findViewById<View>(R.id.ll_pix_info).visibility)
        printed { receipt.click(R.id.bt_print) }
        receipt.click(R.id.bt_close)

        // Searching the paid ticket again changes the heading and hides the confirm button.
        screen.click(R.id.bt_buscar)
        waitFor("paid") { screen.text(R.id.tv_cabecalho) == "Este bilhete já foi pago!!" }
        assertEquals(View.GONE, screen.requireView().findViewById<View>(R.id.bt_confirmar).visibility)
        // performClick still runs on a hidden button, so the server's refusal is checked and the
        // payment count must stay at one.
        screen.click(R.id.bt_confirmar)
        waitFor("refusal") { ShadowToast.getTextOfLatestToast() == "Bilhete já foi pago!" }
        assertEquals(1, StandIns.sales.payments.count { it.bet === bet })
    }

    @Test
    fun scannedPrizeIsPaidByPixOnce() {
        val bet = bet("4821")
        val main = mainActivity()
        drawer(main, 18)
        val screen = shown<PagamentoFragment>(main).click(R.id.bt_ler_qrcode)
        scan(main, qr(bet))
        waitFor("prize") { screen.visible(R.id.wrapper_confirm) }
        screen.click(R.id.bt_baixar_premio_pix)
        assertTrue(screen.visible(R.id.ll_pix_confirmacao))
        val tipos = screen.requireView().findViewById<Spinner>(R.id.sp_pix_tipo)
        // Selects the last Pix key type and keeps its text to compare with what the server stored.
        tipos.setSelection(tipos.count - 1)
        val tipo = tipos.selectedItem.toString()
        screen.edit(R.id.ed_pix_chave, "cliente@exemplo.com").click(R.id.bt_baixar_premio_pix_confirmar)
        val receipt = dialog<BilhetePagamentoDialogFragment>(main)
        val pagamento = StandIns.sales.payments.single { it.bet === bet }
        assertEquals(tipo to "cliente@exemplo.com", pagamento.pixTipo to pagamento.pixChave)
        assertEquals("cliente@exemplo.com", receipt.text(R.id.tv_pixChave))
        printed { receipt.click(R.id.bt_print) }
        receipt.click(R.id.bt_close)
        // Confirming a second time must be refused and add no payment.
        screen.click(R.id.bt_baixar_premio_pix_confirmar)
        waitFor("refusal") { ShadowToast.getTextOfLatestToast() == "Bilhete já foi pago!" }
        assertEquals(1, StandIns.sales.payments.count { it.bet === bet })
    }

    @Test
    fun dayResultsAreShownPrintedAndServedFromTheCacheTheSecondTime() {
        val main = mainActivity()
        // The first pass loads and prints the results, and the second pass must be answered from
        // the cache.
        for (vez in 1..2) {
            drawer(main, 1005)
            todas(shown(main))
            val dialog = dialog<ResultadosDialogFragment>(main)
            val lines = (dialog.requireArguments().getSerializable("resposta") as Impressao).lines!!
            // Exactly one line starts with PT RIO each time.
            assertEquals(1, lines.count { it.text?.startsWith("PT RIO") == true })
            if (vez == 1) printed { dialog.click(R.id.bt_print) }
            // The second answer comes without lines (same crc): the cached ticket gets its emission line marked.
            else assertTrue(lines.last().text!!.endsWith(" DF"))
            // Closing is refused while the print runs.
            waitFor("printing done") { !dialog.isPrinting }
            dialog.click(R.id.bt_close)
            waitFor("closed") { !dialog.isAdded }
        }
    }

    @Test
    fun resultsAnsweredWithoutLinesAndNoCacheSayNothingWasFound() {
        val main = mainActivity()
        drawer(main, 1005)
        val screen = shown<ResultadosFragment>(main)
        // Delegates everything to the real API except sendEvent, which answers any event with no
        // lines and a fixed crc.
        val semLinhas = object : ApiInterface by app.defaultApi {
            @Suppress("UNCHECKED_CAST")
            override suspend fun <T> sendEvent(event: RevendaAPIEvent, data: Any?, type: Class<T>) =
                ApiResult(ImpressaoData(null, "00000000") as T, null)
        }
        // The screen's presenter is replaced so its next request goes through that API.
        screen.presenter = ResultadosPresenter(semLinhas, app.defaultPrinter).apply { attachView(screen) }
        // Deleting every cached .txt file leaves nothing to fall back on.
        app.cacheDir.listFiles { f -> f.name.endsWith(".txt") }!!.forEach { it.delete() }
        todas(screen)
        waitFor("alert") { message() == "Nenhum resultado encontrado para esta data." }
    }

    // --- helpers ---

    private fun backIntoTheCart(main: MainActivity, numeros: List<String>) {
        // Records the cart size, picks the PT RIO listing, plays it and returns to the game grid.
        val listagem = shown<JogoListagensFragment>(main)
        assertNotNull(listagem.buscaBilhete)
        val antes = main.apostaUnica.bilhetes.size
        val lista = listagem.requireView().findViewById<android.view.ViewGroup>(R.id.ll_listagem)
        (0 until lista.childCount).map { lista.getChildAt(it).findViewById<Button>(R.id.btn_listagem_button) }
            .first { it.text == "PT RIO" }.performClick()
        listagem.click(R.id.tv_jogar)
        shown<JogosFragment>(main)
        // The cart grows by one, and its last ticket carries the given numbers flattened across
        // its guesses in order.
        assertEquals(antes + 1, main.apostaUnica.bilhetes.size)
        assertEquals(numeros, main.apostaUnica.bilhetes.last().palpites.flatMap { it.numeros })
    }

    /** The scanner started from MainActivity answers with this text, as zxing's CaptureManager does. */
    private fun scan(main: MainActivity, text: String) {
        // Takes the scanner activity MainActivity started for a result and answers it with OK and
        // the text under zxing's scan result key, then idles.
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(CustomScannerActivity::class.java.name, started.intent.component?.className)
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, text))
        idle()
    }

    @Test
    fun aTicketStartsWithItsCentredLogo() {
        // A 40×40 black logo is followed by text. The top row's centre pixel must be black, so the
        // logo comes first and is centred.
        val logo = Bitmap.createBitmap(40, 40, Bitmap.Config.RGB_565).apply { eraseColor(Color.BLACK) }
        val drawn = TicketBuilder().image(logo).text("FIM").build()
        assertEquals(Color.BLACK, drawn.getPixel(drawn.width / 2, 0))
    }

    /** The ticket's printed QR text: terminal, game number, draw time, "001". */
    private fun qr(bet: SalesServer.Bet) =
        bet.terminal.padStart(6, '0') + "${bet.nrJogo}".padStart(5, '0') + bet.draws.first().format(DateTimeFormatter.ofPattern("ddMMyyyyHHmm")) + "001"

    /**
     * Presses the Todas button in the results list and idles so the request and its dialog can
     * run.
     */
    private fun todas(screen: ResultadosFragment) {
        val lista = screen.requireView().findViewById<android.view.ViewGroup>(R.id.ll_listagem)
        (0 until lista.childCount).map { lista.getChildAt(it).findViewById<Button>(R.id.btn_item) }.first { it.text == "Todas" }.performClick()
        idle()
    }

    private fun mainActivity(): MainActivity {
        // The printer is connected before the activity is built and idled.
        connectPrinter()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
    }

    /**
     * Returns true only when the view is VISIBLE, so INVISIBLE and GONE both count as hidden.
     */
    private fun Fragment.visible(id: Int) = requireView().findViewById<View>(id).visibility == View.VISIBLE

    /** Connects a paired Bluetooth printer and records what reaches it. */
    private fun connectPrinter() {
        // An existing connection is reused, which keeps the same buffer.
        if (BluetoothPrinter.isBtConnected) return
        val device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")
        shadowOf(device).setName("InnerPrinter")
        shadowOf(BluetoothAdapter.getDefaultAdapter()).apply { setEnabled(true); setBondedDevices(setOf(device)) }
        // connectDevice is a suspending call, so it runs blocking and must report success.
        assertTrue(runBlocking { BluetoothPrinter.connectDevice(device) })
        // The stream is replaced after connecting so whatever the printer writes lands in ticket.
        BluetoothPrinter.outputStream = ticket
    }

    private fun printed(action: () -> Unit) {
        // Polls until the buffer holds more bytes than it did before the action.
        val before = ticket.size()
        action()
        waitFor("ticket printed") { ticket.size() > before }
    }

}

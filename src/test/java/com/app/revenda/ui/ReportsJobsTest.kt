package com.app.revenda.ui

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.app.revenda.R
import com.app.revenda.RevendaApplication
import com.app.revenda.data.models.Impressao
import com.app.revenda.data.models.ItemMenu
import com.app.revenda.data.remote.RevendaAPIEvent
import com.app.revenda.printer.BluetoothPrinter
import com.app.revenda.ui.about.AboutFragment
import com.app.revenda.ui.about.TrocarSenhaDialog
import com.app.revenda.ui.extrato.BilheteExtratoDialogFragment
import com.app.revenda.ui.extrato.ExtratoFragment
import com.app.revenda.ui.jogos.JogosFragment
import com.app.revenda.ui.login.AdminActivity
import com.app.revenda.ui.login.LoginActivity
import com.app.revenda.ui.main.MainActivity
import com.app.revenda.ui.pre_acerto.PreAcertoDialogFragment
import com.app.revenda.ui.pre_acerto.PreAcertoFragment
import com.app.revenda.ui.resumo_dia.ResumoFragment
import com.app.revenda.ui.venda_credito.BilheteVendaCreditoDialogFragment
import com.app.revenda.ui.venda_credito.VendaCreditoFragment
import com.app.revenda.ui.webview.JavaScriptInterface
import com.app.revenda.ui.webview.WebViewActivity
import com.app.revenda.utils.ConfigUtils
import com.app.revenda.utils.DeviceUtils
import com.app.revenda.utils.MD5Encrypt
import com.app.revenda.utils.StartupDataHelper
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandIns

/** Reports, cash and settings jobs (issue 6), each driven through MainActivity against the stand-in servers. */
@OptIn(DelicateCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class ReportsJobsTest {
    private lateinit var app: RevendaApplication
    private val ticket = ByteArrayOutputStream()

    @Before
    fun startUp() {
        StandIns.start()
        app = RuntimeEnvironment.getApplication() as RevendaApplication
        assertTrue(call { StartupDataHelper.requestStartupInfo(app.defaultApi) })
    }

    @After
    fun printerOff() {
        BluetoothPrinter.isBtConnected = false
        BluetoothPrinter.outputStream = null
    }

    @Test
    fun eachStatementKindShowsWhatTheServerComputedAndPrints() {
        val code = sellCredit()
        val main = mainActivity()
        val kinds = mapOf(1001 to "CREDITO $code", 19 to "CREDITO $code", 1006 to "FITA", 20 to "COTAÇÃO", 1007 to "BÔNUS")
        for ((id, expected) in kinds) {
            drawer(main, id)
            val screen = shown<ExtratoFragment>(main)
            if (id == 1006) screen.edit(R.id.ed_id_promotor, "55").edit(R.id.ed_senha_promotor, "2020")
            screen.click(R.id.bt_buscar)
            val dialog = dialog<BilheteExtratoDialogFragment>(main)
            val lines = (dialog.requireArguments().getSerializable("extrato") as Impressao).lines!!.map { it.text }
            assertTrue("$id: $lines", lines.any { it?.contains(expected) == true })
            printed { dialog.requireView().findViewById<View>(R.id.bt_print).performClick() }
            dialog.dismiss()
        }
        // The daily statement is kept by crc: the second search is answered without lines and shown from the cache.
        assertTrue(app.cacheDir.list()!!.any { it.endsWith(".txt") })
        drawer(main, 1001)
        shown<ExtratoFragment>(main).click(R.id.bt_buscar)
        val again = dialog<BilheteExtratoDialogFragment>(main).requireArguments().getSerializable("extrato") as Impressao
        assertTrue(again.lines!!.any { it.text?.contains("CREDITO $code") == true })
    }

    @Test
    fun daySummaryCountsTodaysBetsAndPrints() {
        bet()
        val main = mainActivity()
        drawer(main, 1004)
        val screen = shown<ResumoFragment>(main)
        val apostas = StandIns.sales.bets.filter { it.terminal == app.defaultApi.auth?.id }
        waitFor("summary") { screen.text(R.id.tv_info).contains("QUANTIDADE: ${apostas.size}") }
        assertTrue(screen.text(R.id.tv_valor_total).startsWith("TOTAL: "))
        printed { screen.click(R.id.bt_imprimir) }
    }

    @Test
    fun cashSettlementPrintsItsReceiptAndLowersTheBalancePixShowsQrAndStaysUnpaid() {
        val main = mainActivity()
        drawer(main, 1003)
        var screen = shown<PreAcertoFragment>(main)
        waitFor("balance") { screen.text(R.id.tv_saldo_atual).isNotEmpty() }
        val shown = screen.text(R.id.tv_saldo_atual)
        val before = StandIns.sales.saldo(app.defaultApi.auth!!.id)

        screen.edit(R.id.ed_valor_credito, "1000").edit(R.id.ed_id_promotor, "55").edit(R.id.ed_senha, "2020")
        printed { screen.click(R.id.bt_enviar) }
        val receipt = dialog<PreAcertoDialogFragment>(main)
        printed { receipt.requireView().findViewById<View>(R.id.bt_print).performClick() }
        val comprovante = receipt.requireArguments().getSerializable("extrato") as Impressao
        assertEquals("2a Via", comprovante.lines!![3].text)
        receipt.dismiss()
        drawer(main, 1003)
        screen = shown(main)
        waitFor("lower balance") { screen.text(R.id.tv_saldo_atual).let { it.isNotEmpty() && it != shown } }
        assertEquals(before - 10.0, StandIns.sales.saldo(app.defaultApi.auth!!.id), 0.001)

        screen.click(R.id.rb_pix).edit(R.id.ed_valor_pix, "499").click(R.id.bt_gerar_pix)
        assertEquals("Valor mínimo R$ 5,00", ShadowToast.getTextOfLatestToast())
        val pedidos = StandIns.sales.pix.size
        screen.edit(R.id.ed_valor_pix, "500").click(R.id.bt_gerar_pix)
        waitFor("unpaid") { ShadowToast.getTextOfLatestToast()?.startsWith("Pagamento não confirmado!") == true }
        val pix = StandIns.sales.pix.values.last()
        assertEquals(pedidos + 1, StandIns.sales.pix.size)
        assertEquals(pix.id, screen.text(R.id.tv_pix))
        assertNotNull(screen.requireView().findViewById<ImageView>(R.id.iv_pix).drawable)
        screen.click(R.id.bt_copiar_pix)
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text
        assertEquals("PIX-STANDIN:${pix.id}:5.00", clip)
    }

    @Test
    fun creditSaleIsReachedFromMenuAndGridSoldAndPrinted() {
        val main = mainActivity()
        val home = shown<JogosFragment>(main)
        val grid = home.adapter
        val pos = (0 until grid.count).first { grid.items[it].id == 9 }
        grid.getView(pos, null, home.requireView() as android.view.ViewGroup).findViewById<Button>(R.id.btn_item).performClick()
        shown<VendaCreditoFragment>(main)

        drawer(main, 9)
        val screen = shown<VendaCreditoFragment>(main)
        screen.edit(R.id.ed_valor_credito, "1000").edit(R.id.ed_celular, "11987654321").click(R.id.bt_vender)
        assertTrue(screen.text(R.id.tv_info).endsWith("CELULAR CLIENTE: 5511987654321"))
        val vendas = StandIns.sales.creditSales.size
        screen.click(R.id.bt_confirmar)
        val dialog = dialog<BilheteVendaCreditoDialogFragment>(main)
        val sale = StandIns.sales.creditSales.last()
        assertEquals(vendas + 1, StandIns.sales.creditSales.size)
        assertEquals(10.0, sale.valor, 0.001)
        assertEquals(sale.codigo, dialog.text(R.id.tv_codigo))
        printed { dialog.click(R.id.bt_print) }
    }

    @Test
    fun passwordChangeRefusesWrongOldPasswordAndChangesIt() {
        val terminal = StandIns.sales.terminais.first { it["ID"] == app.defaultApi.auth?.id }
        val original = terminal["PASS"]
        try {
            val main = mainActivity()
            shadowOf(main).clickMenuItem(R.id.action_sobre)
            val about = shown<AboutFragment>(main)
            about.click(R.id.bt_trocar_senha)
            val dialog = dialog<TrocarSenhaDialog>(main)
            dialog.edit(R.id.ed_senha_atual, "1234").edit(R.id.ed_senha_nova, "4321").edit(R.id.ed_senha_nova_confirma, "4320").click(R.id.btn_alterar)
            assertEquals("Senhas não conferem", alert())
            dialog.edit(R.id.ed_senha_atual, "0000").edit(R.id.ed_senha_nova_confirma, "4321").click(R.id.btn_alterar)
            waitFor("refusal") { alert() == "Senha atual incorreta!" }
            assertEquals(original, terminal["PASS"])
            dialog.edit(R.id.ed_senha_atual, "1234").click(R.id.btn_alterar)
            waitFor("change") { alert() == "Alterada" }
            assertEquals(MD5Encrypt("4321"), terminal["PASS"])
        } finally {
            terminal["PASS"] = original
        }
    }

    @Test
    fun aboutScreenChoosesTheBluetoothPrinterAndSavesItsAddress() {
        val device = pairedPrinter()
        val main = mainActivity(printer = false)
        shadowOf(main).clickMenuItem(R.id.action_sobre)
        val about = shown<AboutFragment>(main)
        about.click(R.id.bt_bluetooth)
        val spinner = about.requireView().findViewById<Spinner>(R.id.sp_itens_bluetooth)
        assertEquals(View.VISIBLE, spinner.visibility)
        assertEquals("InnerPrinter", spinner.adapter.getItem(1))
        waitFor("device chosen") { about.btChosenDevice != null }
        about.click(R.id.bt_bluetooth)
        waitFor("MAC saved") { ConfigUtils.getBluetoothPrinterMAC(app) == device.address }
        assertTrue(BluetoothPrinter.isBtConnected)
    }

    @Test
    fun adminPickedAddressIsTheOneReconnectedTo() {
        @Suppress("UNCHECKED_CAST")
        val dns = (StandIns.sales.data["appConfigs"] as MutableMap<String, Any?>)["DS_DNS"] as MutableList<Any?>
        dns += "http://localhost:3009"
        try {
            assertTrue(call { StartupDataHelper.requestStartupInfo(app.defaultApi) })
            val admin = Robolectric.buildActivity(AdminActivity::class.java).setup().get()
            val urls = admin.findViewById<android.view.ViewGroup>(R.id.ll_urls)
            assertEquals(2, urls.childCount)
            urls.getChildAt(1).performClick()
            assertEquals("http://localhost:3009", admin.findViewById<EditText>(R.id.ed_url).text.toString())
            admin.findViewById<View>(R.id.bt_salvar_admin).performClick()
            waitFor("reconnect") { app.defaultApi.apiAddress == "http://localhost:3009" }
            assertEquals(LoginActivity::class.java.name, shadowOf(admin).nextStartedActivity.component?.className)
            assertTrue(call { StartupDataHelper.requestStartupInfo(app.defaultApi) })
        } finally {
            dns.remove("http://localhost:3009")
        }
    }

    @Test
    fun terminalInvalidoLogsOutToTheLoginScreen() {
        val main = mainActivity()
        @Suppress("UNCHECKED_CAST")
        val invalidos = StandIns.sales.data["DISPOSITIVOS_INVALIDOS"] as MutableList<Any?>
        val device = DeviceUtils.getDeviceId(app)
        invalidos += device
        try {
            drawer(main, 1004)
            waitFor("logout") { main.isFinishing }
            assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        } finally {
            invalidos.remove(device)
        }
    }

    @Test
    fun webViewFlagOpensTheWebViewWithItsPageAndInterface() {
        @Suppress("UNCHECKED_CAST")
        val config = StandIns.sales.data["config"] as MutableMap<String, Any?>
        config["WEB_VIEW"] = "Y"
        try {
            assertTrue(call { StartupDataHelper.requestStartupInfo(app.defaultApi) })
            val main = mainActivity()
            assertEquals(WebViewActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
            val web = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
            val shadow = shadowOf(web.binding.webView)
            assertEquals("https://app-server.example:80/#/", shadow.lastLoadedUrl)
            assertTrue(shadow.getJavascriptInterface("\$AndroidInterface") is JavaScriptInterface)
        } finally {
            config["WEB_VIEW"] = "N"
        }
        assertTrue(call { StartupDataHelper.requestStartupInfo(app.defaultApi) })
        assertFalse(shadowOf(mainActivity()).nextStartedActivity?.component?.className == WebViewActivity::class.java.name)
    }

    // --- helpers ---

    private fun mainActivity(printer: Boolean = true): MainActivity {
        if (printer) connectPrinter()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
    }

    /** Taps the drawer row of the given function id, as the user does. */
    private fun drawer(main: MainActivity, id: Int) {
        val list = main.findViewById<ListView>(R.id.left_drawer)
        val position = (1 until list.count).first { (list.getItemAtPosition(it) as ItemMenu).id == id }
        list.performItemClick(null, position, 0)
        idle()
    }

    private inline fun <reified T : Fragment> shown(main: MainActivity): T {
        waitFor("${T::class.simpleName}") { main.supportFragmentManager.findFragmentById(R.id.content) is T }
        return main.supportFragmentManager.findFragmentById(R.id.content) as T
    }

    private inline fun <reified T : DialogFragment> dialog(main: MainActivity): T {
        waitFor("${T::class.simpleName}") { (main.supportFragmentManager.findFragmentByTag("activity") as? T)?.view != null }
        return main.supportFragmentManager.findFragmentByTag("activity") as T
    }

    private fun <F : Fragment> F.edit(id: Int, text: String): F = apply { requireView().findViewById<EditText>(id).setText(text) }
    private fun <F : Fragment> F.click(id: Int): F = apply { requireView().findViewById<View>(id).performClick(); idle() }
    private fun Fragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    private fun alert(): String? = ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    private fun pairedPrinter(): BluetoothDevice {
        val device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")
        shadowOf(device).setName("InnerPrinter")
        shadowOf(BluetoothAdapter.getDefaultAdapter()).apply { setEnabled(true); setBondedDevices(setOf(device)) }
        return device
    }

    /** Connects the paired printer and records what reaches it. */
    private fun connectPrinter() {
        if (BluetoothPrinter.isBtConnected) return
        assertTrue(runBlocking { BluetoothPrinter.connectDevice(pairedPrinter()) })
        BluetoothPrinter.outputStream = ticket
    }

    private fun printed(action: () -> Unit) {
        val before = ticket.size()
        action()
        waitFor("ticket printed") { ticket.size() > before }
    }

    private fun sellCredit(): String {
        val params = mapOf("VLR_CREDITO" to 12.5, "NR_DDI" to "55", "NR_DDD" to "11", "NR_TELEFONE" to "987654321")
        call { app.defaultApi.sendEvent(RevendaAPIEvent.venderCredito, params, Map::class.java) }.let { assertNotNull(it.error?.message, it.data) }
        return StandIns.sales.creditSales.last().codigo
    }

    private fun bet() {
        val hoje = SimpleDateFormat("yyMMdd").format(Date())
        val palpite = mapOf("M" to "M", "E" to listOf(mapOf("PR" to 1, "VU" to 0.0, "VT" to 0.0)), "J" to listOf("1234"), "R" to 1, "V" to 2.0)
        val aposta = mapOf("D" to hoje, "B" to listOf(mapOf("A" to hoje, "P" to listOf(palpite), "L" to listOf(1))), "T" to 2.0)
        call { app.defaultApi.sendEvent(RevendaAPIEvent.apostar, aposta, Map::class.java) }.let { assertNotNull(it.error?.message, it.data) }
    }

    /** Runs a suspending call off the main thread while the main looper keeps running. */
    private fun <T> call(block: suspend () -> T): T {
        var result: Result<T>? = null
        GlobalScope.launch(Dispatchers.IO) { result = runCatching { block() } }
        waitFor("call") { result != null }
        return result!!.getOrThrow()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            idle()
            Thread.sleep(10)
        }
    }
}

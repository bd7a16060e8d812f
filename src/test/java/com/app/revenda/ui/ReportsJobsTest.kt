/*
 * Drives the reports, cash and settings screens of MainActivity end to end with Robolectric,
 * logging in through AppFlow and checking what each screen shows, stores or prints. Most tests
 * start with loggedIn, which registers a printer service under its package and action and binds it
 * to the shared IWoyouService.Service object. The printed helper then waits for that object's
 * bitmap list to grow after a click. AppFlow helpers open drawer entries by id, fetch the shown
 * fragment or dialog, and poll with waitFor until a condition yields a value. Static state in
 * StartupDataHelper and BluetoothPrinter is cleared around each test.
 */
package com.app.revenda.ui

import com.app.revenda.AppFlow.call
import com.app.revenda.AppFlow.click
import com.app.revenda.AppFlow.dialog
import com.app.revenda.AppFlow.drawer
import com.app.revenda.AppFlow.edit
import com.app.revenda.AppFlow.message
import com.app.revenda.AppFlow.shown
import com.app.revenda.AppFlow.text
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import androidx.fragment.app.DialogFragment
import com.app.revenda.AppFlow
import com.app.revenda.R
import com.app.revenda.RevendaApplication
import com.app.revenda.data.models.BilheteVendaCredito
import com.app.revenda.data.models.Config
import com.app.revenda.data.models.Impressao
import com.app.revenda.data.models.StartupInfoNovo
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
import com.app.revenda.utils.AuthHelper
import com.app.revenda.utils.ConfigUtils
import com.app.revenda.utils.DeviceUtils
import com.app.revenda.utils.StartupDataHelper
import com.app.revenda.utils.extensions.formatMoney
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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
import woyou.aidlservice.jiuiv5.IWoyouService

/**
 * Reports, cash and settings: each job driven from the main screen, logged in through
 * splash and login, against the stand-in servers. Tickets reach the terminal's printer service
 * stand-in, which keeps them.
 */
@RunWith(RobolectricTestRunner::class)
class ReportsJobsTest {
    /**
     * This is a getter, so each use reads the current application instance rather than one
     * captured at construction.
     */
    private val app get() = RuntimeEnvironment.getApplication() as RevendaApplication
    /**
     * This object holds every bitmap the bound printer service receives; printed compares its size
     * before and after an action.
     */
    private val printer = IWoyouService.Service()

    @Before
    fun clearMemory() {
        // With no cached startup data, each test's login must fetch it again.
        StartupDataHelper.startupData = null
    }

    @After
    fun forgetTheBluetoothPrinter() {
        // The about-screen test connects the Bluetooth printer, so these static fields are reset
        // after every test to keep the connection from carrying over.
        BluetoothPrinter.isBtConnected = false
        BluetoothPrinter.mBluetoothAdapter = null
    }

    @Test
    fun eachStatementKindShowsWhatTheServerComputedAndPrints() {
        val main = loggedIn()
        // Sells a credit for 12.5 directly through the API to the phone from phone, so the
        // statements below have a known CREDITO code to look for.
        val credito = call { app.defaultApi.sendEvent(RevendaAPIEvent.venderCredito, phone(12.5), BilheteVendaCredito::class.java) }.data!!.codigo
        // The game number is zero-padded to five digits, so 42 becomes "00042".
        val jogo = "%05d".format(AppFlow.bet("1234").nrJogo)
        // Maps each drawer entry id to a text its statement must contain. Ids 1001 and 19 both
        // expect the credit just sold. 1006 expects the game number and is the only kind whose
        // screen gets a promoter id and password before the search.
        val kinds = mapOf(1001 to "CREDITO $credito", 19 to "CREDITO $credito", 1006 to jogo, 20 to "Milhar: 4000.0x", 1007 to "BÔNUS")
        for ((id, expected) in kinds) {
            drawer(main, id)
            val screen = shown<ExtratoFragment>(main)
            if (id == 1006) screen.edit(R.id.ed_id_promotor, "55").edit(R.id.ed_senha_promotor, "2020")
            screen.click(R.id.bt_buscar)
            val dialog = dialog<BilheteExtratoDialogFragment>(main)
            // The failure message carries the id and every line, so a wrong kind shows what the
            // dialog actually held.
            assertTrue("$id: ${lines(dialog)}", lines(dialog).any { it.contains(expected) })
            // Printing must add at least one bitmap to the service before the dialog is dismissed.
            printed { dialog.click(R.id.bt_print) }
            dialog.dismiss()
        }
        // The daily statement is kept with its crc; the same search again is answered from it.
        assertTrue(File(app.cacheDir, "30${SimpleDateFormat("ddMMyyyy").format(Date())}.txt").readText().contains("CREDITO $credito"))
        drawer(main, 1001)
        shown<ExtratoFragment>(main).click(R.id.bt_buscar)
        assertTrue(lines(dialog<BilheteExtratoDialogFragment>(main)).any { it.contains("CREDITO $credito") })
    }

    @Test
    fun daySummaryCountsTodaysBetsAndPrints() {
        val main = loggedIn()
        // Opens the summary, waits until tv_info mentions QUANTIDADE and parses what follows
        // "QUANTIDADE: ", so "QUANTIDADE: 7" returns 7.
        fun quantidade(): Int {
            drawer(main, 1004)
            val screen = shown<ResumoFragment>(main)
            val info = AppFlow.waitFor { screen.text(R.id.tv_info).takeIf { it.contains("QUANTIDADE") } }
            return info.substringAfter("QUANTIDADE: ").trim().toInt()
        }
        // One more bet placed through AppFlow must raise the count by exactly one.
        val before = quantidade()
        AppFlow.bet("1234")
        assertEquals(before + 1, quantidade())
        val screen = shown<ResumoFragment>(main)
        assertTrue(screen.text(R.id.tv_valor_total).startsWith("TOTAL: "))
        printed { screen.click(R.id.bt_imprimir) }
    }

    @Test
    fun cashSettlementPrintsItsReceiptAndLowersTheBalancePixShowsQrAndStaysUnpaid() {
        val main = loggedIn()
        // The balance is read before the settlement so its drop can be measured.
        val before = saldo(main)
        val screen = shown<PreAcertoFragment>(main)
        // The amount is typed as 1000 and the balance is expected to fall by 10.0 afterwards, so
        // the test treats the field as cents.
        screen.edit(R.id.ed_valor_credito, "1000").edit(R.id.ed_id_promotor, "55").edit(R.id.ed_senha, "2020")
        // Sending prints once, and the receipt dialog then prints again from its own button.
        printed { screen.click(R.id.bt_enviar) }
        val receipt = dialog<PreAcertoDialogFragment>(main)
        printed { receipt.click(R.id.bt_print) }
        // After the reprint, the fourth line of the dialog's "extrato" argument must read "2a
        // Via".
        assertEquals("2a Via", (receipt.requireArguments().getSerializable("extrato") as Impressao).lines!![3].text)
        receipt.dismiss()
        assertEquals(before - 10.0, saldo(main), 0.001)

        // Pix uses the same cents reading: 499 is 4.99, below the minimum the toast names, while
        // 500 is accepted and shows up as 5.00 in the copied text.
        val pix = shown<PreAcertoFragment>(main).click(R.id.rb_pix).edit(R.id.ed_valor_pix, "499").click(R.id.bt_gerar_pix)
        assertEquals("Valor min\u00edmo R$ 5,00", ShadowToast.getTextOfLatestToast())
        pix.edit(R.id.ed_valor_pix, "500").click(R.id.bt_gerar_pix)
        // waitFor returns the Pix id once tv_pix is no longer empty; that id is then matched in
        // the toast and the clipboard text.
        val id = AppFlow.waitFor { pix.text(R.id.tv_pix).ifEmpty { null } }
        assertNotNull(pix.requireView().findViewById<ImageView>(R.id.iv_pix).drawable)
        // The payment is never confirmed, so this step ends with the not-confirmed toast carrying
        // the id.
        AppFlow.waitFor { ShadowToast.getTextOfLatestToast().takeIf { it == "Pagamento não confirmado! $id" } }
        pix.click(R.id.bt_copiar_pix)
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text
        assertEquals("PIX-STANDIN:$id:5.00", clip)
        // Resetting toasts before verifying makes the next wait see a toast raised by
        // bt_verificar_pix rather than the earlier one.
        ShadowToast.reset()
        pix.click(R.id.bt_verificar_pix)
        AppFlow.waitFor { ShadowToast.getTextOfLatestToast().takeIf { it == "Pagamento não confirmado! $id" } }
    }

    @Test
    fun creditSaleIsReachedFromGridAndMenuSoldAndPrinted() {
        val main = loggedIn()
        val home = shown<JogosFragment>(main)
        // Finds the grid cell whose item id is 9, the same id the drawer uses below for the credit
        // sale screen.
        val position = (0 until home.adapter.count).first { home.adapter.items[it].id == 9 }
        // getView builds that cell so its button can be clicked as the grid would click it.
        home.adapter.getView(position, null, home.requireView() as ViewGroup).findViewById<Button>(R.id.btn_item).performClick()
        shown<VendaCreditoFragment>(main)

        drawer(main, 9)
        val screen = shown<VendaCreditoFragment>(main)
        // An amount of 1000 gives a TOTAL of 10, and the phone is shown with the 55 prefix, so
        // "11987654321" becomes "5511987654321".
        screen.edit(R.id.ed_valor_credito, "1000").edit(R.id.ed_celular, "11987654321").click(R.id.bt_vender)
        assertTrue(screen.text(R.id.tv_info).endsWith("CELULAR CLIENTE: 5511987654321"))
        screen.click(R.id.bt_confirmar)
        val receipt = dialog<BilheteVendaCreditoDialogFragment>(main)
        // The sale code must be exactly ten digits.
        assertTrue(receipt.text(R.id.tv_codigo).matches(Regex("\\d{10}")))
        assertEquals("TOTAL: ${10f.formatMoney()}", receipt.text(R.id.tv_total))
        printed { receipt.click(R.id.bt_print) }
        // turned, the receipt comes back without its print button's action, so it closes
        val turned = AppFlow.mainController.recreate().get(); AppFlow.idle()
        // After recreation no fragment is registered under the tag "activity", so the receipt
        // dialog is gone.
        assertNull(turned.supportFragmentManager.findFragmentByTag("activity"))
    }

    @Test
    fun passwordChangeRefusesTheWrongOldPasswordAndChangesIt() {
        val main = loggedIn()
        shadowOf(main).clickMenuItem(R.id.action_sobre)
        shown<AboutFragment>(main).click(R.id.bt_trocar_senha)
        val dialog = dialog<TrocarSenhaDialog>(main)
        // Clears earlier dialogs so message reads the answer to this attempt, fills the three
        // fields and returns the shown text. The confirm field defaults to the new password.
        fun change(old: String, new: String, confirm: String = new): String? {
            ShadowDialog.reset()
            dialog.edit(R.id.ed_senha_atual, old).edit(R.id.ed_senha_nova, new).edit(R.id.ed_senha_nova_confirma, confirm).click(R.id.btn_alterar)
            return AppFlow.waitFor { message() }
        }
        // The order matters: a mismatched confirmation, a wrong current password, a real change to
        // 4321, the old password then refused, and a change back so AppFlow.PASSWORD is current
        // again at the end.
        assertEquals("Senhas não conferem", change(AppFlow.PASSWORD, "4321", "4320"))
        assertEquals("Senha atual incorreta!", change("0000", "4321"))
        assertEquals("Alterada", change(AppFlow.PASSWORD, "4321"))
        assertEquals("Senha atual incorreta!", change(AppFlow.PASSWORD, "5678"))
        assertEquals("Alterada", change("4321", AppFlow.PASSWORD))
    }

    @Test
    fun aboutScreenChoosesTheBluetoothPrinterAndSavesItsAddress() {
        // AppFlow.main is used without loggedIn, so no printer service is registered in this test.
        val main = AppFlow.main()
        // The printer is paired before the about screen opens, so it is among the bonded devices
        // when the button is pressed.
        val device = pairedPrinter()
        shadowOf(main).clickMenuItem(R.id.action_sobre)
        val about = shown<AboutFragment>(main)
        // The first press shows the spinner, which lists "- Nenhum -" followed by each paired
        // printer's name.
        about.click(R.id.bt_bluetooth)
        val spinner = about.requireView().findViewById<Spinner>(R.id.sp_itens_bluetooth)
        assertEquals(View.VISIBLE, spinner.visibility)
        assertEquals(listOf("- Nenhum -", "InnerPrinter"), (0 until spinner.adapter.count).map { spinner.adapter.getItem(it) })
        // Waits until the screen has picked a device. The second press then saves that device's
        // address and connects.
        AppFlow.waitFor { about.btChosenDevice }
        about.click(R.id.bt_bluetooth)
        AppFlow.waitFor { ConfigUtils.getBluetoothPrinterMAC(app).takeIf { it == device.address } }
        assertTrue(BluetoothPrinter.isBtConnected)
    }

    @Test
    fun aboutWithNoPairedPrinterOffersOnlyNenhum() {
        val main = AppFlow.main()
        // Bluetooth is on but nothing is bonded, so the list holds only "- Nenhum -", selected at
        // position 0.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(main).clickMenuItem(R.id.action_sobre)
        val about = shown<AboutFragment>(main)
        about.click(R.id.bt_bluetooth)
        val spinner = about.requireView().findViewById<Spinner>(R.id.sp_itens_bluetooth)
        assertEquals(listOf("- Nenhum -"), (0 until spinner.adapter.count).map { spinner.adapter.getItem(it) })
        assertEquals(0, spinner.selectedItemPosition)
    }

    @Test
    fun aboutUpdatesTheRegionsImagesAndSaysWhenTheDownloadFails() {
        val main = AppFlow.main()
        shadowOf(main).clickMenuItem(R.id.action_sobre)
        val about = shown<AboutFragment>(main)
        val button = about.requireView().findViewById<Button>(R.id.bt_atualizar_imagens)
        // Resets toasts, presses update and waits until a toast exists and the button is enabled
        // again, then returns the toast text.
        fun update(): String {
            ShadowToast.reset()
            about.click(R.id.bt_atualizar_imagens)
            return AppFlow.waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { button.isEnabled } }
        }
        assertEquals("Imagens atualizadas", update())
        // A successful update writes a non-empty ic_login.png into the app's private images
        // directory.
        assertTrue(File(app.getDir("images", Context.MODE_PRIVATE), "ic_login.png").length() > 0)
        // A region that the update server has no folder for.
        app.getSharedPreferences(AuthHelper.ACCESS_TOKEN_KEY, Context.MODE_PRIVATE).edit().putString(AuthHelper.ID_REGIAO, "99").commit()
        assertEquals("Houve um problema no download", update())
    }

    @Test
    fun adminListsTheServersAndTheAddressInEdUrlIsTheOneReconnectedTo() {
        // Submitting the login with 9876 and an empty terminal yields the intent that starts
        // AdminActivity.
        val intent = AppFlow.submit(AppFlow.login(), "9876", terminal = "")
        val admin = Robolectric.buildActivity(AdminActivity::class.java, intent).setup().get()
        val urls = admin.findViewById<ViewGroup>(R.id.ll_urls)
        val edUrl = admin.findViewById<EditText>(R.id.ed_url)
        // The list holds one row per server address in the loaded app config.
        assertEquals(StartupDataHelper.loadAppConfig()!!.listUrl!!.size, urls.childCount)
        urls.getChildAt(0).performClick()
        assertEquals("http://api-server.example:3009", edUrl.text.toString())
        // Saving takes whatever ed_url holds rather than the clicked row, and the API is expected
        // to switch to that address.
        edUrl.setText("http://localhost:3009")
        admin.findViewById<View>(R.id.bt_salvar_admin).performClick()
        AppFlow.waitFor { app.defaultApi.apiAddress.takeIf { it == "http://localhost:3009" } }
        // The admin screen moves on to the login screen, and startup info must load from the new
        // address.
        assertEquals(LoginActivity::class.java.name, AppFlow.nextStarted(admin).component?.className)
        assertTrue(call { StartupDataHelper.requestStartupInfo(app.defaultApi) })
    }

    @Test
    fun terminalInvalidoLogsOutToTheLoginScreen() {
        val main = AppFlow.main()
        // The real id is kept so the finally block can restore it for later tests.
        val device = DeviceUtils.getDeviceId(app)
        // The stand-in refuses the device it lists as invalid.
        DeviceUtils.androidId = "BLOQUEADO0000001"
        try {
            drawer(main, 1004)
            // Opening the summary sends a request as this device. The refusal must finish the
            // activity and start LoginActivity.
            AppFlow.waitFor { main.isFinishing.takeIf { it } }
            assertEquals(LoginActivity::class.java.name, AppFlow.nextStarted(main).component?.className)
        } finally {
            DeviceUtils.androidId = device
        }
    }

    @Test
    fun webViewFlagOpensTheWebViewWithItsPageAndInterface() {
        val main = AppFlow.main()
        assertNull(shadowOf(main).nextStartedActivity)
        // The startup data as a server with WEB_VIEW "Y" sends it.
        val data = StartupDataHelper.startupData!!
        val c = data.config!!
        // Copies every config field but puts "Y" in the seventh constructor argument, the web-view
        // position.
        val web = Config(c.dtSistema, c.timeZone, c.maxDiasAgendamento, c.qtdItensCarrinho, c.qtdPalpites, c.vlLimiteJogo, "Y", c.idPrograma, c.imprimeBilhete, c.enviaBilheteWhats)
        StartupDataHelper.startupData = StartupInfoNovo(data.terminalData, data.crc, web, data.appConfigs, data.produtos)
        // A second MainActivity reads the changed flag and must start WebViewActivity.
        val second = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val intent = AppFlow.nextStarted(second)
        assertEquals(WebViewActivity::class.java.name, intent.component?.className)
        val page = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        // The page loads the app server address, and the JavaScript interface is registered under
        // the name "$AndroidInterface".
        assertEquals("https://app-server.example:80/#/", shadowOf(page.binding.webView).lastLoadedUrl)
        assertTrue(shadowOf(page.binding.webView).getJavascriptInterface("\$AndroidInterface") is JavaScriptInterface)
    }

    // --- helpers ---

    /** Logs in on a terminal whose printer service is installed. */
    private fun loggedIn(): MainActivity {
        // Registers the service component and its action filter. It also registers a binding for
        // an intent with this package and action that hands back the shared printer object, then
        // logs in.
        val component = ComponentName("woyou.aidlservice.jiuiv5", "woyou.aidlservice.jiuiv5.Service")
        val intent = Intent().setPackage("woyou.aidlservice.jiuiv5").setAction("woyou.aidlservice.jiuiv5.IWoyouService")
        shadowOf(app.packageManager).addServiceIfNotPresent(component)
        shadowOf(app.packageManager).addIntentFilterForService(component, IntentFilter(intent.action))
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, printer)
        return AppFlow.main()
    }

    private fun pairedPrinter(): BluetoothDevice {
        // Creates one bonded device named InnerPrinter on an enabled adapter and returns it so
        // tests can compare its address.
        val device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")
        shadowOf(device).setName("InnerPrinter")
        shadowOf(BluetoothAdapter.getDefaultAdapter()).apply { setEnabled(true); setBondedDevices(setOf(device)) }
        return device
    }

    private fun printed(action: () -> Unit) {
        // Counts bitmaps before the action and polls until at least one more has arrived.
        val before = printer.bitmaps.size
        action()
        AppFlow.waitFor { (printer.bitmaps.size > before).takeIf { it } }
    }

    /**
     * Reads the dialog's "extrato" argument and keeps only the lines that have text.
     */
    private fun lines(dialog: DialogFragment) = (dialog.requireArguments().getSerializable("extrato") as Impressao).lines!!.mapNotNull { it.text }

    /** The balance the pre-settlement screen shows when opened. */
    private fun saldo(main: MainActivity): Double {
        drawer(main, 1003)
        val screen = shown<PreAcertoFragment>(main)
        // Waits for the balance text, then parses what follows "R$" with the comma as decimal
        // point, so "R$ 250,00" gives 250.0.
        val text = AppFlow.waitFor { screen.text(R.id.tv_saldo_atual).ifEmpty { null } }
        return text.substringAfter("R$").trim().replace(",", ".").toDouble()
    }

    /**
     * This is the request body for a credit sale: the amount plus the country code, area code and
     * number.
     */
    private fun phone(valor: Double) = mapOf("VLR_CREDITO" to valor, "NR_DDI" to "55", "NR_DDD" to "11", "NR_TELEFONE" to "987654321")

}

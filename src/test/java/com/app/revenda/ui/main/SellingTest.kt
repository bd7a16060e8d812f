/*
 * Drives MainActivity's selling jobs through its real views, with Robolectric. Before each test,
 * StandIns is started and the terminal's startup data is requested from it. The helpers build on
 * each other: start, then openKeyboard, buildBet, openCart and placeBet, each taking the screens
 * one step further. Almost every tap is followed by idle, which runs the main looper's posted work
 * and fragment transactions before the next assert. State shared across steps lives in the
 * activity's apostaUnica cart, in StandIns.sales.bets, and in BluetoothPrinter's static adapter,
 * which is reset after each test.
 */
package com.app.revenda.ui.main

import com.app.revenda.AppFlow.idle
import com.app.revenda.AppFlow.message
import com.app.revenda.AppFlow.waitFor
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.app.revenda.R
import com.app.revenda.RevendaApplication
import com.app.revenda.data.models.ItemMenu
import com.app.revenda.printer.BluetoothPrinter
import com.app.revenda.data.models.RespostaUnico
import com.app.revenda.ui.jogos.JogosFragment
import com.app.revenda.ui.jogos.jogo_listagens.JogoListagensFragment
import com.app.revenda.ui.jogos.jogoteclado.JogoGridFragment
import com.app.revenda.ui.jogos.jogoteclado.JogoTecladoFragment
import com.app.revenda.ui.login.LoginActivity
import com.app.revenda.ui.shopping_cart.BilheteShopCartDialogFragment
import com.app.revenda.ui.shopping_cart.ShopCartFragment
import com.app.revenda.utils.StartupDataHelper
import java.io.File
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandIns
import woyou.aidlservice.jiuiv5.IWoyouService

/** The selling jobs, from the main screen to the printed and shared ticket, against the stand-in sales server. */
@RunWith(RobolectricTestRunner::class)
class SellingTest {
    /**
     * The cast is needed for defaultApi, which the startup request uses.
     */
    private val app get() = RuntimeEnvironment.getApplication() as RevendaApplication


    /** Logged in: the terminal's startup data comes from the stand-in server, as the splash and login screens fetch it. */
    @OptIn(DelicateCoroutinesApi::class, ExperimentalCoroutinesApi::class)
    @Before
    fun login() {
        StandIns.start()
        // A fixed ANDROID_ID is written before the request, so each run sees the same device id.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "A1B2C3D4E5F60718")
        // async on Dispatchers.Main runs the request on Robolectric's main looper. getCompleted
        // throws unless the Deferred has finished, which is why the waitFor on isCompleted must
        // come first; it is also why the experimental opt-in is needed.
        val loaded = GlobalScope.async(Dispatchers.Main) { StartupDataHelper.requestStartupInfo(app.defaultApi) }
        waitFor("startup data") { loaded.isCompleted }
        assertTrue(loaded.getCompleted())
    }

    /** The cart screen caches the Bluetooth adapter in BluetoothPrinter's companion; later tests get a fresh one. */
    @After
    fun forgetTheBluetoothAdapter() {
        // The field is static, so without this reset the next test would reuse an adapter created
        // in this test's environment.
        BluetoothPrinter.mBluetoothAdapter = null
    }

    /**
     * setup() takes the activity through create, start and resume; idle then runs what those steps
     * posted.
     */
    private fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    /**
     * The fragment now in the R.id.content container, which is how each test tells which screen is
     * showing.
     */
    private val MainActivity.current get() = supportFragmentManager.findFragmentById(R.id.content)

    private fun MainActivity.click(id: Int) = findViewById<View>(id).performClick().also { idle() }

    /** Taps the listing row (lottery, modalidade or prize) whose label starts with [label]. */
    private fun MainActivity.choose(label: String) {
        // Uses the first row whose label starts with the text, so "1" would also match a label
        // such as "10" if it came earlier; first throws NoSuchElementException when no row
        // matches.
        val rows = findViewById<LinearLayout>(R.id.ll_listagem)
        (0 until rows.childCount).map { rows.getChildAt(it).findViewById<Button>(R.id.btn_listagem_button) }
            .first { it.text.startsWith(label) }.performClick()
        idle()
    }

    /**
     * Each character becomes the view id "btn_<char>"; for example "12" taps btn_1 and then btn_2.
     * A character with no such button resolves to id 0, and findViewById then finds nothing to
     * click.
     */
    private fun MainActivity.type(keys: String) = keys.forEach { click(resources.getIdentifier("btn_$it", "id", packageName)) }


    /** JOGAR → PT RIO → [modalidade] → 1st prize → the keyboard screen. */
    private fun MainActivity.openKeyboard(modalidade: String) {
        // The order is fixed: lottery, then modalidade, then prize, with tv_jogar after each
        // choice to move to the next listing.
        chamaJogo(); idle()
        choose("PT RIO"); click(R.id.tv_jogar)
        choose(modalidade); click(R.id.tv_jogar)
        choose("1"); click(R.id.tv_jogar)
        assertTrue(current is JogoTecladoFragment)
    }

    /** Milhar guesses 1234 and 5678 at 2.00 each: one bilhete of 4.00 in the cart. */
    private fun MainActivity.buildBet() {
        openKeyboard("Milhar")
        type("1234"); type("5678")
        // After bt_pagar_aposta, the "2" that is typed is the bet value, not a digit of a guess;
        // bt_add_palpite then puts the bilhete in the cart.
        click(R.id.bt_pagar_aposta); type("2"); click(R.id.bt_add_palpite)
    }

    private fun MainActivity.openCart(): RecyclerView {
        click(R.id.bt_shop_cart)
        assertTrue(current is ShopCartFragment)
        // A RecyclerView has no size in Robolectric until it is measured and laid out; the
        // 1000x4000 layout creates the rows, so getChildAt(0) returns the first bilhete.
        return findViewById<RecyclerView>(R.id.rv_bets).also { it.measure(0, 0); it.layout(0, 0, 1000, 4000); idle() }
    }

    /**
     * Null when no fragment has the tag; a fragment with that tag that is not a DialogFragment
     * would throw ClassCastException.
     */
    private fun MainActivity.dialog(tag: String = "activity") = supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    /** Cart → finalizar → terms (CPF) → the ticket dialog with the reply of the stand-in server. */
    private fun MainActivity.placeBet(): BilheteShopCartDialogFragment {
        openCart()
        click(R.id.bt_finalizar_aposta)
        // The terms dialog opened by finalizar uses the default tag "activity".
        val termos = dialog()!!.requireView()
        assertEquals("", termos.findViewById<EditText>(R.id.ed_cpf).text.toString())
        termos.findViewById<EditText>(R.id.ed_cpf).setText("12345678909")
        termos.findViewById<View>(R.id.bt_aceito).performClick()
        // The ticket dialog replaces the terms dialog under the same tag only after the server
        // reply arrives, so this polls instead of asserting straight away.
        waitFor("the ticket dialog") { dialog() is BilheteShopCartDialogFragment }
        return dialog() as BilheteShopCartDialogFragment
    }

    @Test
    fun mainScreenDrawerAndToolbarOpenTheirScreens() {
        val activity = start()
        val grid = activity.findViewById<GridView>(R.id.grid_jogos)
        // This reads the grid's laid-out children, so it counts the buttons that were created
        // rather than the adapter's items.
        val labels = (0 until grid.childCount).map { grid.getChildAt(it).findViewById<Button>(R.id.btn_item).text.toString() }
        assertEquals(listOf("JOGAR", "Pagar Prêmio"), labels.take(2))
        assertEquals(14, labels.size)

        val drawer = activity.findViewById<ListView>(R.id.left_drawer)
        // Adapter position 0 is skipped, which is why the click below adds 1 to the index within
        // items.
        val items = (1 until drawer.adapter.count).map { drawer.adapter.getItem(it) as ItemMenu }
        assertEquals(16, items.size)
        assertEquals("SAIR", items.last().dsNome.uppercase())

        grid.getChildAt(0).findViewById<Button>(R.id.btn_item).performClick(); idle()
        assertTrue(activity.current is JogoListagensFragment)
        // Back with the drawer open only closes the drawer.
        activity.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        activity.onBackPressed(); idle()
        assertTrue(activity.current is JogoListagensFragment)
        activity.click(R.id.bt_shop_cart)
        assertTrue(activity.current is ShopCartFragment)
        // Clicks the drawer item whose id is 1000, even while the cart screen is showing.
        drawer.performItemClick(null, 1 + items.indexOfFirst { it.id == 1000 }, 0); idle()
        assertTrue(activity.current is JogosFragment)
    }

    @Test
    fun guessesOnTheKeyboardBecomeABilheteInTheCart() {
        val activity = start()
        activity.openKeyboard("Milhar")
        assertEquals("PT RIO", activity.findViewById<TextView>(R.id.tv_loterias).text.toString())
        activity.type("1234"); activity.type("5678")

        // "12" is a two-digit guess after two four-digit ones, so it is refused; the message ends
        // with 4, the length expected.
        activity.type("12"); activity.click(R.id.bt_add_palpite)
        assertEquals("Faça palpites do mesmo tamanho! 4", message())
        // The dialog is dismissed so that a later message check does not find this one still
        // showing.
        ShadowDialog.getLatestDialog().dismiss()
        // Two backspaces remove the refused "12", leaving only the two four-digit guesses.
        activity.click(R.id.bt_backspace); activity.click(R.id.bt_backspace)

        activity.click(R.id.bt_pagar_aposta); activity.type("2"); activity.click(R.id.bt_add_palpite)

        val bilhete = activity.apostaUnica.bilhetes.single()
        assertEquals("PT RIO", bilhete.dsLoteria)
        assertEquals(listOf("1234", "5678"), bilhete.palpites.single().numeros)
        assertEquals(4.0, activity.apostaUnica.valorTotal, 0.0)
        // The cart button shows the number of bilhetes, not the number of guesses: two guesses
        // give "1".
        assertEquals("1", activity.findViewById<Button>(R.id.bt_shop_cart).text.toString())
        assertTrue(activity.current is JogoListagensFragment)
    }

    @Test
    fun anEmptyGuessIsRefused() {
        val activity = start()
        activity.openKeyboard("Grupo")
        // Only the value is typed, with no guess, under Grupo.
        activity.click(R.id.bt_pagar_aposta); activity.type("2"); activity.click(R.id.bt_add_palpite)
        assertEquals("Aposta sem palpites! Favor inserir palpites!", message())
        assertTrue(activity.apostaUnica.bilhetes.isEmpty())
    }

    @Test
    fun aBetOnTheGridScreenReturnsToTheListingOfItsLottery() {
        val activity = start()
        activity.chamaJogo(); idle()
        activity.choose("PT RIO"); activity.click(R.id.tv_jogar)
        activity.choose("Simples"); activity.click(R.id.tv_jogar)
        assertTrue(activity.current is JogoGridFragment)

        // findViewById(7) looks for the button whose view id is 7; the assert below shows it is
        // saved as the guess "07", padded to two digits.
        activity.findViewById<GridView>(R.id.grid_palpite).findViewById<Button>(7).performClick()
        activity.click(R.id.bt_pagar_aposta); activity.type("3"); activity.click(R.id.bt_add_palpite)

        val palpite = activity.apostaUnica.bilhetes.single().palpites.single()
        assertEquals("SUPER25" to listOf("07"), palpite.produto.dsProduto to palpite.numeros)
        assertTrue(activity.current is JogoListagensFragment)
        // After adding, the app goes back to the listing, with 5 rows for the lottery this bet was
        // placed on.
        assertEquals(5, activity.findViewById<LinearLayout>(R.id.ll_listagem).childCount)
    }

    @Test
    fun theCartEditsAndDeletesItsPalpites() {
        val activity = start()
        activity.buildBet()
        val rows = activity.openCart()
        assertEquals("1", activity.findViewById<TextView>(R.id.tv_head_qtd).text.toString())
        assertEquals("4.00", activity.findViewById<TextView>(R.id.tv_footer_valor_total).text.toString())

        // Tapping the bilhete row opens the keyboard in edit mode: its arguments carry the
        // guesses, and edicaoPalpite is set.
        rows.getChildAt(0).findViewById<View>(R.id.ll_itemBilhete).performClick(); idle()
        val teclado = activity.current as JogoTecladoFragment
        assertEquals(listOf("1234", "5678"), teclado.requireArguments().getStringArray("palpites")!!.toList())
        assertNotNull(teclado.edicaoPalpite)
        // "99999" typed as the value is refused, and the cart keeps the palpite as it was.
        activity.findViewById<EditText>(R.id.ed_palpite).setText("99999"); activity.click(R.id.bt_add_palpite)
        assertTrue(message()!!.startsWith("Valor máximo"))   // a refused edit leaves the palpite in the cart
        assertEquals(listOf("1234", "5678"), activity.apostaUnica.bilhetes.single().palpites.single().numeros)
        // Back leaves the keyboard; openCart then taps the cart button again to rebuild the list.
        activity.onBackPressed(); idle()

        val rowsAgain = activity.openCart()
        // Deleting the only palpite also removes its bilhete, so both the footer count and the
        // cart button go to "0".
        rowsAgain.getChildAt(0).findViewById<View>(R.id.bt_palpite_deletar).performClick(); idle()
        assertTrue(activity.apostaUnica.bilhetes.isEmpty())
        assertEquals("0", activity.findViewById<TextView>(R.id.tv_footer_qtd).text.toString())
        assertEquals("0", activity.findViewById<Button>(R.id.bt_shop_cart).text.toString())
    }

    @Test
    fun placingTheBetShowsTheTicketWithTheServersGameNumber() {
        // The controller is kept, unlike in start(), so that the activity can be recreated at the
        // end.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup().also { idle() }
        val activity = controller.get()
        activity.buildBet()
        val ticket = activity.placeBet().requireView()

        // The number the server gave to the last bet it recorded; the ticket must show that same
        // number.
        val nrJogo = StandIns.sales.bets.last().nrJogo
        // %05d pads the number to five digits; for example, 42 is shown as "NR JOGO: 00042".
        assertEquals("NR JOGO: %05d".format(nrJogo), ticket.findViewById<TextView>(R.id.tv_bilhete_unico_nr_jogo).text.toString())
        assertTrue(ticket.findViewById<LinearLayout>(R.id.wrap_bilhetes).childCount == 1)
        assertTrue(activity.apostaUnica.bilhetes.isEmpty())
        // -1 is only the default, so the assert fails if the number was never saved.
        assertEquals(nrJogo, activity.getSharedPreferences("NR_JOGO", 0).getInt("NR_JOGO_KEY", -1))
        // turned, the framework brings the ticket back without its bet, so it closes
        val turned = controller.recreate().get(); idle()
        assertNull(turned.dialog())
    }

    @Test
    fun aReplyWithoutBilhetesStillShowsTheTicket() {
        val activity = start()
        activity.buildBet()
        activity.openCart()
        (activity.current as ShopCartFragment).showBilheteDialog(RespostaUnico("T1", 240101120000, "ABC", listOf()))
        idle()
        assertTrue(activity.dialog() is BilheteShopCartDialogFragment)
    }

    @Test
    fun printingTheTicketSendsItsBitmapToThePrinter() {
        // This service object records the bitmaps it is sent; the registrations below make binding
        // to an intent with this package and action connect to it.
        val service = IWoyouService.Service()
        val component = ComponentName("woyou.aidlservice.jiuiv5", "woyou.aidlservice.jiuiv5.Service")
        val intent = Intent().setPackage("woyou.aidlservice.jiuiv5").setAction("woyou.aidlservice.jiuiv5.IWoyouService")
        shadowOf(app.packageManager).addServiceIfNotPresent(component)
        shadowOf(app.packageManager).addIntentFilterForService(component, IntentFilter(intent.action))
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, service)

        val activity = start()
        activity.buildBet()
        val ticket = activity.placeBet().requireView()
        ticket.findViewById<View>(R.id.bt_print).performClick()

        waitFor("the printed ticket") { service.bitmaps.isNotEmpty() }
        // The width must be exactly 381 pixels; the height only has to exceed 300, since it grows
        // with the ticket's content.
        assertTrue(service.bitmaps.first().width == 381 && service.bitmaps.first().height > 300)
    }

    @Test
    fun sharingTheTicketWritesBilhetePdfForWhatsapp() {
        // With the package registered as installed, the WhatsApp share button leads to the contact
        // dialog instead of stopping there.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.whatsapp" })
        val activity = start()
        activity.buildBet()
        activity.placeBet().requireView().findViewById<View>(R.id.bt_whatsapp).performClick(); idle()

        val whatsapp = activity.dialog()!!.requireView()
        whatsapp.findViewById<EditText>(R.id.ed_celular).setText("21999998888")
        whatsapp.findViewById<View>(R.id.bt_enviar_contato).performClick(); idle()

        // "%PDF" is the header every PDF file starts with.
        assertTrue(File(activity.cacheDir, "bilhete.pdf").readText().startsWith("%PDF"))
        val sent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("com.whatsapp", sent.`package`)
        // The attached file is shared through the app's FileProvider authority.
        assertEquals("com.app.revenda.fileprovider", sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.authority)
    }

    @Test
    fun repeatingTheCartBringsTheLastCartBack() {
        val activity = start()
        activity.buildBet()
        // Waits until buildBet's cart has been written to filesDir before deleting it, so that the
        // repeat below has a saved cart to bring back.
        waitFor("the saved cart") { File(activity.filesDir, "shopCart.txt").exists() }
        val rows = activity.openCart()
        rows.getChildAt(0).findViewById<View>(R.id.bt_delete_bilhete).performClick(); idle()
        assertTrue(activity.apostaUnica.bilhetes.isEmpty())

        activity.repetirCarrinho()
        // repetirCarrinho works asynchronously; the listing only carries the repeated bilhete once
        // it has loaded.
        waitFor("the repeated bilhete") { (activity.current as? JogoListagensFragment)?.bilhete != null }
        // Choosing NACIONAL moves the repeated guesses to that lottery instead of PT RIO, and the
        // flow ends in the cart.
        activity.choose("NACIONAL"); activity.click(R.id.tv_jogar)

        val bilhete = activity.apostaUnica.bilhetes.single()
        assertEquals("NACIONAL", bilhete.dsLoteria)
        assertEquals(listOf("1234", "5678"), bilhete.palpites.single().numeros)
        assertTrue(activity.current is ShopCartFragment)
    }

    @Test
    fun loggingOutFinishesTheMainScreenWithoutAsking() {
        val activity = start()
        shadowOf(activity).clickMenuItem(R.id.action_sair); idle()
        assertTrue(activity.isFinishing)
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The ?: false lets the assert pass whether no dialog was ever created or one exists but
        // is not showing.
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing ?: false)
    }
}

package com.app.revenda

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.app.revenda.data.models.ItemMenu
import com.app.revenda.data.remote.RevendaAPIEvent
import com.app.revenda.ui.login.LoginActivity
import com.app.revenda.ui.main.MainActivity
import com.app.revenda.ui.splash.SplashActivity
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Date
import standin.SalesServer
import standin.StandIns

/** Test helpers that drive the app the way a reseller does, against the stand-in servers. */
object AppFlow {
    const val PASSWORD = "1234"

    /** Idles the main looper until [check] gives a value (coroutines on IO run on real threads). */
    fun <T> waitFor(seconds: Int = 20, check: () -> T?): T {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            check()?.let { return it }
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return check() ?: throw AssertionError("timed out")
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper until [condition] holds. */
    fun waitFor(what: String, condition: () -> Boolean) {
        try {
            waitFor { condition().takeIf { it } }
        } catch (e: AssertionError) {
            throw AssertionError("timed out waiting for $what")
        }
    }

    /** Runs a suspending call on the main dispatcher, as the app does, while the main looper turns. */
    @OptIn(DelicateCoroutinesApi::class)
    fun <T> call(block: suspend () -> T): T {
        var result: Result<T>? = null
        GlobalScope.launch(Dispatchers.Main) { result = runCatching { block() } }
        return waitFor { result }.getOrThrow()
    }

    /** Sells today's PT RIO milhar [numero] (first prize) on the stand-in, as the cart sends it. */
    fun bet(numero: String): SalesServer.Bet {
        val hoje = SimpleDateFormat("yyMMdd").format(Date())
        val palpite = mapOf("M" to "M", "E" to listOf(mapOf("PR" to 1, "VU" to 0.0, "VT" to 0.0)), "J" to listOf(numero), "R" to 1, "V" to 2.0)
        val aposta = mapOf("D" to hoje, "B" to listOf(mapOf("A" to hoje, "P" to listOf(palpite), "L" to listOf(1))), "T" to 2.0)
        call { (RuntimeEnvironment.getApplication() as RevendaApplication).defaultApi.sendEvent(RevendaAPIEvent.apostar, aposta, Map::class.java) }.let { assertNotNull(it.error?.message, it.data) }
        return StandIns.sales.bets.last()
    }

    /** Taps the drawer row of a function id. */
    fun drawer(main: MainActivity, id: Int) {
        val list = main.findViewById<ListView>(R.id.left_drawer)
        val position = (1 until list.count).first { (list.getItemAtPosition(it) as ItemMenu).id == id }
        list.performItemClick(null, position, 0)
        idle()
    }

    inline fun <reified T : Fragment> shown(main: MainActivity): T =
        waitFor { main.supportFragmentManager.findFragmentById(R.id.content) as? T }

    inline fun <reified T : DialogFragment> dialog(main: MainActivity): T = try {
        waitFor { (main.supportFragmentManager.findFragmentByTag("activity") as? T)?.takeIf { it.view != null } }
    } catch (e: AssertionError) {
        throw AssertionError("no ${T::class.simpleName}; last message: ${message()}")
    }

    /** The text of the latest dialog shown. */
    fun message() = ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    fun <F : Fragment> F.edit(id: Int, text: String): F = apply { requireView().findViewById<EditText>(id).setText(text) }
    fun <F : Fragment> F.click(id: Int): F = apply { requireView().findViewById<View>(id).performClick(); idle() }
    fun Fragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    /** The intent of the next activity that [activity] starts. */
    fun nextStarted(activity: Activity): Intent = waitFor { shadowOf(activity).nextStartedActivity }

    /** The reseller grants what the splash asks for. */
    fun grantSplashPermissions() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT
    )

    /** Splash → login screen, with the startup data loaded from the stand-in server. */
    fun login(): LoginActivity {
        StandIns.start()
        // a device has an ANDROID_ID (DeviceUtils reads it for the device id)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        grantSplashPermissions()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val intent = nextStarted(splash)
        return Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
    }

    /** Logs in with [password] and returns the next activity's intent. */
    fun submit(login: LoginActivity, password: String, terminal: String? = null): Intent {
        terminal?.let { login.findViewById<EditText>(R.id.ed_terminal).setText(it) }
        login.findViewById<EditText>(R.id.ed_password).setText(password)
        login.findViewById<Button>(R.id.bt_login).performClick()
        return nextStarted(login)
    }

    /** Splash → login → the main screen, logged in with the stand-in terminal. */
    fun main(): MainActivity {
        val intent = submit(login(), PASSWORD)
        assertNotNull(intent.component)
        mainController = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        shadowOf(Looper.getMainLooper()).idle()
        return mainController.get()
    }

    /** The controller of the last main screen [main] opened, to turn it as the device does. */
    lateinit var mainController: ActivityController<MainActivity>
}

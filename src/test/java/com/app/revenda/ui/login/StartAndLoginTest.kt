/*
 * Checks the app's start: the splash loads startup data and saves it so it can be read back, the
 * splash picks which cached APK to offer for install, and the login screen reacts to the right,
 * wrong and admin passwords. Each test starts with StartupDataHelper's in-memory copy cleared, so
 * data must come from a fresh load. Each test ends with FileProvider's static path cache emptied.
 * AppFlow helpers drive the screens; the tests assert on the resulting activity, dialog or next
 * intent.
 */
package com.app.revenda.ui.login

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.FileProvider
import com.app.revenda.AppFlow
import com.app.revenda.R
import com.app.revenda.ui.main.MainActivity
import com.app.revenda.ui.splash.SplashActivity
import com.app.revenda.utils.StartupDataHelper
import java.io.File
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StartAndLoginTest {

    /**
     * startupData is static and lives as long as the test process, so without this a test could
     * pass on data that an earlier test loaded.
     */
    @Before
    fun clearMemory() {
        StartupDataHelper.startupData = null
    }

    /** FileProvider keeps, for good, the paths of the first test that used it; each test has its own cache dir. */
    @After
    fun forgetFileProviderPaths() {
        // Empties the private static sCache map in place through reflection, rather than replacing
        // it, so FileProvider keeps the same map object but must rebuild its paths against this
        // test's cache dir.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as HashMap<*, *>).clear() }
    }

    @Test
    fun splashLoadsStartupDataAndOpensLogin() {
        val login = AppFlow.login()
        assertEquals("000101", login.terminal_id)
        // what was saved reads back once the memory copy is gone, as after a restart
        StartupDataHelper.startupData = null
        // With the memory copy null, getData has to return the saved copy; the !! fails the test
        // outright if nothing was saved.
        val restored = StartupDataHelper.getData(RuntimeEnvironment.getApplication())!!
        assertEquals(listOf("http://api-server.example:3009"), restored.appConfigs!!.listUrl)
        // A nonzero crc and a non-empty product list show that the whole record came back, not
        // just the configs.
        assertTrue(restored.crc != 0 && restored.produtos!!.isNotEmpty())
    }

    @Test
    fun splashOffersACachedNewerApkAndDeletesAnOlderOne() {
        val cache = RuntimeEnvironment.getApplication().cacheDir
        // Permissions are granted before the activity is built, so its setup runs with them in
        // place.
        AppFlow.grantSplashPermissions()
        // The two versions differ only in their third part, 3 against 10, so the expected pick
        // needs a numeric comparison; as text, "3" would sort above "10".
        val older = File(cache, "revenda(1.2.3.999).apk").apply { writeText("apk") }
        File(cache, "revenda(1.2.10.1).apk").writeText("apk")
        val intent = AppFlow.nextStarted(Robolectric.buildActivity(SplashActivity::class.java).setup().get())
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, intent.action)
        assertTrue(intent.data.toString().endsWith("revenda(1.2.10.1).apk"))
        // The older file is deleted as part of the same check, not left behind in the cache.
        assertFalse(older.exists())
    }

    @Test
    fun rightPasswordOpensMainScreen() {
        val intent = AppFlow.submit(AppFlow.login(), AppFlow.PASSWORD)
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
    }

    @Test
    fun wrongPasswordIsRefused() {
        val login = AppFlow.login()
        login.findViewById<EditText>(R.id.ed_password).setText("0000")
        login.findViewById<Button>(R.id.bt_login).performClick()
        // The refusal shows up as a dialog, which waitFor polls for after the click.
        val dialog = AppFlow.waitFor { ShadowDialog.getLatestDialog() }
        assertEquals("Senha incorreta!", dialog.findViewById<TextView>(android.R.id.message).text.toString())
    }

    @Test
    fun adminPasswordWithEmptyTerminalOpensAdmin() {
        // The same password with a non-empty terminal is not covered here; only the empty-terminal
        // case leads to AdminActivity.
        val intent = AppFlow.submit(AppFlow.login(), "9876", terminal = "")
        assertEquals(AdminActivity::class.java.name, intent.component!!.className)
    }
}

package com.app.revenda

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.widget.Button
import android.widget.EditText
import com.app.revenda.ui.login.LoginActivity
import com.app.revenda.ui.main.MainActivity
import com.app.revenda.ui.splash.SplashActivity
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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

    /** The intent of the next activity that [activity] starts. */
    fun nextStarted(activity: Activity): Intent = waitFor { shadowOf(activity).nextStartedActivity }

    /** Splash → login screen, with the startup data loaded from the stand-in server. */
    fun login(): LoginActivity {
        StandIns.start()
        // a device has an ANDROID_ID (DeviceUtils reads it for the device id)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        // the reseller grants what the splash asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT
        )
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
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }
}

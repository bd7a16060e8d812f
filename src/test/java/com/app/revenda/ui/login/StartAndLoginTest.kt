package com.app.revenda.ui.login

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.app.revenda.AppFlow
import com.app.revenda.R
import com.app.revenda.ui.main.MainActivity
import com.app.revenda.utils.StartupDataHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StartAndLoginTest {

    @Before
    fun clearMemory() {
        StartupDataHelper.startupData = null
    }

    @Test
    fun splashLoadsStartupDataAndOpensLogin() {
        val login = AppFlow.login()
        assertEquals("000101", login.terminal_id)
        // what was saved reads back once the memory copy is gone, as after a restart
        StartupDataHelper.startupData = null
        val restored = StartupDataHelper.getData(RuntimeEnvironment.getApplication())!!
        assertEquals(listOf("http://api-server.example:3009"), restored.appConfigs!!.listUrl)
        assertTrue(restored.crc != 0 && restored.produtos!!.isNotEmpty())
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
        val dialog = AppFlow.waitFor { ShadowDialog.getLatestDialog() }
        assertEquals("Senha incorreta!", dialog.findViewById<TextView>(android.R.id.message).text.toString())
    }

    @Test
    fun adminPasswordWithEmptyTerminalOpensAdmin() {
        val intent = AppFlow.submit(AppFlow.login(), "9876", terminal = "")
        assertEquals(AdminActivity::class.java.name, intent.component!!.className)
    }
}

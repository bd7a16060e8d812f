/*
 * Keeps one integer under ID_CRC in private SharedPreferences. getCRC returns 0 until setCRC has
 * stored a value. setCRC saves with apply, so the new value is visible in memory at once but is
 * written to disk later.
 */
package com.app.revenda.utils

import android.content.Context

class StartupDataCRCHelper() {
    companion object {
        var ACCESS_TOKEN_KEY = "ACCESS_TOKEN_KEY"
        val ID_CRC = "ID_CRC"

        fun getCRC(context: Context): Int {
            val preferences =
                    context.getSharedPreferences(ACCESS_TOKEN_KEY, Context.MODE_PRIVATE)
            return preferences.getInt(ID_CRC, 0)
        }
        fun setCRC(context: Context, crc: Int) {
            val preferences =
                    context.getSharedPreferences(ACCESS_TOKEN_KEY, Context.MODE_PRIVATE)
            val editor = preferences.edit()
            editor.putInt(ID_CRC, crc)
            editor.apply()
        }
    }
}

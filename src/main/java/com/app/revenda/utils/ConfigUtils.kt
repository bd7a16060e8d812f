/*
 * Stores the last Bluetooth printer MAC in private shared preferences and resolves the update URL
 * from startup config.
 */
package com.app.revenda.utils

import android.content.Context

class ConfigUtils {
    companion object {
        private const val CONFIG_TOKEN_KEY = "CONFIG_TOKEN_KEY"
        /**
         * The key equals the preference file name, so the file holds this single value.
         */
        private const val LAST_BLUETOOTH_MAC = CONFIG_TOKEN_KEY

        fun saveBluetoothPrinterMAC(context: Context, mac: String) {
            // The outer apply is Kotlin's scope function; the inner apply() commits the editor
            // asynchronously.
            context.getSharedPreferences(CONFIG_TOKEN_KEY, Context.MODE_PRIVATE).edit().apply() {
                putString(LAST_BLUETOOTH_MAC, mac)
                apply()
            }
        }

        fun getBluetoothPrinterMAC(context: Context): String {
            context.getSharedPreferences(CONFIG_TOKEN_KEY, Context.MODE_PRIVATE).apply() {
                // Returns an empty string when no MAC has been saved.
                return getString(LAST_BLUETOOTH_MAC, "")!!
            }
        }

        /**
         * Try to return url
         */
        fun loadUrlUpdate(indexUrl: Int = 0): String {
            val appConfig = StartupDataHelper.loadAppConfig()
            // Falls back to a fixed default when the config or its urlUpdate is null.
            return appConfig?.urlUpdate ?: "http://updates.example:8090/"
        }
    }
}

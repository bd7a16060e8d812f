/*
 * Builds a one-line description of the device: the SIM ICCID or a marker string, the manufacturer,
 * model and serial, the Android release and a fixed version string. getInfo reads the last ICCID
 * cached in the shared preferences file named by TERMINAL_INFO_KEY. It then asks getICCID for the
 * current value and writes that value back only when the two differ.
 */
package com.app.revenda.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat

class VersionInfoHelper {

    companion object {
        /**
         * Used as the preferences file name; since it is a var, reassigning it changes which file
         * getInfo and setICCID use.
         */
        var TERMINAL_INFO_KEY = "TERMINAL_INFO_KEY"

        private fun setICCID(context: Context, iccid: String){
            val sharedPref = context.getSharedPreferences(TERMINAL_INFO_KEY, Context.MODE_PRIVATE)
            with (sharedPref.edit()) {
                putString(ID_ICC, iccid)
                apply()
            }
        }

        const val PERMISSION_READ_PHONE_STATE = "android.permission.READ_PHONE_STATE"

        val ID_ICC = "ID_ICC"

        /**
         * Verifica se a permissão READ_PHONE_STATE foi concedida
         */
        fun hasPhoneStatePermission(context: Context): Boolean {
            val permissionCheck = ContextCompat.checkSelfPermission(
                context, PERMISSION_READ_PHONE_STATE
            )
            return permissionCheck == PackageManager.PERMISSION_GRANTED
        }

        /**
         * Obtém o ICCID (ICC SID) do SIM card
         */
        suspend fun getICCID(context: Context): String {
            // A partir do Android 11 (API 30) não consulta o SIM card
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // From API 30 on, this marker is returned without checking the permission or
                // touching TelephonyManager.
                return "S/C"
            }

            // Verifica se a permissão foi concedida
            if (!hasPhoneStatePermission(context)) {
                return "SEM_PERMISSAO"
            }

            // A null serial maps to the same marker as API 30, while a SecurityException maps to
            // the permission marker.
            return try {
                val telMgr = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                val simSerial = telMgr.simSerialNumber
                simSerial ?: "S/C"
            } catch (e: SecurityException) {
                "SEM_PERMISSAO"
            } catch (e: Exception) {
                "S/C"
            }
        }

        suspend fun getInfo(context: Context): String {
            val data = context.getSharedPreferences(TERMINAL_INFO_KEY, Context.MODE_PRIVATE)
            // With the empty default, the first call always stores the value, and the marker
            // strings are stored too.
            val oldICC = data.getString(ID_ICC, "")

            val iccid = getICCID(context)

            if (oldICC != iccid) {
                setICCID(context, iccid)
            }

            val model = "${Build.MODEL} ${Build.SERIAL}"
            val fabricante = Build.MANUFACTURER
            val versaoAndroid = "Android ${Build.VERSION.RELEASE}"
            val versao = "1.2.3.3991"

            return "$iccid - $fabricante $model $versaoAndroid $versao"
        }
    }
}

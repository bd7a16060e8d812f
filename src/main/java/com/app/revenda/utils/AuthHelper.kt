/*
 * Keeps login data in one private SharedPreferences file: token, region, id, stored password and
 * the time of the last successful authenticate. setAuth stores credentials, and authenticate
 * checks a password against them and stamps the time. validateAuth accepts that stamp only on the
 * same day as now. logout clears just the stamp, while clearAuth removes every key.
 */
package com.app.revenda.utils

import android.content.Context
import android.content.SharedPreferences

import com.app.revenda.data.remote.AuthModel
import com.app.revenda.utils.extensions.isSameDay

import java.util.Date

class AuthHelper {

    companion object {
        /**
         * This value names both the preferences file and the token key inside it.
         */
        val ACCESS_TOKEN_KEY = "ACCESS_TOKEN_KEY"
        val ID_KEY = "ID_KEY"
        val ID_REGIAO = "ID_REGIAO"
        val PASSWORD = "DS_SENHA"
        val DT_AUTENTICADO = "DT_AUTENTICADO"


        fun authenticate(context: Context, pass: String) {
            val sharedPreferences = context.getSharedPreferences(ACCESS_TOKEN_KEY,
                Context.MODE_PRIVATE)
            val strPass = sharedPreferences.getString(PASSWORD, "")

            val editor: SharedPreferences.Editor = sharedPreferences.edit()

            // The stored password is upper-cased before it is compared with MD5Encrypt(pass); a
            // missing value reads as "", and a failed check writes 0, cancelling any earlier
            // success.
            val isAuthenticated = MD5Encrypt(pass) == strPass!!.uppercase()
            val time: Long = if(isAuthenticated) System.currentTimeMillis() else 0
            editor.putLong(DT_AUTENTICADO, time)
            editor.apply()
        }

        fun clearAuth(context: Context) {
            val sharedPreferences = context.getSharedPreferences(ACCESS_TOKEN_KEY,
                Context.MODE_PRIVATE)

            val editor: SharedPreferences.Editor = sharedPreferences.edit()
            editor.remove(ACCESS_TOKEN_KEY)
            editor.remove(ID_REGIAO)
            editor.remove(ID_KEY)
            editor.remove(PASSWORD)
            editor.remove(DT_AUTENTICADO)
            editor.apply()
        }

        fun getAuth(context: Context): AuthModel? {

            val sharedPreferences = context.getSharedPreferences(ACCESS_TOKEN_KEY,
                Context.MODE_PRIVATE)
            val id = sharedPreferences.getString(ID_KEY, "")
            val region = sharedPreferences.getString(ID_REGIAO, "")
            val access_token  = sharedPreferences.getString(ACCESS_TOKEN_KEY, "")
            val password  = sharedPreferences.getString(PASSWORD, "")

            // Missing keys read as "", so this always returns a model and never null.
            return AuthModel(id!!, region!!, access_token, password)
        }

        fun lastLoginTimestamp(context: Context): Long {
            val sharedPreferences = context.getSharedPreferences(ACCESS_TOKEN_KEY,
                Context.MODE_PRIVATE)
            return sharedPreferences.getLong(DT_AUTENTICADO, 0L)
        }

        fun logout(context: Context) {
            val sharedPreferences = context.getSharedPreferences(ACCESS_TOKEN_KEY,
                Context.MODE_PRIVATE)
            val editor: SharedPreferences.Editor = sharedPreferences.edit()
            editor.putLong(DT_AUTENTICADO, 0L)
            editor.apply()
        }

        fun setAuth(context: Context, auth: AuthModel?) {
            val sharedPreferences = context.getSharedPreferences(ACCESS_TOKEN_KEY,
                Context.MODE_PRIVATE)

            val editor: SharedPreferences.Editor = sharedPreferences.edit()
            // A null auth puts null for each key, which SharedPreferences treats as removing it;
            // the login time is left unchanged.
            editor.putString(ACCESS_TOKEN_KEY, auth?.token)
            editor.putString(ID_REGIAO, auth?.idRegiao)
            editor.putString(ID_KEY, auth?.id)
            editor.putString(PASSWORD, auth?.password)
            editor.apply()
        }

        fun validateAuth(context: Context): Boolean {
            // Example: a successful authenticate at 09:00 stores that time, so this stays true for
            // the rest of that day as judged by isSameDay; after logout the 0 stamp is a 1970
            // date.
            val isValid = Date(lastLoginTimestamp(context)).isSameDay(Date())
            return isValid
        }
    }
}

/*
 * Gives page JavaScript a callable method that ignores its text argument and only logs.
 */
package com.app.revenda.ui.webview

import android.util.Log
import android.webkit.JavascriptInterface

class JavaScriptInterface {

    @JavascriptInterface
    fun textFromWeb(fromWeb: String){
        Log.d("fkldjafklja", "kljfdkljafklas")
    }

}

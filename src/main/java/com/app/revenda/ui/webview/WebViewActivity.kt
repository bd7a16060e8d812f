/*
 * Shows a web page in a WebView and polls it for images to print. onCreate registers a JavaScript
 * bridge and a client whose onPageFinished starts a self-repeating Runnable on the shared handler.
 * Each run calls the page's callFromAndroid and, when that returns a data URL, decodes the Base64
 * part into a Bitmap and passes it to the application's defaultPrinter. The handler queue is
 * cleared before each new loop and again in onDestroy, so only one loop is pending at a time and
 * none outlives the activity.
 */
package com.app.revenda.ui.webview

import android.os.Bundle
import android.os.Handler
import android.util.Base64
import android.util.Log
import android.webkit.ValueCallback
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import androidx.appcompat.app.AppCompatActivity

import com.app.revenda.RevendaApplication
import com.app.revenda.databinding.ActivityWebviewBinding

class WebViewActivity : AppCompatActivity() {

    lateinit var binding: ActivityWebviewBinding

    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val jsi = JavaScriptInterface()
        // The \$ escape stops Kotlin string templating, so scripts see the object as
        // window.$AndroidInterface.
        binding.webView.addJavascriptInterface(jsi, "\$AndroidInterface")
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.loadWithOverviewMode = true
        binding.webView.settings.useWideViewPort = true
        binding.webView.settings.domStorageEnabled = true
        binding.webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {

                return super.shouldOverrideUrlLoading(view, request)
            }

            override fun onPageFinished(view: WebView, url: String ) {
                super.onPageFinished(view, url)

                // Polls the page every 3 seconds for an image (data URL) to print
                handler.removeCallbacksAndMessages(null)
                handler.postDelayed(object : Runnable {
                    override fun run() {

                        binding.webView.evaluateJavascript("javascript:window.callFromAndroid('#Android')", ValueCallback<String?> {
                                // The callback gets the result JSON-encoded, so a JavaScript null
                                // arrives as the text "null" and nothing is printed.
                                if (it == "null" || it == null) return@ValueCallback
                                try {
                                    // For a data URL such as "data:image/png;base64,AAAA", index 1
                                    // is the Base64 payload; with no comma this throws and the
                                    // catch below handles it.
                                    val pureBase64Encoded: String = it.split(",")[1]
                                    val decodedString: ByteArray = Base64.decode(pureBase64Encoded, Base64.DEFAULT)
                                    val decodedByte: Bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)

                                    val app = (application as RevendaApplication)
                                    val default = app.defaultPrinter
                                    default.printImage(decodedByte)

                                } catch (e: Exception) {
                                    Log.d("aki", e.message!!)
                                }
                            })
                        // Re-posting itself keeps polling every 3000 ms until the handler is
                        // cleared.
                        handler.postDelayed(this, 3000)
                    }
                }, 0)

            }

        }
        binding.webView.loadUrl("https://app-server.example:80/#/")
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}

/*
 * Asks an update server for the newest version name, optionally asks the user to confirm,
 * downloads that file into the app cache and returns a content Uri for it. checkForUpdate drives
 * the flow: a version request on the IO dispatcher, then the confirmation dialog on the main
 * thread, then updateApp on IO. A failed request, an unchanged version, a declined dialog or any
 * exception ends in null instead of a Uri. Download progress reaches the caller's callback on the
 * main thread.
 */
package com.app.revenda.utils

import android.app.AlertDialog
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.core.content.FileProvider

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.awaitUnit
import com.github.kittinunf.fuel.coroutines.awaitStringResult
import com.github.kittinunf.result.Result

import java.io.File
import java.net.URL

import kotlin.coroutines.resume

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class UpdateHelper {
    // Base address built from the host and port of the configured update URL
    private val endpoint: String = URL(ConfigUtils.loadUrlUpdate(0)).let { "http://${it.host}:${it.port}/" }
    /**
     * Selects the develop variants of both server functions, for the version check and for the
     * download.
     */
    private var isDeveloperMode = false

    suspend fun checkForUpdate(
        context: Context,
        showConfirmation: Boolean = false,
        progressFunction: ((Long, Long) -> Unit)?,
    ): Uri? {
        if (endpoint.isEmpty()) {
            Log.e("UpdateHelper", "Endpoint de atualização não configurado.")
            return null
        }

        // Exceptions from the request, the dialog or the download all turn into null here rather
        // than reaching the caller.
        return try {
            val newVersion = withContext(Dispatchers.IO) {
                val deviceId = DeviceUtils.getDeviceId(context)
                val manufacturer: String = Build.MANUFACTURER
                val function = if (isDeveloperMode) "pls_developCheckVersion" else "pls_checkVersion"
                val url = "$endpoint$function?version=1.2.3.3991&serial=$deviceId&manufacture=$manufacturer"

                val result = Fuel.get(url).timeout(5000).timeoutRead(5000).awaitStringResult()

                // A failed request yields an empty version, meaning no update
                when (result) {
                    is Result.Success -> result.get().trim()
                    is Result.Failure -> ""
                }
            }
            // A download starts only when the server answers with a non-empty version that differs
            // from the version string sent in the query, so a reply of "1.2.3.3991" returns null.
            if (newVersion.isNotEmpty() && newVersion != "1.2.3.3991") {
                // With showConfirmation false the dialog is skipped and the download goes ahead
                // directly.
                if (showConfirmation && !showUpdateDialog(context, newVersion)) {
                    return null
                }
                // The server's version string is used both as the file query parameter and as the
                // local file name.
                updateApp(
                    context = context,
                    appName = newVersion,
                    progressFunction = progressFunction
                )
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Suspends until the user chooses. "Sim" yields true, while "Não" or dismissing the dialog by
     * cancelling it yields false.
     */
    private suspend fun showUpdateDialog(context: Context, appName: String): Boolean {
        return withContext(Dispatchers.Main) {
            suspendCancellableCoroutine { continuation ->
                val builder = AlertDialog.Builder(context)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setTitle("Atualização Disponível")
                    .setMessage("Uma nova versão ($appName) está disponível. Deseja atualizar agora?")
                    .setPositiveButton("Sim") { _, _ ->
                        if (continuation.isActive) continuation.resume(true)
                    }
                    .setNegativeButton("Não") { _, _ ->
                        if (continuation.isActive) continuation.resume(false)
                    }
                    .setOnCancelListener {
                        // The isActive guards ensure that only the first of the three listeners
                        // resumes the continuation.
                        if (continuation.isActive) continuation.resume(false)
                    }

                val dialog = builder.create()

                // If the calling coroutine is cancelled, the dialog is closed instead of staying
                // on screen.
                continuation.invokeOnCancellation { dialog.dismiss() }

                dialog.show()
            }
        }
    }

    private suspend fun updateApp(
        context: Context,
        appName: String,
        progressFunction: ((Long, Long) -> Unit)?,
    ): Uri? {
        return try {
            withContext(Dispatchers.IO) {
                val manufacturer: String = Build.MANUFACTURER
                val function = if (isDeveloperMode) "pls_developDownload" else "pls_download"
                val url = "${endpoint}$function?file=$appName&manufacture=$manufacturer"
                // Canonical paths resolve ".." segments and symlinks, so the prefix check below
                // compares real locations.
                val cacheDir = context.cacheDir.canonicalFile
                val file = File(cacheDir, appName).canonicalFile
                // Rejects names that escape the cache directory. For example, "../shared_prefs/a"
                // resolves outside cacheDir, and the resulting IllegalArgumentException is turned
                // into null by the catch below.
                require(file.path.startsWith(cacheDir.path + File.separator)) {
                    "Nome de arquivo de atualização inválido: $appName"
                }

                // Fuel reports progress off the main thread, so each update is posted to the main
                // looper where the callback may touch UI.
                val request = Fuel.download(url)
                    .fileDestination { _, _ -> file }
                    .progress { current, expected ->
                        Handler(Looper.getMainLooper()).post { progressFunction?.invoke(current, expected) }
                    }

                // Suspends until the file is fully written, and a failed download throws.
                request.awaitUnit()

                // FileProvider throws unless a provider with this authority exposes the cache
                // path.
                val fileUri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)

                fileUri
            }
        } catch (e: Exception) {
            null
        }
    }
}

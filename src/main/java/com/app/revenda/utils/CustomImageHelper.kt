/*
 * Downloads a region's logo archive over HTTP, unpacks it into the app's private images directory
 * and loads image files from there as Bitmap or Drawable. The server address is built once at
 * construction from the host and port of ConfigUtils.loadUrlUpdate(0), and the archive name comes
 * from the auth record's idRegiao. The getters only find files after checkForLogo has unpacked
 * them and return null otherwise.
 */
package com.app.revenda.utils

import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable

import com.github.kittinunf.fuel.Fuel

import java.io.File
import java.io.IOException
import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CustomImageHelper(val context: Context) {
    var endpoint: String = "http://"
    init {
        val url = URL(ConfigUtils.loadUrlUpdate(0))
        endpoint = "http://"+url.host+":"+url.port+"/"
    }
    val logoName: String
        get() {
            val auth = AuthHelper.getAuth(context)
            if(auth!=null){
                val idRegiao = auth.idRegiao
                if (idRegiao != null) return idRegiao
            }
           return ""
        }

    fun checkForLogo(forceDownload: Boolean = false, callBack: ((Boolean) -> Unit)? = null) {
        val logo =logoName
        if(logo.isNotEmpty() &&
            ( forceDownload || !File(context.getDir("images", MODE_PRIVATE).toString() + "/" + logo + ".zip").exists())){
            val downloadUrl = endpoint + "logo?file=" + logo

            // Clears the whole images directory, including images unpacked earlier, before the new
            // archive is fetched.
            context.getDir("images", MODE_PRIVATE).deleteRecursively()

            Fuel.download(downloadUrl)
                .destination { response, url ->
                    File(context.getDir("images", MODE_PRIVATE).toString() + "/" + logo + ".zip")
                }.response { _, res, _ ->
                    if (callBack != null)
                    // The callback gets true only for HTTP 200 followed by a successful unpackZip,
                    // and it is never called when no download starts.
                    callBack(if (res.statusCode == 200) ZipFileHelper().unpackZip(context.getDir("images", MODE_PRIVATE).absolutePath, "/" + logo + ".zip") else false)
                }
        }
    }

    fun getBitmap(imageName: String): Bitmap? {
        return BitmapFactory.decodeFile(context.getDir("images", MODE_PRIVATE).toString() + "/" + imageName)
    }

    fun getDrawable(imageName: String): Drawable?{
        try {
            val stream = File(context.getDir("images", MODE_PRIVATE).toString() + "/" + imageName)
            return Drawable.createFromStream(stream.inputStream(), null)
        } catch (e: IOException) {
        }
        return null
    }
    suspend fun getDrawableSuspend(imageName : String): Drawable? {
        return withContext(Dispatchers.IO) {
        try {
            val stream = File(context.getDir("images", MODE_PRIVATE).toString() + "/" + imageName)
            return@withContext Drawable.createFromStream(stream.inputStream(), null)
        } catch (e: IOException) {
        }
        return@withContext null
        }
    }

}

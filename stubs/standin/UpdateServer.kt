// Stand-in for the HTTP update/image server that this project does not have (JDK HttpServer on
// loopback). It serves what www/ holds: serialBugado.txt (blocked device ids), apk/ (app versions,
// named like revenda(1.2.4).apk) and logo/<ID_REGIAO>/ (the region's images, sent as one zip).
package standin

import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.concurrent.thread

class UpdateServer(private val www: File, private val port: Int) {
    fun start() {
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        http.executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
        http.createContext("/") { ex ->
            val query = (ex.requestURI.rawQuery ?: "").split('&').filter { '=' in it }
                .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
            val body: ByteArray? = when (ex.requestURI.path.trim('/')) {
                "serialBugado" -> File(www, "serialBugado.txt").takeIf { it.exists() }?.readBytes() ?: ByteArray(0)
                "pls_checkVersion" -> checkVersion(query["version"] ?: "").toByteArray()
                "pls_download" -> query["file"]?.takeIf { safe(it) }?.let { File(www, "apk/$it") }?.takeIf { it.isFile }?.readBytes()
                "logo" -> query["file"]?.takeIf { safe(it) }?.let { File(www, "logo/$it") }?.takeIf { it.isDirectory }?.let(::zip)
                else -> null
            }
            ex.sendResponseHeaders(if (body == null) 404 else 200, if (body == null || body.isEmpty()) -1 else body.size.toLong())
            body?.let { ex.responseBody.write(it) }
            ex.close()
        }
        // The dispatcher thread takes the daemon flag of the thread that starts it.
        thread(isDaemon = true) { http.start() }.join()
    }

    private fun safe(name: String) = name.isNotEmpty() && !name.startsWith('.') && '/' !in name && '\\' !in name

    /** The newest version file in apk/, or the client's own version when none is newer. */
    private fun checkVersion(current: String): String {
        val version = { name: String -> Regex("\\(([0-9.]+)\\)").find(name)?.groupValues?.get(1) ?: "0" }
        val newest = www.resolve("apk").listFiles()?.map { it.name }?.maxWithOrNull { a, b -> compare(version(a), version(b)) }
        return if (newest != null && compare(version(newest), current) > 0) newest else current
    }

    private fun compare(a: String, b: String): Int {
        val x = a.split('.').map { it.toIntOrNull() ?: 0 }
        val y = b.split('.').map { it.toIntOrNull() ?: 0 }
        return (0 until maxOf(x.size, y.size)).map { (x.getOrNull(it) ?: 0).compareTo(y.getOrNull(it) ?: 0) }.firstOrNull { it != 0 } ?: 0
    }

    private fun zip(dir: File): ByteArray = ByteArrayOutputStream().also { out ->
        ZipOutputStream(out).use { z -> dir.listFiles()!!.filter { it.isFile }.forEach { z.putNextEntry(ZipEntry(it.name)); z.write(it.readBytes()); z.closeEntry() } }
    }.toByteArray()
}

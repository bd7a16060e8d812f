// Stand-ins for the sales server (TCP) and the update/image server (HTTP) that this project does
// not have. StandIns.start() runs both on loopback, on the ports named in data.json (DS_DNS[0] and
// URL_UPDATE: api-server.example:3009 and updates.example:8090, which stubs/hosts maps to 127.0.0.1).
package standin

import java.io.File

object StandIns {
    /** Folder holding data.json and www/; the system property standin.dir overrides it. */
    val dir = File(System.getProperty("standin.dir") ?: "stubs/standin")

    /** The running sales server and its state (bets, payments, credit sales, settlements, PIX). */
    lateinit var sales: SalesServer
        private set

    /** Starts both servers once, on daemon threads; later calls do nothing. */
    @Synchronized
    fun start() {
        if (::sales.isInitialized) return
        val server = SalesServer(File(dir, "data.json"))
        try {
            server.start()
            UpdateServer(File(dir, "www"), server.port("URL_UPDATE")).start()
        } catch (e: java.net.BindException) {
            // Another Robolectric sandbox of this JVM (or another run) already serves these ports.
        }
        sales = server
    }

    /** Runs the stand-ins on their own until the process is stopped. */
    @JvmStatic
    fun main(args: Array<String>) {
        start()
        println("stand-ins: sales server on 127.0.0.1:${sales.port("DS_DNS")}, update server on 127.0.0.1:${sales.port("URL_UPDATE")}")
        Thread.currentThread().join()
    }
}

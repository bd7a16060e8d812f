/*
 * Runs request and response exchanges over one non-blocking TCP SocketChannel, framing each
 * message with DataPack. connect opens the channel, polls until the connection completes, and sets
 * isConnected. sendEvent works under requestMutex: it drains stale bytes, writes the framed
 * request through safeWrite, then polls read until DataPack accepts the bytes gathered so far. A
 * failure in sendEvent or checkConnected calls close, which clears isConnected and reports
 * "disconected" through onSocketEvent. socket is lateinit and only connect assigns it.
 */
package com.app.revenda.data.remote

import android.util.Log
import com.app.revenda.utils.DataPack
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URL
import java.nio.ByteBuffer
import java.nio.channels.Selector
import java.nio.channels.SocketChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class SimpleTcpClient {
    private val TAG = "JSocket"
    @Volatile
    private var isConnecting = false

    lateinit var socket: SocketChannel
    private val selector = Selector.open()
    var onSocketEvent: (suspend (s: String) -> Unit)? = null
    var isConnected = false
        private set

    private val writeMutex = Mutex()
    private val requestMutex = Mutex()


    // Timeout padrão de 15 segundos
    var timeOut: Int = 15000
    var apiAddress: String = ""

    /**
     * Discards bytes already waiting on the channel, so a late reply to an earlier request is not
     * taken as the answer to the next one. It stops when a read returns 0 or -1, and read errors
     * are only logged.
     */
    private fun flush() {
        val tempBuffer = ByteBuffer.allocate(1024)
        try {
            while (socket.read(tempBuffer) > 0) {
                tempBuffer.clear() // Apenas descarta os dados
            }
        } catch (e: Exception) {
            // Erro de leitura em socket fechado aqui não importa muito neste momento
            Log.d("teste", "Erro ao limpar buffer: ${e.message}")
        }
    }

    // Considera parâmetro opcional de timeout para o comando, se necessário
    private suspend fun read(customTimeout: Int? = null): ByteArray? {
        // Polls the channel and appends each chunk to baos. It reparses all gathered bytes with
        // DataPack after every chunk, so a frame split across several reads is returned once it is
        // whole. Only idle time counts toward the timeout: with timeOut at 15000 the loop breaks
        // after 150 empty polls of 100 ms, and any data resets waitTime to 0.
        val buffer = ByteBuffer.allocate(32768)
        val baos = ByteArrayOutputStream()
        val currentTimeout = customTimeout ?: timeOut
        var waitTime = 0

        try {
            // Loop principal de consumo
            while (true) {
                buffer.clear()
                val read = socket.read(buffer)

                // CASO 1: O Servidor fechou a conexão (End of Stream)
                if (read == -1) {
                    throw Exception("Servidor fechou a conexão")
                }

                // CASO 2: Dados recebidos
                if (read > 0) {
                    buffer.flip()
                    val bytes = ByteArray(read)
                    buffer.get(bytes)
                    baos.write(bytes)
                    waitTime = 0 // Reseta timer de espera pois houve atividade

                    // Verifica se temos todos os bytes necessários de acordo com o Protocolo
                    val pack = DataPack()
                    val bb = ByteBuffer.wrap(baos.toByteArray())
                    // When assign returns false the frame is not yet whole, and the loop reads
                    // again.
                    if (pack.assign(bb)) {
                        return pack.data
                    }

                    // CASO 3: Sem dados (Buffer vazio momentaneamente)
                } else if (read == 0) {
                    if (waitTime >= currentTimeout) {
                        break
                    }
                    kotlinx.coroutines.delay(100)
                    waitTime += 100
                }
            }

            // Se o loop quebrou por timeout:
            if (baos.size() > 0) throw Exception("Resposta incompleta")

            // Reached only when the idle timeout ends the loop with nothing gathered. A partly
            // received frame is reported as incomplete just above.
            throw Exception("Tempo de espera excedido!")

        } catch (e: Exception) {
            // The exception is rethrown, so sendEvent's catch closes the connection on every read
            // failure, timeouts included.
            Log.e(TAG, "Erro na leitura: ${e.message}")
            // Propaga o erro para o chamador
            throw e
        }
    }

    private fun write(message: ByteArray): Int {
        return socket.write(ByteBuffer.wrap(message))
    }

    suspend fun checkConnected(): Boolean = withContext(Dispatchers.IO) {
        // The isInitialized check keeps this from touching the lateinit socket before connect has
        // run.
        if (!isConnected || !this@SimpleTcpClient::socket.isInitialized || !socket.isOpen) {
            return@withContext false
        }
        try {
            val buf = ByteBuffer.allocate(1)
            // One-byte probe read: 0 means the channel is open with nothing pending, and -1 means
            // the peer closed its end.
            val result = socket.read(buf)
            when {
                result > 0 -> true
                result == 0 -> true
                result == -1 -> {
                    Log.d(TAG, "CheckConnected: Servidor fechou a ponta (-1)")
                    close()
                    false
                }
                else -> true
            }
        } catch (e: Exception) {
            Log.e(TAG, "CheckConnected: Erro de rede (Socket Zumbi): ${e.message}")
            close()
            false
        }
    }

    suspend fun close() {
        // isConnected is cleared before anything else, so checkConnected reports false even if
        // socket.close throws.
        isConnected = false
        try {
            if (this::socket.isInitialized && socket.isOpen) {
                socket.close()
            }
        } catch (e: Exception) {
            // Ignora erros ao fechar socket morto
        }
        // Fires on every call, whether or not the socket was open.
        onSocketEvent?.invoke("disconected")
    }

    suspend fun connect(apiAddress: String? = null) = withContext(Dispatchers.IO) {
        // The lock makes checking and setting isConnecting atomic. Concurrent calls return while
        // one attempt is in progress, and a call also returns when the socket is already open and
        // connected.
        synchronized(this@SimpleTcpClient) {
            if (isConnecting) return@withContext
            if (this@SimpleTcpClient::socket.isInitialized && socket.isOpen && isConnected) return@withContext

            isConnecting = true
        }
        if (apiAddress != null) this@SimpleTcpClient.apiAddress = apiAddress

        try {
            val url = URL(this@SimpleTcpClient.apiAddress)

            val newSocket = SocketChannel.open()
            this@SimpleTcpClient.socket = newSocket
            socket.configureBlocking(false)
            socket.socket().keepAlive = true
            socket.socket().tcpNoDelay = true

            val addr = InetSocketAddress(url.host, url.port)
            // On a non-blocking channel connect may return false. finishConnect is then polled
            // every 50 ms until it returns true or throws.
            if (!socket.connect(addr)) {
                var connected = false
                while (!connected) {
                    if (socket.finishConnect()) connected = true
                    else kotlinx.coroutines.delay(50)
                }
            }

            socket.register(selector, java.nio.channels.SelectionKey.OP_READ)

            isConnected = true
            onSocketEvent?.invoke("connected")
            Log.d(TAG, "Connected to ${this@SimpleTcpClient.apiAddress}")

        } catch (e: Exception) {
            Log.e(TAG, "Erro ao conectar: ${e.message}")
            onSocketEvent?.invoke("connect_error")
            isConnected = false
        } finally {
            // Reset in finally so that a failed attempt does not block later connect calls.
            isConnecting = false
        }
    }

    suspend fun safeWrite(message: ByteArray) {
        // Non-blocking writes may be partial. The loop resends the remainder and waits 50 ms
        // whenever the send buffer takes nothing.
        writeMutex.withLock {
            val buf = ByteBuffer.wrap(message)
            while (buf.hasRemaining()) {
                if (socket.write(buf) == 0) kotlinx.coroutines.delay(50)
            }
        }
    }

    suspend fun sendEvent(d: ByteArray): Result<ByteArray> = withContext(Dispatchers.IO) {
        // Allows one exchange at a time, with flush, write and read in that order inside the lock,
        // so each reply goes to the caller that sent the request.
        return@withContext requestMutex.withLock {
            try {
                flush()
                val pack = DataPack(data = d)
                safeWrite(pack.toByteArray())
                val resp = read()
                if (resp != null) Result.success(resp) else Result.failure(Exception("Resposta vazia"))
            } catch (e: Exception) {
                // Any failure closes the connection, so connect must run again before the next
                // request can succeed.
                close()
                Result.failure(e)
            }
        }
    }
}

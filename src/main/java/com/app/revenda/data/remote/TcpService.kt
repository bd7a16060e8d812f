/*
 * Implements ApiInterface over a SimpleTcpClient. A request is packed with its event id and the
 * device id, sent over the socket, and the decoded Response becomes an ApiResult. sendEvent
 * reconnects when needed, waits for the link and may trigger a throttled startup-data refresh.
 * connect registers onSocketEvent before connecting, so socket events reach the UI callbacks on
 * the main dispatcher, and the timeOut setter keeps the client's timeout in step.
 */
package com.app.revenda.data.remote

import android.content.Context
import android.util.Log
import com.app.revenda.utils.AuthHelper
import com.app.revenda.utils.DeviceUtils
import com.app.revenda.utils.PackUtils
import com.app.revenda.utils.StartupDataHelper
import com.app.revenda.utils.mapTo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class TcpService(
    override var context: Context,
    override var apiAddress: String
) : ApiInterface {

    internal val TAG = "ApiInterface"

    private fun getAndroidIdFormatted(): String = DeviceUtils.getDeviceId(context)

    /**
     * Epoch millis of the last startup-info request; null counts as 0, so the first loadData call
     * always fires.
     */
    var lastUpdate: Long? = null

    override var onConnect: ((String) -> Unit)? = null
    override var onDisconnect: (() -> Unit)? = null
    override var onConnectError: (() -> Unit)? = null
    override var onOtherDeviceConection: (() -> Unit)? = null

    internal var client = SimpleTcpClient()

    /**
     * The initializer sets only the backing field; the client's timeout changes only when this
     * property is assigned later.
     */
    override var timeOut = 15000
        set(value) {
            field = value
            client.timeOut = value
        }

    private var isAuthenticated = false
    private var isAuthenticating = false

    override suspend fun close() {
        client.close()
    }

    override suspend fun connect(apiAddress: String) {
        client.onSocketEvent = ::onSocketEvent
        client.connect(apiAddress)
    }

    /**
     * Not cached: every read and write goes through AuthHelper with the current context.
     */
    override var auth: AuthModel?
        get() = AuthHelper.getAuth(context)
        set(value) {
            AuthHelper.setAuth(context, value)
        }

    suspend fun loadData() {
        val currentTimeMillis = System.currentTimeMillis()

        // Tempo passado em segundos
        val secondsElapsed = (currentTimeMillis - (lastUpdate ?: 0L)) / (1000)

        // Throttles the refresh to once per 300 s. For example, lastUpdate 1,000,000 and now
        // 1,200,000 gives 200 s, so it skips. The timestamp is stored before the request, so a
        // failed request still waits out the interval.
        if (secondsElapsed >= 300) {
            lastUpdate = System.currentTimeMillis() // Atualiza o timestamp
            StartupDataHelper.requestStartupInfo(this)
        }
    }

    suspend fun onSocketEvent(method: String) {
        // Every socket event, "connected" included, clears the authenticated flag.
        isAuthenticated = false
        Log.d(TAG, "SocketEvent $method ")
        // Callbacks run on the main thread, whichever thread raised the socket event.
        withContext(Dispatchers.Main) {
            when (method) {
                "connected" -> {
                    onConnect?.invoke(client.socket.toString())

                }

                "disconected" -> {
                    onDisconnect?.invoke()
                }

                "connect_error" -> {
                    onConnectError?.invoke()
                }

                else -> Log.e(TAG, "Metodo desconhecido $method")
            }
        }
    }

    override suspend fun <T> sendEvent(
        event: RevendaAPIEvent,
        payload: Any?,
        clazz: Class<T>
    ): ApiResult<T> =
        withContext(Dispatchers.IO) {
            try {
                // Se estiver desconectado, reconecta
                if (!client.checkConnected()) {
                    connect(apiAddress)

                    // Espera até a conexão ser bem-sucedida, com um timeout
                    withTimeout(5000L) { // Timeout de 5 segundos
                        // Polls every 50 ms. After 5 s withTimeout throws
                        // TimeoutCancellationException, which the first catch below turns into a
                        // timeout result.
                        while (!client.isConnected) {
                            delay(50L) // Aguarde 50ms antes de checar novamente
                        }
                    }

                    // Se ainda estiver desconectado após a tentativa de reconectar
                    if (!client.isConnected) {
                        return@withContext ApiResult<T>(
                            null,
                            Error("Problema na conexão. Reconectando!")
                        )
                    }

                    // getStartupInfo is skipped, so that request does not start another startup
                    // refresh after a reconnect.
                    if (event != RevendaAPIEvent.getStartupInfo) {
                        loadData()
                    }
                }
                val requestTCP = RequestTCP(event.eventId, getAndroidIdFormatted(), payload)
                val resultado = client.sendEvent(PackUtils.encode(requestTCP))
                // getOrElse is used only to return early on failure; the success bytes are read
                // next through getOrNull.
                resultado.getOrElse {
                    return@withContext ApiResult<T>(
                        null,
                        Error("Erro ao obter resposta do servidor!!")
                    )
                }
                val respo = PackUtils.decode(resultado.getOrNull() as ByteArray, Response::class.java)
                if ((respo != null) && (respo.success)) {

                    // A success with null data gives a null value and no error. Data that fails to
                    // map to clazz gives an error.
                    val respostaFinal = if ((respo.data == null) || !respo.success) null else
                        respo.data?.mapTo(clazz)
                    return@withContext ApiResult(
                        respostaFinal,
                        if ((respostaFinal == null) && (respo.data != null)) Error("Erro ao obter resposta do servidor!") else null
                    )
                }

                // For this server message, local terminal state is cleared and the other-device
                // callback runs on Main; the message is still returned as an error.
                if (respo?.message == "terminal_invalido") {
                    StartupDataHelper.clearTerminalInvalido()
                    withContext(Dispatchers.Main)
                    {
                        onOtherDeviceConection?.invoke()
                    }
                }
                return@withContext ApiResult(
                    null,
                    Error(respo?.message)
                )
            } catch (e: TimeoutCancellationException) {
                ApiResult<T>(
                    null,
                    Error("Timeout ao conectar ao servidor")
                )
            } catch (e: Exception) {
                return@withContext ApiResult(
                    null,
                    Error("Erro critico ao processar resposta - ${e.message}")
                )
            }
        }
}

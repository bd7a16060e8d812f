package com.app.revenda.data.remote

import android.content.Context

interface ApiInterface {

    var context: Context

    var timeOut: Int

    var apiAddress: String

    var auth: AuthModel?

    var onConnect: ((String) -> Unit)?

    var onDisconnect: (() -> Unit)?

    var onConnectError: (() -> Unit)?

    var onOtherDeviceConection: (() -> Unit)?

    suspend fun connect(apiAddress: String)

    /**
     * The type argument supplies T's class at runtime, since generic types are erased.
     */
    suspend fun <T> sendEvent(event: RevendaAPIEvent, data: Any? = null, type: Class<T>): ApiResult<T>
    suspend fun close()
}

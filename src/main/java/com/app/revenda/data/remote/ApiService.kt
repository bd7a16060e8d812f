/*
 * Implements ApiInterface for one Android context and server address, with callback slots that
 * callers assign and a timeout of 1000 * 40. Authentication is not stored in the object; each read
 * and write of auth goes through AuthHelper with the current context.
 */
package com.app.revenda.data.remote

import android.content.Context
import com.app.revenda.utils.AuthHelper
import com.app.revenda.utils.DeviceUtils

class ApiService(override var context: Context, override var apiAddress: String) : ApiInterface {

    private val TAG = "ApiInterface"

    override var timeOut: Int = 1000 * 40

    override var onConnect: ((String) -> Unit)? = null

    override var onDisconnect: (() -> Unit)? = null

    override var onOtherDeviceConection: (() -> Unit)? = null

    override var onConnectError: (() -> Unit)? = null

    /**
     * Read once at construction, so reassigning context later does not refresh this value.
     */
    val androidIdFormatted: String = DeviceUtils.getDeviceId(context)


    override var auth: AuthModel?
        get() = AuthHelper.getAuth(context)
        set(value) = AuthHelper.setAuth(context, value)

    override suspend fun connect(apiAddress: String) {

    }

    override suspend fun close() {

    }

    override suspend fun <T> sendEvent(
        event: RevendaAPIEvent,
        data: Any?,
        type: Class<T>
    ): ApiResult<T> {

        TODO("Not yet implemented")

    }

}

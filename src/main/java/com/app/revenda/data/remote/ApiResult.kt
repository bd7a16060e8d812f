package com.app.revenda.data.remote

/**
 * Result of ApiInterface.sendEvent: the mapped reply in data, or the server's or the transport's
 * message in error.
 */
class ApiResult<T>(val data: T?, val error: Error?)

/*
 * Converts objects to MessagePack bytes and back through Jackson, building a new ObjectMapper on
 * every call. Unknown properties are ignored when reading.
 */
package com.app.revenda.utils

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import org.msgpack.jackson.dataformat.MessagePackFactory
import java.io.IOException

object PackUtils {
    fun <T> encode(data: T): ByteArray {
        try {
            return ObjectMapper(MessagePackFactory())
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .writeValueAsBytes(data)
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
        // An empty array means encoding failed with an IOException.
        return byteArrayOf()
    }

    fun <T> decode(data: ByteArray, type: Class<T>): T? {
        try {
            return ObjectMapper(MessagePackFactory())
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .readValue(data, type)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // Null means decoding threw, for example on malformed bytes or a type that does not match.
        return null
    }
}

/*
 * Jackson helpers that convert between objects, maps and JSON text, building a fresh ObjectMapper
 * on every call. Failures are printed and give a null result, except in toJSON, which returns an
 * empty string.
 */
package com.app.revenda.utils

import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.MapperFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.registerKotlinModule

import java.io.IOException

/**
 * convertValue maps one object graph onto the given generic type, for example a Map onto a model;
 * unknown properties are skipped, no Kotlin module is registered, and a failed conversion gives
 * null.
 */
inline fun <T> Any.mapTo(typeReference: TypeReference<T>): T? {
    try {
        return ObjectMapper().configure(
            DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false
        )
            .convertValue(
                this,
                typeReference
            )
    } catch (e: IllegalArgumentException) {
        e.printStackTrace()
    }

    return null
}

/**
 * Same as the TypeReference form, for a non-generic target class.
 */
inline fun <T> Any.mapTo(type: Class<T>): T? {
    try {
        return ObjectMapper().configure(
            DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false
        )
            .convertValue(
                this,
                type
            )
    } catch (e: IllegalArgumentException) {
        e.printStackTrace()
    }

    return null
}

/**
 * Property names match regardless of case, so a JSON key "NAME" fills a property "name"; any
 * exception, not only malformed input, gives null.
 */
inline fun <T> String.fromJSON(type: Class<T>): T? {
    try {
        return ObjectMapper().also {
            it.registerKotlinModule()
            it.enable(MapperFeature.USE_ANNOTATIONS)
            it.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true)
            it.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        }.readValue(this.toByteArray(Charsets.UTF_8), type)

    } catch (e: Exception) {
        e.printStackTrace()
    }

    return null
}

/**
 * Nested JSON objects come back as nested maps and arrays as lists; on any exception the result is
 * null.
 */
inline fun String.fromJSONToMap(): Map<String, Any>? {
    try {
        return ObjectMapper().also {
            it.disable(MapperFeature.USE_ANNOTATIONS)
            it.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        }.readValue(
            this.toByteArray(Charsets.UTF_8),
            object : TypeReference<Map<String, Any>>() {}
        )

    } catch (e: Exception) {
        e.printStackTrace()
    }

    return null
}

/**
 * Only IOException, which covers Jackson's processing errors, is caught; the result is then an
 * empty string, not null.
 */
inline fun Any.toJSON(): String? {
    return try {
        ObjectMapper().also {
            it.registerKotlinModule()
            it.enable(MapperFeature.USE_ANNOTATIONS)
            it.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true)
            it.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        }.writeValueAsString(this)
    } catch (e: IOException) {
        e.printStackTrace()
        ""
    }

}

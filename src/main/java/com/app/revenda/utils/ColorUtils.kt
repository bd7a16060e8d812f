/*
 * Provides lazy colour lookups for activities and fragments, so they can be declared as properties
 * and resolved from resources only on first access, with no theme.
 */
package com.app.revenda.utils

import android.content.res.ColorStateList
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment

/**
 * Resolved once on first access and cached by lazy.
 */
fun AppCompatActivity.colorFrom(@ColorRes b: Int) = lazy {
    ResourcesCompat.getColor(
        resources,
        b,
        null
    )
}

fun AppCompatActivity.colorStateListFrom(@ColorRes b: Int): Lazy<ColorStateList?> = lazy {
    ResourcesCompat.getColorStateList(
        resources,
        b,
        null
    )
}

/**
 * Fragment.resources throws if the fragment is not attached when the value is first read.
 */
fun Fragment.colorFrom(@ColorRes b: Int) = lazy {
    ResourcesCompat.getColor(
        resources,
        b,
        null
    )
}

fun Fragment.colorStateListFrom(@ColorRes b: Int): Lazy<ColorStateList?> = lazy {
    ResourcesCompat.getColorStateList(
        resources,
        b,
        null
    )
}

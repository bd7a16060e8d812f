/*
 * Lets callers write view.find<TextView>(id), with findViewById's type taken from T.
 */
package com.app.revenda.utils.extensions

import android.view.View
import androidx.annotation.IdRes

inline fun <reified T : View> View.find(@IdRes id: Int): T = findViewById(id)

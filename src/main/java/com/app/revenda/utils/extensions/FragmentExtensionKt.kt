/*
 * Forwards loading calls to the hosting MainActivity and does nothing when the fragment is
 * detached or hosted by another activity.
 */
@file:JvmName("FragmentExtensionKt")

package com.app.revenda.utils.extensions

import androidx.fragment.app.Fragment
import com.app.revenda.ui.main.MainActivity

fun Fragment.showLoading() {
    (activity as? MainActivity)?.showLoading()
}

fun Fragment.hideLoading() {
    (activity as? MainActivity)?.hideLoading()
}

/*
 * Lays a touch-blocking progress overlay over a DialogFragment's window and toggles it; the
 * overlay is found by its tag, so it is created once and later calls only change its visibility.
 */
@file:JvmName("DialogFragmentExtensionKt")

package com.app.revenda.utils.extensions

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment

private val LOADING_TAG = "dialog_loading_overlay"

fun DialogFragment.showLoading() {
    // Returns without effect when the dialog or its window is not yet available.
    val rootView = dialog?.window?.decorView as? ViewGroup ?: return

    val existing = rootView.findViewWithTag<FrameLayout>(LOADING_TAG)
    if (existing != null) {
        existing.visibility = View.VISIBLE
        return
    }

    val container = FrameLayout(requireContext()).apply {
        tag = LOADING_TAG
        // Because it is clickable, the full-size container consumes touches, so the dialog content
        // underneath cannot be used while loading.
        isClickable = true
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    val progressBar = ProgressBar(requireContext()).apply {
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
        }
    }

    container.addView(progressBar)
    rootView.addView(container)
}

fun DialogFragment.hideLoading() {
    val rootView = dialog?.window?.decorView as? ViewGroup ?: return
    rootView.findViewWithTag<FrameLayout>(LOADING_TAG)?.visibility = View.GONE
}

@file:JvmName("ScrollViewExtKt")

package com.app.revenda.utils.extensions

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.widget.ScrollView

/**
 * Animates the scrollY property from its current value to toPosition over duration milliseconds,
 * with the set wrapping a single animator.
 */
fun ScrollView.scrollSmooth(toPosition: Int, duration: Long = 500) {
    AnimatorSet().apply {
        this.duration = duration
        ObjectAnimator.ofInt(
            this@scrollSmooth,
            "scrollY",
            toPosition
        ).apply {
            play(this)
        }

        start()
    }
}

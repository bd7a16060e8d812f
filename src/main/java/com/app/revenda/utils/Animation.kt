package com.app.revenda.utils

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.RotateAnimation

object Animation {


    fun changeColorBackground(view: View, colorFrom: Int, colorTo: Int, duration: Long = 250) {
        val colorAnimation =
            ValueAnimator.ofObject(ArgbEvaluator(), colorFrom, colorTo)
        colorAnimation.duration = duration
        colorAnimation.addUpdateListener { view.setBackgroundColor(it.animatedValue as Int) }
        colorAnimation.start()
    }

    /**
     * Rotates the view around its center.
     * @param degrees: rotation angle; 360 for a complete round
     */
    fun rotate(
        view: View,
        duration: Long = 650,
        repeat: Int = 0,
        degrees: Float = 360.0f
    ) {


        val rotate =
            RotateAnimation(
                0.0f,
                degrees,
                android.view.animation.Animation.RELATIVE_TO_SELF,
                0.5f,
                android.view.animation.Animation.RELATIVE_TO_SELF,
                0.5f
            )

        rotate.duration = duration //Put desired duration (in milliseconds)

        rotate.repeatCount =
            repeat // Put desired number of repetition or if want to repeat indefinitly put
        // Animation.INFINITE

        view.setAnimation(rotate)
    }
}

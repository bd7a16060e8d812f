/*
 * Wraps CountDownTimer so the tick and finish behaviour are lambdas set through chainable setters
 * instead of overrides.
 */
package com.app.revenda.utils

import android.os.CountDownTimer

open class Chronometer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
    private var onFinish: (() -> Unit)? = null
    private var onTick: ((Long) -> Unit)? = null

    override fun onFinish() {
        onFinish?.invoke()
    }

    override fun onTick(millisUntilFinished: Long) {
        onTick?.invoke(millisUntilFinished)
    }

    /**
     * Returns this so calls chain before start(); passing null or nothing clears the callback.
     */
    fun setOnFinish(onFinish: (() -> Unit)? = null): Chronometer {
        this.onFinish = onFinish
        return this
    }

    fun setOnTick(onTick: ((Long) -> Unit)? = null): Chronometer {
        this.onTick = onTick
        return this
    }
}

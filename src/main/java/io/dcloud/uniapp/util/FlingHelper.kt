/*
 * Models spline-based fling physics. From a fling velocity it works out how far and how long the
 * motion runs, and it inverts the distance formula to find the velocity that covers a given
 * distance. All three public methods share one log-scaled deceleration term and the density-based
 * coefficient set in init.
 */
package io.dcloud.uniapp.util

import android.content.Context
import android.view.ViewConfiguration
import kotlin.math.ln

class FlingHelper(context: Context) {

    private fun getSplineDeceleration(velocity: Int): Double {
        // Returns ln(0.35·|velocity| / (friction·coeff)), so the sign of velocity is dropped. A
        // velocity of 0 gives negative infinity, which makes both distance and duration come out
        // as 0.
        return ln((INFLEXION * Math.abs(velocity) / (mFlingFriction * mPhysicalCoeff)).toDouble())
    }
    private fun getSplineDecelerationByDistance(distance: Double): Double {
        return (DECELERATION_RATE - 1.0) * ln(distance / (mFlingFriction * mPhysicalCoeff)) / DECELERATION_RATE
    }

    fun getSplineFlingDistance(velocity: Int): Double {
        val l = getSplineDeceleration(velocity)
        val decelMinusOne = DECELERATION_RATE - 1.0
        return (mFlingFriction * mPhysicalCoeff * Math.exp(DECELERATION_RATE / decelMinusOne * l))
    }

    fun getSplineFlingDuration(velocity: Int): Int {
        val l = getSplineDeceleration(velocity)
        val decelMinusOne = DECELERATION_RATE - 1.0
        return (1000.0 * Math.exp(l / decelMinusOne)).toInt()
    }

    fun getVelocityByDistance(distance: Double): Int {
        val l = getSplineDecelerationByDistance(distance)
        // Inverse of getSplineFlingDistance: velocity =
        // friction·coeff·(distance/(friction·coeff))^((D−1)/D) / 0.35. Feeding a computed distance
        // back in returns about the original speed, as a non-negative Int.
        return Math.abs((Math.exp(l) * mFlingFriction * mPhysicalCoeff / INFLEXION).toInt())
    }

    companion object {
        // Shared by all instances; set by the most recently created helper
        private var mPhysicalCoeff = 0f
        private val DECELERATION_RATE = (ln(0.78) / ln(0.9)).toFloat()
        private val mFlingFriction = ViewConfiguration.getScrollFriction()
        private val INFLEXION = 0.35f
    }

    init {
        val ppi = context.resources.displayMetrics.density * 160.0f
        mPhysicalCoeff = ppi * 386.0878f * 0.84f
    }
}

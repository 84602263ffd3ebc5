/*
 * One equal-width TextView is built per entry of POINTS, and the one equal to point is
 * highlighted. Taps and setPoint both go through setPoint, which snaps any value to the nearest
 * step, repaints every step in select and tells the listener. The initial 1.0 is highlighted while
 * the view is built, without a report.
 */
package com.welvobex.selsadex.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Volume multiple chooser: a row of steps (0.5, 1.0, 1.5, 2.0 times), one selected. A tap or
 * setPoint selects the step nearest to the value and reports it.
 */
class VolumeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    fun interface OnVolumeChooseListener {
        fun onVolumeChoose(volume: Double)
    }

    private var point = 1.0
    private var listener: OnVolumeChooseListener? = null
    private val steps = ArrayList<TextView>()

    init {
        orientation = HORIZONTAL
        val height = (36 * resources.displayMetrics.density).toInt()
        for (value in POINTS) {
            val step = TextView(context).apply {
                // The label comes from Double's string form, so the value 1.0 is shown as "1.0".
                text = "${value}倍"
                gravity = Gravity.CENTER
                textSize = 14f
                setOnClickListener { setPoint(value) }
            }
            steps.add(step)
            addView(step, LayoutParams(0, height, 1f))
        }
        select()
    }

    fun setPoint(point: Double) {
        // This finds the nearest step by absolute difference, and a tie goes to the earlier, lower
        // step. For example, 0.75 gives 0.5 and 1.7 gives 1.5. POINTS is never empty, so the !!
        // holds.
        this.point = POINTS.minByOrNull { Math.abs(it - point) }!!
        select()
        listener?.onVolumeChoose(this.point)
    }

    fun getPoint(): Double = point

    fun setOnVolumeChooseListener(listener: OnVolumeChooseListener?) {
        this.listener = listener
    }

    private fun select() {
        for (i in steps.indices) {
            // Exact equality works here because point is always one of the POINTS values
            // themselves.
            val chosen = POINTS[i] == point
            steps[i].isSelected = chosen
            steps[i].setTextColor(if (chosen) 0xFFFFFFFF.toInt() else 0xFF333333.toInt())
            steps[i].setBackgroundColor(if (chosen) 0xFF265ED7.toInt() else 0xFFEEEEEE.toInt())
        }
    }

    companion object {
        val POINTS = doubleArrayOf(0.5, 1.0, 1.5, 2.0)
    }
}

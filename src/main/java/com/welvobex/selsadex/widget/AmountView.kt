/*
 * Horizontal widget made of three TextViews built in code: a minus button, the amount and a plus
 * button, sized in dp through the display density. Both buttons call setAmount with the amount one
 * lower or one higher. setAmount clamps the value to MIN..MAX, updates the text and notifies the
 * listener, so the stored amount stays within 0 to 99.
 */
package com.welvobex.selsadex.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Number chooser: "-", the amount, "+". Every change of the amount (a tap or setAmount) is
 * reported to the listener.
 */
class AmountView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    fun interface OnAmountChangeListener {
        fun onAmountChange(view: View, amount: Int)
    }

    private var amount = 0
    private var listener: OnAmountChangeListener? = null
    private val tvAmount: TextView

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // The buttons are 32 dp squares; on a density-3 screen that is 96 px.
        val size = (32 * resources.displayMetrics.density).toInt()
        addView(button("-") { setAmount(amount - 1) }, LayoutParams(size, size))
        tvAmount = TextView(context).apply {
            gravity = Gravity.CENTER
            textSize = 15f
            setTextColor(0xFF333333.toInt())
        }
        addView(tvAmount, LayoutParams((40 * resources.displayMetrics.density).toInt(), size))
        addView(button("+") { setAmount(amount + 1) }, LayoutParams(size, size))
        // The text is set directly rather than through setAmount, so building the view reports
        // nothing.
        tvAmount.text = amount.toString()
    }

    private fun button(label: String, onClick: () -> Unit) = TextView(context).apply {
        text = label
        gravity = Gravity.CENTER
        textSize = 18f
        setTextColor(0xFF265ED7.toInt())
        setBackgroundColor(0xFFEEEEEE.toInt())
        setOnClickListener { onClick() }
    }

    fun setAmount(amount: Int) {
        // The listener is told even when clamping leaves the value unchanged: a tap on "-" at 0
        // reports 0 again, and setAmount(150) stores and reports 99.
        this.amount = amount.coerceIn(MIN, MAX)
        tvAmount.text = this.amount.toString()
        listener?.onAmountChange(this, this.amount)
    }

    fun getAmount(): Int = amount

    fun setOnAmountChangeListener(listener: OnAmountChangeListener?) {
        this.listener = listener
    }

    companion object {
        const val MIN = 0
        const val MAX = 99
    }
}

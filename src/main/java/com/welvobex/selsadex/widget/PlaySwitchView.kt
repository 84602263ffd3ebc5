/*
 * Filled circle with the shared play/pause mark drawn on top. A click flips the state through
 * setPlaying and then passes the new state to the listener. setPlaying and reset only redraw and
 * update the content description, so playback started or stopped elsewhere can be mirrored here
 * without triggering the listener.
 */
package com.welvobex.selsadex.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * Large play/pause switch. A tap flips the state and reports the new one; reset() and
 * setPlaying() change the state without reporting.
 */
class PlaySwitchView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface OnPlayStatusListener {
        fun onPlayStatusChanged(playing: Boolean)
    }

    private var playing = false
    private var listener: OnPlayStatusListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        isClickable = true
        contentDescription = "播放"
        setOnClickListener {
            // The state flips before the listener runs, so the listener sees the new value. A
            // listener that calls setPlaying itself overrides it.
            setPlaying(!playing)
            listener?.onPlayStatusChanged(playing)
        }
    }

    fun setOnPlayStatusListener(listener: OnPlayStatusListener?) {
        this.listener = listener
    }

    fun setPlaying(playing: Boolean) {
        this.playing = playing
        contentDescription = if (playing) "暂停" else "播放"
        invalidate()
    }

    fun isPlaying(): Boolean = playing

    fun reset() {
        setPlaying(false)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        val r = minOf(cx, cy)
        paint.style = Paint.Style.FILL
        paint.color = PlayButtonView.TRACK_COLOR
        canvas.drawCircle(cx, cy, r, paint)
        // The mark's half-size is 0.45 of the radius, slightly smaller relative to the view than
        // PlayButtonView's half of its ring radius.
        drawPlayMark(canvas, cx, cy, r * 0.45f, playing, paint)
    }
}

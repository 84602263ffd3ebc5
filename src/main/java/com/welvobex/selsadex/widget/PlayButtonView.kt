/*
 * Custom view drawn entirely in onDraw: a track circle, a progress arc while playing, and the play
 * or pause mark from drawPlayMark, which PlaySwitchView also uses. setPlaying, setMax and
 * setProgress only store the value and invalidate, so the caller drives the progress. The content
 * description follows the playing state.
 */
package com.welvobex.selsadex.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Round play button of the list rows: a play mark, or a pause mark with the playback progress
 * drawn as an arc around it.
 */
class PlayButtonView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var playing = false
    private var max = 100
    private var progress = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val arcBounds = RectF()

    init {
        contentDescription = "播放"
    }

    fun setPlaying(playing: Boolean) {
        this.playing = playing
        contentDescription = if (playing) "暂停" else "播放"
        invalidate()
    }

    fun isPlaying(): Boolean = playing

    fun setMax(max: Int) {
        this.max = max
        invalidate()
    }

    fun setProgress(progress: Int) {
        this.progress = progress
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        // Sizes follow the view: the stroke is a twelfth of the width, and the ring sits one
        // stroke inside the smaller half-side. For a 48 px square, the stroke is 4 and the radius
        // is 20.
        val stroke = width / 12f
        val r = minOf(cx, cy) - stroke
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = stroke
        paint.color = TRACK_COLOR
        canvas.drawCircle(cx, cy, r, paint)
        if (playing && max > 0) {
            paint.color = MARK_COLOR
            arcBounds.set(cx - r, cy - r, cx + r, cy + r)
            // The arc starts at the top (-90°) and sweeps clockwise, with progress clamped to
            // 0..max. Progress 25 of max 100 gives 90°. When max is 0 or below, the arc is
            // skipped, so there is no division by zero.
            canvas.drawArc(arcBounds, -90f, 360f * progress.coerceIn(0, max) / max, false, paint)
        }
        drawPlayMark(canvas, cx, cy, r * 0.5f, playing, paint)
    }

    companion object {
        const val MARK_COLOR = 0xFF265ED7.toInt()
        const val TRACK_COLOR = 0xFFDDE4F5.toInt()
    }
}

/** Draws a play triangle (not playing) or two pause bars (playing) in the box of half-size [s]. */
internal fun drawPlayMark(canvas: Canvas, cx: Float, cy: Float, s: Float, playing: Boolean, paint: Paint) {
    // Style and colour are set on the caller's paint and stay set after return. With half-size s,
    // the pause bars span 0.2s to 0.7s on each side of the centre, and the triangle runs from 0.6s
    // left of the centre to s right of it, 2s tall.
    paint.style = Paint.Style.FILL
    paint.color = PlayButtonView.MARK_COLOR
    if (playing) {
        canvas.drawRect(cx - s * 0.7f, cy - s, cx - s * 0.2f, cy + s, paint)
        canvas.drawRect(cx + s * 0.2f, cy - s, cx + s * 0.7f, cy + s, paint)
    } else {
        val path = Path()
        path.moveTo(cx - s * 0.6f, cy - s)
        path.lineTo(cx - s * 0.6f, cy + s)
        path.lineTo(cx + s, cy)
        path.close()
        canvas.drawPath(path, paint)
    }
}

/*
 * Draws the counting result over the photo and lets the user mark a region. showResult stores the
 * response and the colours, then asks for a redraw. dispatchDraw draws the children first, the box
 * included, then a dot at the centre of each result box. On touch, a press records where the drag
 * starts, each move resizes the box, and lifting the finger passes the box's layout to the
 * listener.
 */
package cn.valririo.www.android_phone_pos.ai.count

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import com.pospalai.bean.response.CountAiResponse
import pay.PayLauncher
import kotlin.math.abs
import kotlin.math.min

/**
 * The counting picture's overlay: a dot on each item counted, in its class's colour, and, while
 * editable, a box the finger draws to count again in that region, handed on when the finger lifts
 * (as the box view's layout: its margins and size).
 */
class CountResultView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    private var actionUpListener: PayLauncher.ActionUpListener? = null
    private var editable = true
    /**
     * With the default of 50 the dots have a radius of 10 px.
     */
    private var dotSize = 50
    private var response: CountAiResponse? = null
    private var paintByClass: Map<String, Paint> = emptyMap()
    private val defaultPaint = Paint().apply { color = Color.RED; isAntiAlias = true }
    private val box = View(context)
    private var startX = 0f
    private var startY = 0f

    init {
        setWillNotDraw(false)
        // ARGB colour with alpha 0x40, so the box is about a quarter opaque.
        box.setBackgroundColor(0x40188ABD)
        box.visibility = View.GONE
        // Starts at zero size; placeBox gives it a size once a drag begins.
        addView(box, LayoutParams(0, 0))
    }

    fun setActionUpListener(listener: PayLauncher.ActionUpListener) {
        actionUpListener = listener
    }

    /** The dots' size, 0 to 100 (the seek bar's progress). */
    fun setDotSize(size: Int) {
        dotSize = size
        invalidate()
    }

    fun setEditable(editable: Boolean) {
        this.editable = editable
        if (!editable) box.visibility = View.GONE
    }

    fun showResult(response: CountAiResponse, paintByClass: Map<String, Paint>) {
        this.response = response
        this.paintByClass = paintByClass
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false when not editable lets the touch go to the views behind.
        if (!editable) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = event.x
                startY = event.y
                box.visibility = View.VISIBLE
                placeBox(event)
            }
            MotionEvent.ACTION_MOVE -> placeBox(event)
            MotionEvent.ACTION_UP -> {
                placeBox(event)
                // The listener gets the box's own layout params object, not a copy.
                actionUpListener?.onActionUp(box.layoutParams)
            }
        }
        return true
    }

    private fun placeBox(event: MotionEvent) {
        val params = box.layoutParams as LayoutParams
        // min and abs make a drag up or left still give a positive size; for example, from
        // (100,200) to (40,260) gives left 40, top 200, width 60, height 60.
        params.leftMargin = min(startX, event.x).toInt()
        params.topMargin = min(startY, event.y).toInt()
        params.width = abs(event.x - startX).toInt()
        params.height = abs(event.y - startY).toInt()
        box.layoutParams = params
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val result = response ?: return
        // The radius is a fifth of the size; 50 gives 10 px and 100 gives 20 px.
        val radius = dotSize / 5f
        result.rcmList.forEachIndexed { i, b ->
            val paint = result.recClsList.getOrNull(i)?.let { paintByClass[it] } ?: defaultPaint
            // The dot sits midway between b[0] and b[2] and between b[1] and b[3]; for example,
            // [10,20,30,60] gives (20,40).
            canvas.drawCircle((b[0] + b[2]) / 2, (b[1] + b[3]) / 2, radius, paint)
        }
    }
}

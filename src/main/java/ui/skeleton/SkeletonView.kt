/*
 * Builds a fixed skeleton screen of grey blocks and pulses their alpha while animating. The layout
 * sits in the FrameLayout: a title bar, a wide content block, a four-row grid of paired bars
 * inside a vertical LinearLayout with spacer views between rows, and three bars pinned to the
 * bottom. Animation uses a main-looper Handler that reruns a Runnable every 20 ms, moving
 * shimmerAlpha back and forth across the theme's range and pushing it to every leaf block through
 * applyAlpha. The init block, setAnimating and window attach all start it, and isRunning keeps
 * those starts from stacking; detaching or setAnimating(false) stops it.
 */
package ui.skeleton

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

/**
 * Skeleton placeholder layout whose blocks pulse their alpha while animating.
 */
class SkeletonView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val placeholderColor = Color.parseColor("#DFDFDF")
    private val lightBackground = Color.parseColor("#FFFFFF")
    private val darkBackground = Color.parseColor("#000000")

    // Alpha ranges as [max, min]
    private val lightAlphaRange = listOf(0.7f, 0.4f)
    /**
     * Each range is unpacked by destructuring as (max, min), so element order matters.
     */
    private val darkAlphaRange = listOf(0.25f, 0.15f)

    /**
     * Recomputed on every start as (max - min) / 40, so one sweep takes about 40 ticks; for the
     * light range that is 0.3 / 40 = 0.0075 per tick, about 800 ms per sweep.
     */
    private var alphaStep = 0.02f
    private var shimmerAlpha = 0f
    private var animator: ValueAnimator? = null

    private var handler: Handler? = null
    private var animationRunnable: Runnable? = null
    private var isRunning = false

    /**
     * Read only when animation starts or stops, so changing the theme mid-animation keeps the old
     * range until the next restart.
     */
    private var darkTheme: Boolean = false
    private var animating: Boolean = false

    /**
     * Only the background changes here; the block alpha range switches at the next start or stop.
     */
    fun setDarkTheme(darkTheme: Boolean) {
        this.darkTheme = darkTheme
        setBackgroundColor(if (darkTheme) darkBackground else lightBackground)
    }

    fun setAnimating(animating: Boolean) {
        this.animating = animating
        if (animating) startAnimation() else stopAnimation()
    }

    // Initialize UI
    init {
        setBackgroundColor(lightBackground)
        buildLayout()
        // If the view was attached first, startAnimation has already run, and this delayed call
        // returns at the isRunning guard.
        postDelayed({ setAnimating(true) }, 100)
    }

    /**
     * Width is expected in pixels and height in dp. The addView calls below pass their own params,
     * which replace the ones set here.
     */
    private fun createPlaceholderView(width: Int, height: Int) = View(context).apply {
        setBackgroundColor(placeholderColor)
        alpha = lightAlphaRange[0]
        layoutParams = LayoutParams(width, height.px)
    }

    private fun buildLayout() {
        // Uses the display width, not the measured width of this view, so block sizes assume the
        // view fills the screen horizontally.
        val screenWidth = resources.displayMetrics.widthPixels

        // Title
        val title = createPlaceholderView(200, 24)
        addView(title, LayoutParams(200.px, 24.px).apply {
            gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            topMargin = 105.px
        })

        // Content placeholder
        val contentWidth = screenWidth - 40.px
        val content = createPlaceholderView(contentWidth, 222)
        addView(content, LayoutParams(contentWidth, 222.px).apply {
            gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            topMargin = 189.px
        })

        // Grid container
        val gridWidth = (screenWidth - 40.px - 9.px) / 2
        val gridContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        addView(
            gridContainer, LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                topMargin = 451.px
                leftMargin = 20.px
                rightMargin = 20.px
            })

        repeat(4) { row ->
            val rowLayout = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                layoutParams =
                    LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT
                    )
            }
            repeat(2) { col ->
                val view = createPlaceholderView(gridWidth, 14)
                val params: ViewGroup.MarginLayoutParams = LinearLayout.LayoutParams(gridWidth, 14.px)
                if (col == 0) params.marginEnd = 9.px
                rowLayout.addView(view, params)
            }
            gridContainer.addView(rowLayout)
            // Spacers follow rows 0, 1 and 2 with heights 12, 24 and 12 dp, so the widest gap
            // splits the grid into two pairs of rows.
            if (row < 3) {
                val spacerHeight = if (row == 1) 24 else 12
                gridContainer.addView(View(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, spacerHeight.px
                    )
                })
            }
        }

        // Interval bar placeholders
        val intervalContainer = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
        }
        addView(
            intervalContainer, LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                bottomMargin = 20.px
                leftMargin = 20.px
                rightMargin = 20.px
            })

        // Three bars share the width after the side margins and two 8 dp gaps, which matches the
        // marginEnd given to the first two bars.
        val placeholderWidth = (screenWidth - 40.px - 16.px) / 3
        repeat(3) { i ->
            val view = createPlaceholderView(placeholderWidth, 14)
            val params: ViewGroup.MarginLayoutParams = LinearLayout.LayoutParams(placeholderWidth, 14.px)
            if (i < 2) params.marginEnd = 8.px
            intervalContainer.addView(view, params)
        }
    }

    private val Int.px: Int
        get() {
            val density = resources.displayMetrics.density
            // The cast truncates; for example, 9 dp at density 2.625 gives 23 px rather than 23.6.
            return (this * density).toInt()
        }

    private fun startAnimation() {
        if (isRunning) return
        stopAnimation()
        isRunning = true
        handler = Handler(Looper.getMainLooper())
        val (max, min) = if (darkTheme) darkAlphaRange else lightAlphaRange

        shimmerAlpha = max
        alphaStep = (max - min) / 40

        // Bounces the alpha between min and max, one step every 20 ms
        animationRunnable = object : Runnable {
            override fun run() {
                if (!isRunning) return
                shimmerAlpha += alphaStep
                // Starting at max with a positive step, the first tick overshoots and clamps,
                // which turns the step negative, so the pulse begins by fading down.
                if (shimmerAlpha <= min) {
                    shimmerAlpha = min
                    alphaStep = -alphaStep
                } else if (shimmerAlpha >= max) {
                    shimmerAlpha = max
                    alphaStep = -alphaStep
                }
                // The alpha is posted to the view queue instead of being set here; applyAlpha
                // re-posts itself if called off the main thread.
                post { applyAlpha(shimmerAlpha) }
                if (isRunning) handler?.postDelayed(this, 20L)
            }
        }

        handler?.post(animationRunnable!!)
    }

    private fun stopAnimation() {
        isRunning = false
        // Removing callbacks drops the next pending tick, and clearing isRunning first makes any
        // tick that still runs return early.
        animationRunnable?.let { handler?.removeCallbacks(it) }
        handler = null
        animationRunnable = null
        animator?.cancel()
        animator = null
        // Posted so the reset to full opacity is queued behind any alpha update already posted by
        // the last tick.
        post {
            val (max, _) = if (darkTheme) darkAlphaRange else lightAlphaRange
            applyAlpha(max)
        }
    }

    private fun applyAlpha(alpha: Float) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post { applyAlpha(alpha) }
            return
        }

        // LinearLayouts are only walked, never faded, and leaves change only when they have a
        // background, so the transparent spacer views stay untouched.
        fun setViewAlpha(v: View, alpha: Float) {
            when (v) {
                is LinearLayout -> {
                    for (i in 0 until v.childCount) {
                        setViewAlpha(v.getChildAt(i), alpha)
                    }
                }

                else -> v.background?.let { v.alpha = alpha }
            }
        }

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            setViewAlpha(child, alpha)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarts after the view is re-attached, since detaching always stops the animation.
        if (!isRunning) startAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimation()
    }
}

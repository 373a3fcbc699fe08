/*
 * Centers the target item when a linear list is smooth-scrolled to a position.
 * smoothScrollToPosition starts a CenterSmoothScroller aimed at that position, which matches the
 * item's midpoint to the list's and sets its own speed. An IllegalArgumentException from
 * scrolling, or an IndexOutOfBoundsException from layout, is printed rather than thrown.
 */
package net.fenvaro.eq.bassbooster.adapter

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * Layout manager whose smooth scrolling brings the target item to the center.
 */
class CenterLayoutManager : LinearLayoutManager {
    constructor(context: Context, horizontal: Int) : super(context, horizontal, false)

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView?,
        state: RecyclerView.State?,
        position: Int
    ) {
        try {
            // The default scroll starts first and the centered scroller started below takes over.
            // If recyclerView is null, only the default scroll runs.
            super.smoothScrollToPosition(recyclerView, state, position)
            val smoothScroller = recyclerView?.run {
                CenterSmoothScroller(context).apply {
                    targetPosition = position
                }
            }
            smoothScroller?.let { startSmoothScroll(it) }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }

    /** Scrolls until the target item's centre meets the list's centre. */
    class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {
        /**
         * The distance is the box midpoint minus the view midpoint, and snapPreference is ignored.
         * For example, a box of 0..1000 and a view of 700..900 give 500 - 800 = -300.
         */
        override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int =
            (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)

        /**
         * Scrolling takes 100 ms per inch, so at 400 dpi each pixel takes 0.25 ms.
         */
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float = 100f / displayMetrics.densityDpi
    }
}

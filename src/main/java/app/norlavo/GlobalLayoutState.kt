/*
 * Pairs a registered global layout listener with a mutable attached flag.
 */
package app.norlavo

import android.view.ViewTreeObserver

class GlobalLayoutState(
    var attached: Boolean,
    val layoutListener: ViewTreeObserver.OnGlobalLayoutListener
)

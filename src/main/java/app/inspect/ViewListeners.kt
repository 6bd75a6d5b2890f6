/*
 * Holds the layout and touch listeners registered for one decor view, plus a mutable attached
 * flag.
 */
package app.inspect

import android.view.ViewTreeObserver
import curtains.OnTouchEventListener

class ViewListeners(
    var attached: Boolean,
    val layoutListener: ViewTreeObserver.OnGlobalLayoutListener,
    val touchListener: OnTouchEventListener,
)

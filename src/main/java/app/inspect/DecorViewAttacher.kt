/*
 * Registers session-replay listeners on a window's decor view when invoked with that view. A
 * global-layout listener submits a snapshot of the view on every layout pass, and a touch listener
 * from the replay is added to the window. Both are then stored in the replay's state map under
 * that view.
 */
package app.inspect

import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import com.amplitude.android.sessionreplay.SessionReplay

class DecorViewAttacher(
    private val replay: SessionReplay,
    private val window: Window
) : (View) -> Unit {

    private fun attachListeners(decorView: View) {
        val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            replay.logger?.debug("onLayout view=${System.identityHashCode(decorView)}")
            replay.submitSnapshot(decorView)
        }
        val touchListener = replay.getOnTouchEventListener(decorView)
        replay.addViewTreeListener(decorView, layoutListener)
        replay.addTouchListener(window, touchListener)

        // The entry starts with attached set to false and keeps the listener instances, so later
        // code can find these exact objects for the view.
        replay.replayState[decorView] = ViewListeners(
            attached = false,
            layoutListener = layoutListener,
            touchListener = touchListener,
        )
    }

    override fun invoke(decorView: View) {
        attachListeners(decorView)
    }
}

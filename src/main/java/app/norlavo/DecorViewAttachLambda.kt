/*
 * Attaches layout tracking to a view. Invoking the object with a view registers, through
 * norlaVo.addViewTreeListener, a global layout listener whose callback passes that view to
 * norlaVo.submitSnapshot, and records the listener in norlaVo's replayState keyed by the view.
 */
package app.norlavo

import android.view.View
import android.view.ViewTreeObserver
import com.amplitude.android.sessionreplay.SessionReplay

class DecorViewAttachLambda(private val norlaVo: SessionReplay) : (View) -> Unit {
    companion object {
        fun captureDecorView(norlaVo: SessionReplay, decorView: View) {
            norlaVo.submitSnapshot(decorView)
        }
    }

    fun attachListener(view: View) {
        val globalLayoutListener =
            ViewTreeObserver.OnGlobalLayoutListener {
                captureDecorView(
                    norlaVo,
                    view,
                )
            }

        norlaVo.addViewTreeListener(view, globalLayoutListener)

        // The entry starts with attached = false and holds the very listener instance that was
        // registered above.
        norlaVo.replayState[view] =
            GlobalLayoutState(
                attached = false,
                layoutListener = globalLayoutListener,
            )
    }

    override fun invoke(view: View) {
        attachListener(view)
    }
}

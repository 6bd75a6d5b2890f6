package app.inspect

import android.view.MotionEvent
import android.view.View
import replay.IncrementalMouseEvent
import com.amplitude.android.sessionreplay.SessionReplay
import curtains.OnTouchEventListener

class NorlaVoTouchListener(
    private val replay: SessionReplay,
    private val view: View,
) : OnTouchEventListener {
    override fun onTouchEvent(motionEvent: MotionEvent) {
        replay.logger?.debug("onTouchEvent action=${motionEvent.actionMasked}")
        // Other actions, such as cancel or pointer changes, are ignored.
        when (motionEvent.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP -> {
                // Touch down/up are converted to mouse events and stored off the main thread, from
                // a copy: the system recycles the event once it is dispatched
                val event = MotionEvent.obtain(motionEvent)
                replay.snapshotExecutor.submit(Runnable {
                    val mouseEvents = IncrementalMouseEvent.toMouseEvents(event, replay.time)
                    event.recycle()
                    // Nothing is stored when the conversion yields null or an empty list.
                    if (!mouseEvents.isNullOrEmpty()) {
                        replay.norlaVoStorage.storeEvents(replay.packFn(mouseEvents), replay.sessionId)
                    }
                })
            }

            MotionEvent.ACTION_MOVE -> {
                // A move triggers a new view snapshot instead of a stored mouse event.
                replay.submitSnapshot(view)
            }
        }
    }
}

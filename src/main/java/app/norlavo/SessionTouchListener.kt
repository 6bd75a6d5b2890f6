/*
 * Records touch presses and releases as replay events. Other actions are ignored; the rest are
 * mapped to mouse events at norlaVo.time, serialized, and stored under the current sessionId.
 */
package app.norlavo

import android.view.MotionEvent
import app.html.IncrementalSnapshotEvent
import com.amplitude.android.sessionreplay.SessionReplay
import curtains.OnTouchEventListener

class SessionTouchListener(
    private val norlaVo: SessionReplay,
): OnTouchEventListener {

    override fun onTouchEvent(motionEvent: MotionEvent) {
        when (motionEvent.actionMasked) {
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_UP,
            -> {}
            else -> {
                return
            }
        }

        val events =
            IncrementalSnapshotEvent.mouseInteractionMapper.toMouseEvents(
                motionEvent,
                norlaVo.time,
            )

        // A null or empty mapping stores nothing.
        if (events.isNullOrEmpty()) {
            return
        }

        norlaVo.norlaVoStorage.storeEvents(EventSerializer().serializeEvents(events), norlaVo.sessionId)
    }
}

/*
 * Turns touch-down and touch-up gestures into replay events, then compresses and stores them under
 * the replay's current session id; moves and all other touch actions are ignored.
 */
package app.replay

import android.view.MotionEvent
import com.amplitude.android.sessionreplay.SessionReplay
import curtains.OnTouchEventListener
import session.replay.snapshot.Event
import session.replay.snapshot.MouseInteractionEvent
import java.util.Date

class SessionTouchListener(val replay: SessionReplay) : OnTouchEventListener {
    override fun onTouchEvent(motionEvent: MotionEvent) {
        val action = motionEvent.actionMasked
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            // The timestamp is wall-clock milliseconds at the time of handling; a null or empty
            // mapping result stores nothing.
            MouseInteractionEvent.touchEventMapper.fromMotionEvent(motionEvent, Date().time)?.let { events ->
                if (!events.isEmpty()) {
                    replay.norlaVoStorage.storeEvents(EventCompressor().compress(ArrayList<Event>(events)), replay.sessionId)
                }
            }

        }
    }
}

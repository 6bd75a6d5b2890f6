/*
 * Turns an Android MotionEvent into one replay touch event per pointer, each stamped with the
 * given timestamp. Only the primary down and up actions produce events; any other action returns
 * null rather than an empty list.
 */
package session.replay.snapshot

import android.os.Build
import android.view.MotionEvent
import app.html.IncrementalSources
import app.html.PointerType

class TouchEventMapper {
    fun fromMotionEvent(
        motionEvent: MotionEvent,
        timestamp: Long,
    ): ArrayList<MouseInteractionEvent>? {
        // actionMasked removes the pointer index bits, so secondary-finger ACTION_POINTER_DOWN/UP
        // do not match here and fall to the null branch.
        val type = when (motionEvent.actionMasked) {
            MotionEvent.ACTION_DOWN -> TouchPhase.TouchStart.value
            MotionEvent.ACTION_UP -> TouchPhase.TouchEnd.value
            else -> return null
        }
        val out = arrayListOf<MouseInteractionEvent>()
        for (index in 0 until motionEvent.pointerCount) {
            // Per-pointer raw screen coordinates need API 29; older devices give every pointer the
            // first pointer's raw position, and toInt truncates toward zero.
            val pointerClickData = MouseInteractionData(
                id = motionEvent.getPointerId(index),
                type = type,
                x = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    motionEvent.getRawX(index)
                } else {
                    motionEvent.rawX
                }.toInt(),
                y = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    motionEvent.getRawY(index)
                } else {
                    motionEvent.rawY
                }.toInt(),
                pointerType = PointerType.Touch.value(),
                source = IncrementalSources.MouseInteraction.value(),
            )
            out += MouseInteractionEvent(
                mouseInteractionData = pointerClickData,
                timestamp = timestamp,
            )
        }
        return out
    }
}

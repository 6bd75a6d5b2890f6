package replay

import android.os.Build
import android.view.MotionEvent
import app.html.IncrementalSources
import app.html.PointerType

internal class IncrementalMouseEvent(mouseInteractionData: MouseInteractionData, timestamp: Long) :
    RecordEvent(
        EventType.IncrementalSnapshot.value,
        timestamp,
        mouseInteractionData
    ) {
    /**
     * Maps a low-level Android [MotionEvent] into [IncrementalMouseEvent] actions,
     * one for each active pointer.
     */
    companion object MouseInteractionMapper {
        /**
         * Transforms an Android [MotionEvent] into a list of [IncrementalMouseEvent].
         * 1. [MotionEvent.ACTION_DOWN] maps to [TouchType.TouchStart] and
         * [MotionEvent.ACTION_UP] to [TouchType.TouchEnd]. Other actions give null.
         * 2. Every pointer of the event gives one event, tagged with [ElementNode.idCounter].
         * 3. Raw screen coordinates are read per pointer from API level 29 on,
         * otherwise from the first pointer.
         * 4. The [TouchType.TouchEnd] timestamp is offset by 1000ms.
         *
         * @param motionEvent The native Android input event to be mapped.
         * @param timestamp The baseline timestamp for the generated events.
         * @return An [ArrayList] of [IncrementalMouseEvent] objects, or null for other actions.
         */
        fun toMouseEvents(
            motionEvent: MotionEvent,
            timestamp: Long
        ): ArrayList<IncrementalMouseEvent>? {
            // actionMasked strips the pointer-index bits, so ACTION_POINTER_DOWN/UP for extra
            // fingers, moves and cancels all return null.
            val eventType = when (motionEvent.actionMasked) {
                MotionEvent.ACTION_DOWN -> TouchType.TouchStart.value
                MotionEvent.ACTION_UP -> TouchType.TouchEnd.value
                // skip other events
                else -> return null
            }

            // Handle multi-touch respective pointers.
            return ArrayList<IncrementalMouseEvent>().apply {
                // ACTION_DOWN and ACTION_UP normally carry a single pointer, so the list usually
                // holds one event.
                for (pointerIndex in 0 until motionEvent.pointerCount) {
                    val pointerId = motionEvent.getPointerId(pointerIndex)
                    // Every event carries the same fixed ElementNode.idCounter value.
                    val mouseInteractionData = MouseInteractionData(
                        ElementNode.idCounter,
                        eventType,
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // Indexed getRawX/getRawY exist only from API 29; on earlier versions
                            // every pointer gets the first pointer's raw position.
                            motionEvent.getRawX(pointerIndex).toInt()
                        } else {
                            motionEvent.rawX.toInt()
                        },
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            motionEvent.getRawY(pointerIndex).toInt()
                        } else {
                            motionEvent.rawY.toInt()
                        },
                        IncrementalSources.MouseInteraction.value(),
                        PointerType.Touch.value(),
                        null
                    )
                    // All pointers of one event get identical timestamps; only TouchEnd is
                    // shifted, by 1000ms.
                    add(
                        IncrementalMouseEvent(
                            mouseInteractionData,
                            if (eventType == TouchType.TouchEnd.value) timestamp + 1000 else timestamp
                        )
                    )
                }
            }
        }
    }
}

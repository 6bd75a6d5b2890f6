/*
 * Turns an Android touch down or up into one incremental-snapshot event per pointer, each a
 * touch-type PointerInput at that pointer's raw screen position, sharing one timestamp; any other
 * action yields null.
 */
package app.html

import android.os.Build
import android.view.MotionEvent

object TouchEventMapper {
    fun toMouseEvents(motionEvent: MotionEvent, timestamp: Long): ArrayList<IncrementalSnapshotEvent>? = run {
        // actionMasked strips the pointer index bits, so only ACTION_DOWN and ACTION_UP match; a
        // second finger's ACTION_POINTER_DOWN or a move returns null.
        val type = when (motionEvent.actionMasked) {
            MotionEvent.ACTION_DOWN -> TouchType.TouchStart.value()
            MotionEvent.ACTION_UP -> TouchType.TouchEnd.value()
            else -> return@run null
        }

        val result = arrayListOf<IncrementalSnapshotEvent>()
        repeat(motionEvent.pointerCount) {
            val id = motionEvent.getPointerId(it)
            // Per-pointer raw coordinates need API 29 (Q); below it every pointer gets the first
            // pointer's raw position, and toInt truncates, e.g. 12.9 becomes 12.
            val pointerX = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) motionEvent.getRawX(it) else motionEvent.rawX
            val pointerY = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) motionEvent.getRawY(it) else motionEvent.rawY

            val mouseInput = PointerInput(
                id,
                type,
                pointerX.toInt(),
                pointerY.toInt(),
                IncrementalSources.MouseInteraction.value(),
                PointerType.Touch.value(),
                null
            )
            result.add(IncrementalSnapshotEvent(mouseInput, timestamp))
        }

        result
    }
}

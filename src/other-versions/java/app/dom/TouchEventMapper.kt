package app.dom

import android.os.Build
import android.view.MotionEvent

class TouchEventMapper {
  // [MotionEvent.ACTION_UP] Constant for [.getActionMasked]: A pressed gesture has finished, the motion contains the final release location
  fun toMouseInteractions(motionEvent: MotionEvent, timestamp: Long): ArrayList<MouseInteractionEvent>? {
    val type: Int
    when (motionEvent.actionMasked) {
      // [MotionEvent.ACTION_DOWN] Constant for [.getActionMasked]: A pressed gesture has started, the motion contains the initial starting location
      MotionEvent.ACTION_DOWN -> type = MouseInteractionType.TouchStart.value
      MotionEvent.ACTION_UP -> type = MouseInteractionType.TouchEnd.value
      else -> return null
    }

    val interactions: ArrayList<MouseInteractionEvent> = ArrayList()
    for (pointerIndex in 0 until motionEvent.pointerCount) {
      // NOTE: The pointer id is never used
      val pointerId = motionEvent.getPointerId(pointerIndex)
      val id = ElementNode.getNextId()
      // Before Android Q only the first pointer's raw position is available, so every pointer gets
      // the same coordinates.
      val x = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) motionEvent.getRawX(pointerIndex).toInt() else motionEvent.rawX.toInt()
      val y = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) motionEvent.getRawY(pointerIndex).toInt() else motionEvent.rawY.toInt()

      // NOTE: We set pointer type to "touch" (2)
      val data = MouseInteractionData(id, type, x, y, 2)
      // Touch end is shifted 1000 ms later than the given timestamp.
      val time = if (type == MouseInteractionType.TouchEnd.value) timestamp + 1000 else timestamp
      interactions.add(MouseInteractionEvent(data, time))
    }
    return interactions
  }
}

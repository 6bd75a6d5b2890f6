package replay.snapshot

import android.os.Build
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_UP

/**
 * Get TouchEvents from an Android MotionEvent on down and up
 */
internal class TouchEventMapper() {

  /**
   * Map Android down and up MotionEvent to a DataEvent
   *
   * @param motionEvent Android down or up MotionEvent
   */
  fun toTouchEvents(motionEvent: MotionEvent, timestamp: Long): ArrayList<MouseInteractionEvent>? {

    // Only the masked up and down actions map. Anything else, including pointer down/up, returns
    // null rather than an empty list.
    val type : Int = when(motionEvent.actionMasked) {
      ACTION_UP -> PointerEventType.TouchEnd.value
      ACTION_DOWN -> PointerEventType.TouchStart.value
      else -> return null // No touch event
    }

    // Fetch position data
    return arrayListOf<MouseInteractionEvent>().apply {
      // One event per pointer, all sharing the same type and timestamp.
      for (pointer in 0 until motionEvent.pointerCount) {
        val touch = MouseInteractionData(
          id = motionEvent.getPointerId(pointer),
          type = type,
          source = 2,
          pointerType = 2,
          x = (if (Build.VERSION.SDK_INT >= 29) motionEvent.getRawX(pointer) else motionEvent.rawX).toInt(),
          y = (if (Build.VERSION.SDK_INT >= 29) motionEvent.getRawY(pointer) else motionEvent.rawY).toInt()
        )
        // Below API 29, every pointer gets rawX/rawY, the first pointer's position, truncated to
        // Int.
        add(MouseInteractionEvent(touch, timestamp))
      }
    }
  }
}

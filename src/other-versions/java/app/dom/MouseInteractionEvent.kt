/*
 * Wraps mouse-interaction data as an incremental-snapshot event; the companion holds one shared
 * TouchEventMapper.
 */
package app.dom

class MouseInteractionEvent(
  mouseInteractionData: MouseInteractionData,
  timestamp: Long,
) : Event(
  type = EventType.IncrementalSnapshot.value,
  data = mouseInteractionData,
  timestamp = timestamp,
) {
  companion object {
    val mapper = TouchEventMapper()
  }
}

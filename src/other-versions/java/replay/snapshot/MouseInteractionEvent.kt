package replay.snapshot

/**
 * Event data object for a mouse interaction event
 */
internal class MouseInteractionEvent(
  mouseInteractionData: MouseInteractionData,
  timestamp: Long
): Event (
  type = EventType.IncrementalSnapshot.value,
  timestamp = timestamp,
  data = mouseInteractionData
) {
  /**
   * One mapper instance is shared by all callers of this class.
   */
  companion object {
    val touchEventMapper = TouchEventMapper()
  }
}

/*
 * Wraps touch interaction data in an incremental-snapshot event with its timestamp, built through
 * one shared mapper.
 */
package session.replay.snapshot

class MouseInteractionEvent(
    mouseInteractionData: MouseInteractionData,
    timestamp: Long,
) : Event(
    type = EventType.IncrementalSnapshot.value,
    timestamp = timestamp,
    data = mouseInteractionData,
) {
    companion object {
        val touchEventMapper = TouchEventMapper()
    }
}

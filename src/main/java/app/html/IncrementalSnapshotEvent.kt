/*
 * Wraps one PointerInput as the payload of an incremental-snapshot Message carrying the given
 * timestamp.
 */
package app.html

class IncrementalSnapshotEvent(
    mouseInteractionData: PointerInput,
    timestamp: Long,
): Message(
    EventType.IncrementalSnapshot.value(),
    timestamp,
    mouseInteractionData
) {
    companion object {
        val mouseInteractionMapper = TouchEventMapper
    }
}

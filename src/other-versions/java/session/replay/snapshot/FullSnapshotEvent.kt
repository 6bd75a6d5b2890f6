/*
 * Builds a full-snapshot event whose mapped element tree sits under a new document node with a
 * fresh id, beside a zero initial offset.
 */
package session.replay.snapshot

class FullSnapshotEvent(
    node: ElementNode,
    timestamp: Long,
) : Event(
    type = EventType.FullSnapshot.value,
    timestamp = timestamp,
    data = mapOf(
        "node" to DocumentNode(
            id = IdGenerator.nextId(),
            childNodes = listOf(nodeMapper.map(node)),
        ),
        "initialOffset" to mapOf(
            "left" to 0,
            "top" to 0,
        )
    ),
) {
    companion object {
        val nodeMapper = NodeMapper()
    }
}

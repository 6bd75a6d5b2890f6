/*
 * Builds a full-snapshot event. Its data wraps the converted element in a new document node with a
 * SnapshotIds id, plus an initial offset of zero left and top.
 */
package app.dom

class FullSnapshotEvent(
    node: ElementNode,
    timestamp: Long,
) : Event(
    type = EventType.FullSnapshot.value,
    timestamp = timestamp,
    data =
        mapOf(
            "node" to
                DocumentNode(
                    SnapshotIds.nextId(),
                    listOf(nodeConverter.convert(node)),
                ),
            "initialOffset" to
                mapOf(
                    "left" to 0,
                    "top" to 0,
                ),
        ),
) {
    companion object {
        /**
         * One shared converter; every constructor call passes its element through it.
         */
        val nodeConverter = NodeConverter()
    }
}

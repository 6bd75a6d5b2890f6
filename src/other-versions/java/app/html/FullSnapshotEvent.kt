/*
 * Builds a full-snapshot Message: a new document node with an id from Counter.next(), holding the
 * element passed through Html.wrapInHtml, plus a zero left/top initialOffset.
 */
package app.html

class FullSnapshotEvent(node: ElementNode, timestamp: Long): Message(
    EventType.FullSnapshot.value(),
    timestamp,
    mapOf(
        "node" to DocumentNode(
            Counter.next(),
            listOf(Html.wrapInHtml(nodeMapper, node))
        ),
        "initialOffset" to mapOf("left" to 0, "top" to 0)
    )
) {
    companion object {
        val nodeMapper = Html()
    }
}

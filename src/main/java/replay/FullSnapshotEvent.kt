package replay

/**
 * The given node becomes the only child of a new document node, with the initial offset fixed at
 * 0,0.
 */
internal class FullSnapshotEvent(node: ElementNode, timestamp: Long) : RecordEvent(
    EventType.FullSnapshot.value,
    timestamp,
    mapOf(
        "node" to DocumentNode(EventIdProvider.nextId(), listOf(FullSnapshotEvent.toDocumentChild(node))),
        "initialOffset" to mapOf("left" to 0, "top" to 0)
    )
) {
    companion object {
        /**
         * Wraps the view's element in html > body; the html element takes its id before body.
         */
        fun toDocumentChild(node: ElementNode): ElementNode {
            val htmlId = IdProvider.nextId()
            val body = ElementNode(tagName = "body", childNodes = listOf(node))
            return ElementNode(htmlId, "html", childNodes = listOf(body))
        }
    }
}

package replay.snapshot

/**
 * Create elements for Session Replay
 */
internal object ElementFactory {

    /**
     * Wrap the given element in a parent <div>
     *
     * @param node [ElementNode] to wrap
     */
    fun wrapInDiv(node: ElementNode) = ElementNode(
        tagName = "div",
        childNodes = listOf(node)
    )
}

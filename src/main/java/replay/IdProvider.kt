package replay

/**
 * Ids of element and text nodes.
 */
internal object IdProvider {
    private var lastId = 0

    fun nextId(): Int = ++lastId
}

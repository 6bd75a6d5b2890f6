package replay

/**
 * Ids of the document nodes of full snapshots.
 */
internal object EventIdProvider {
    private var lastId = 0

    fun nextId(): Int = ++lastId
}

package app.inspect

/**
 * The batches of one session, by id; new events go to the batch under currentId.
 */
class SessionBatches(
    val currentId: Int = 0,
    val batches: MutableMap<Int, EventBatch?> = mutableMapOf(),
)

/*
 * Keeps replay events in memory per session id, grouped into batches. storeEvents appends to the
 * session's current batch and creates the session or batch when missing. removeEventBatch clears a
 * batch. Both log exceptions instead of throwing them.
 */
package app.norlavo

import app.html.Message
import com.amplitude.common.Logger

class SessionEventStorage(private val logger: Logger?=null) {
    private val sessions: MutableMap<Number, SessionBatches> = mutableMapOf()

    fun removeEventBatch(sessionId: Number, batchCreatedAt: Int?) {
        try {
            val sessionBatches = sessions[sessionId]?: return
            // Without batchCreatedAt, the batch at the session's currentId is cleared. An absent
            // or already-null batch leaves the map unchanged.
            val batchId = batchCreatedAt?: sessionBatches.currentId
            sessionBatches.batches[batchId] ?: return
            // The batch id stays in the map with a null value rather than being removed.
            sessionBatches.batches[batchId] = null
        } catch (e: Exception) {
            logger?.warn("Storage Error: $e")
        }
    }

    companion object {

        fun storeEvents(norlaVoStorage: SessionEventStorage, events: MutableList<Message>, sessionId: Number) {
            norlaVoStorage.logger?.debug("storeEventsForSession(events=${events.size}, sessionID=$sessionId)")

            try {
                with(norlaVoStorage) {
                    val sessionBatches = sessions[sessionId] ?: SessionBatches()
                    val batchId = sessionBatches.currentId
                    // Appending resets the batch state to RECORDING. Writing the batch and session
                    // back keeps any newly created ones.
                    var batch: EventBatch = sessionBatches.batches[batchId] ?: EventBatch(events = mutableListOf(), state = BatchState.RECORDING)
                    batch.events.addAll(events)
                    batch.state = BatchState.RECORDING
                    sessionBatches.batches[batchId] = batch
                    sessions[sessionId] = sessionBatches
                }
            } catch (ex: Exception) {
                norlaVoStorage.logger?.warn("Storage Error: $ex")
            }
        }
    }
}

/*
 * Keeps packed event strings in memory, grouped by session id and then by batch id. storeEvents
 * appends to the batch at the session's currentId, creating the session entry or batch when
 * absent. clearBatch empties a batch slot by setting it to null. Both methods log exceptions as
 * warnings instead of throwing.
 */
package app.inspect

import com.amplitude.common.Logger

class SessionEventStorage(val logger: Logger? = null) {

    val sessions = mutableMapOf<Long, SessionBatches>()

    fun storeEvents(events: List<String>, sessionId: Long) {
        logger?.debug("storeEventsForSession(events=${events.size}, sessionID=$sessionId")
        try {
            val sessionBatch = sessions.get(sessionId) ?: SessionBatches()
            // A missing or cleared slot at currentId starts a new empty batch, so events stored
            // after clearBatch go into a fresh list.
            var batch = sessionBatch.batches[sessionBatch.currentId] ?:
                EventBatch(mutableListOf(), RecordingState.RECORDING)
            batch.events.addAll(events)
            // State is set to RECORDING again, even for a batch that already existed.
            batch.state = RecordingState.RECORDING
            sessionBatch.batches[sessionBatch.currentId] = batch
            sessions[sessionId] = sessionBatch
        } catch(exception: Exception) {
            logger?.warn("Storage Error: $exception")
        }
    }

    fun clearBatch(sessionId: Long, batchId: Int?) {
        try {
            val sessionBatches = sessions.get(sessionId) ?: return
            // A null batchId means the session's current batch.
            val id = batchId ?: sessionBatches.currentId
            // Clearing an unknown session or an empty slot does nothing.
            sessionBatches.batches.get(id) ?: return
            sessionBatches.batches[id] = null
        } catch(exception: Exception) {
            logger?.warn("Storage Error: $exception")
        }
    }

}

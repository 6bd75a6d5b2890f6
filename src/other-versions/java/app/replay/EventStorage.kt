/*
 * Buffers events in memory per session, and within each session per page, keyed by the buffer's
 * current key. Storing appends to that page's batch and creates the session and batch when they
 * are missing; clearing drops one page's batch.
 */
package app.replay

import com.amplitude.common.Logger
import session.replay.snapshot.Event

internal class EventStorage(private val logger: Logger? = null) {
    /**
     * Keys are compared with equals, so an Int id and a Long id of the same value are separate
     * sessions.
     */
    private val sessions = mutableMapOf<Number, SessionEventBuffer>()

    companion object {
        fun storeEvents(storage: EventStorage, events: List<Event>, sessionId: Number) {
            storage.logger?.debug("storeEventsForSession(events=${events.size}, sessionID=$sessionId)")
            try {
                val session = storage.sessions[sessionId] ?: SessionEventBuffer()
                val pageId = session.currentKey
                val pageEvents =
                    session.batches[pageId] ?: EventBatch(mutableListOf(), RecordingStatus.RECORDING)
                pageEvents.events.addAll(events)
                // Both write-backs are needed because a newly created buffer or batch is not yet
                // in either map.
                session.batches[pageId] = pageEvents
                storage.sessions[sessionId] = session
            } catch (e: Exception) {
                storage.logger?.warn("Storage Error: $e")
            }
        }
    }

    fun clearEvents(sessionId: Number, pageId: Int?) {
        try {
            val session = sessions[sessionId] ?: return
            val page = pageId ?: session.currentKey
            if (session.batches[page] == null) return
            session.batches[page] = null
        } catch (e: Exception) {
            logger?.warn("Storage Error: $e")
        }
    }
}

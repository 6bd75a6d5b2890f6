/*
 * Holds the mutable list of events recorded for one page; callers append to it in place.
 */
package app.replay

import session.replay.snapshot.Event

class EventBatch(val events: MutableList<Event>, status: RecordingStatus)

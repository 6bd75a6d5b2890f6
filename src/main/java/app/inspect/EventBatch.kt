package app.inspect

/**
 * Packed events waiting to be sent.
 */
class EventBatch(val events: MutableList<String>, var state: RecordingState)

/*
 * Integer code of the incremental-snapshot event kind, exposed as value.
 */
package session.replay.snapshot

enum class EventType(val value: Int) {
    IncrementalSnapshot(3),
}

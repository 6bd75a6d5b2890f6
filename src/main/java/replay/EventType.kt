/*
 * Integer codes of the full-snapshot, incremental-snapshot and meta event kinds.
 */
package replay

internal enum class EventType(val value: Int) {
    FullSnapshot(2),
    IncrementalSnapshot(3),
    Meta(4),
}

/*
 * Integer codes for the incremental-snapshot and meta event kinds, read through value().
 */
package app.html

enum class EventType(private val value: Int) {
    IncrementalSnapshot(3),
    Meta(4);

    fun value() = value
}

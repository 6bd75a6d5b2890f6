/*
 * Integer codes of a touch's start and end phases, exposed as value.
 */
package session.replay.snapshot

enum class TouchPhase(val value: Int) {
    TouchStart(7),
    TouchEnd(9),
}

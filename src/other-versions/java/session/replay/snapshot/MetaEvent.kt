/*
 * Meta event carrying the page href and the viewport width and height at the timestamp.
 */
package session.replay.snapshot

class MetaEvent(
    width: Int,
    height: Int,
    timestamp: Long,
    href: String,
) : Event(
    type = EventType.Meta.value,
    timestamp = timestamp,
    data = mapOf(
        "href" to href,
        "width" to width,
        "height" to height,
    ),
)

/*
 * Builds a meta Message whose payload maps href, width and height, stamped with the timestamp.
 */
package app.html

class MetaEvent(width: Int, height: Int, timestamp: Long, href: String) :
    Message(
        EventType.Meta.value(),
        timestamp,
        mapOf(
            "href" to href,
            "width" to width,
            "height" to height,
        ),
    ) {
}

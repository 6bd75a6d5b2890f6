/*
 * Builds a meta record event carrying href, width and height.
 */
package replay

internal class MetaEvent(width: Int, height: Int, timestamp: Long, href: String) : RecordEvent(
    EventType.Meta.value,
    timestamp,
    mapOf("href" to href, "width" to width, "height" to height)
)

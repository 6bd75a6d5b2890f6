/*
 * Builds a meta event carrying the href and the given width and height.
 */
package app.dom

class MetaEvent(
  width: Int,
  height: Int,
  timestamp: Long,
  href: String,
): Event(
  type = EventType.Meta.value,
  timestamp = timestamp,
  data = mapOf(
    "href" to href,
    "width" to width,
    "height" to height,
  )
)

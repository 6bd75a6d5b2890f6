package replay.snapshot

/**
 * MetaEvent data object, which contains the width, height and the URL
 *
 * @param width Width of the application
 * @param height Height of the application
 * @param timestamp Timestamp of the event
 * @param href The name of the page
 */
internal class MetaEvent(
  width: Int,
  height: Int,
  timestamp: Long,
  href: String
) : Event(
  type = EventType.Meta.value,
  timestamp = timestamp,
  data = mapOf(
    "href" to href,
    "width" to width,
    "height" to height,
  )
)

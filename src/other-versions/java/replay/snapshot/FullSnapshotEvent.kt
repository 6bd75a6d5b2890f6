/*
 * Builds a full-snapshot event whose data holds a new document node wrapping the element converted
 * by nodeFactory, with a zero initial offset.
 */
package replay.snapshot

/**
 * FullSnapshotEvent data object, used in FullSnapshot events
 */
internal class FullSnapshotEvent(
  node: ElementNode,
  timestamp: Long
) : Event(
  type = EventType.FullSnapshot.value,
  timestamp = timestamp,
  data = mapOf(
    "node" to DocumentNode(IdGenerator.next(), listOf(nodeFactory.toNode(node))),
    "initialOffset" to mapOf("left" to 0, "top" to 0)
  )
) {
  companion object {
    /**
     * One factory instance is shared by every event this class builds.
     */
    val nodeFactory = NodeTreeFactory()
  }
}

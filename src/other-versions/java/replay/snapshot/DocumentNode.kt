package replay.snapshot

import com.google.gson.annotations.SerializedName

/**
 * Data object representing a DocumentNode.
 *
 * Extends the base [Node] with child nodes and compatMode properties.
 */
internal class DocumentNode(
  id: Int,
  @SerializedName("childNodes") private val childNodes: List<Node>,
  @SerializedName("compatMode") private var compatMode: String? = BACK_COMPAT,
) : Node(id, NodeType.Document.value) {

  /**
   * Used as the default when no compatMode is passed, so documents built without one carry this
   * value.
   */
  companion object {
    private const val BACK_COMPAT = "BackCompat"
  }
}

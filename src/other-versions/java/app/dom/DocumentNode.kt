/*
 * Models a serialized document root node; Gson writes its child nodes and compatibility mode under
 * the annotated names.
 */
package app.dom

import com.google.gson.annotations.SerializedName

class DocumentNode(
  id: Int,

  @SerializedName("childNodes")
  private val childNodes: List<Node>,

  @SerializedName("compatMode")
  private var compatMode: String?,
) : Node(id, NodeType.Document.value) {

  /**
   * Defaults the compatibility mode to "BackCompat".
   */
  constructor(
    id: Int,
    nodes: List<Node>,
  ) : this(id, nodes, "BackCompat")
}

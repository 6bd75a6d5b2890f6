package replay.snapshot

import com.google.gson.annotations.SerializedName

/**
 * TextNode data object representing a text node in the DOM Tree.
 *
 * This object represents a text node in the DOM tree.
 * It extends the base [Node] object with additional properties
 * specific to text nodes, such as the text content and a boolean flag
 * indicating whether the text is used for styling purposes.
 *
 * @property textContent The textual content of the node.
 * @property isStyle A boolean that indicates if this text node is used for styling (e.g., in a <style> tag).
 */
internal class TextNode(
  id: Int,
  @SerializedName("textContent") private var textContent: String,
  @SerializedName("isStyle") private var isStyle: Boolean?
) : Node(id, NodeType.Text.value)

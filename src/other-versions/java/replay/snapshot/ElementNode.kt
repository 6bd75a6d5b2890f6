package replay.snapshot

import com.google.gson.annotations.SerializedName

/**
 * Data object representing an ElementNode.
 *
 * Extends the base [Node] with tagName, attributes, childNodes, isSVG, needBlock properties.
 * @property tagName The tag name of the element.
 * @property attributes A map of attribute names and their corresponding values.
 * @property isSVG optional boolean indicating if the element is an SVG element.
 * @property needBlock optional boolean indicating if the element needs to be blocked.
 * @property isCustom optional boolean indicating if the element is a custom element.
 */
internal class ElementNode(
  id: Int = NodeIds.next(),
  @SerializedName("tagName") private var tagName: String,
  @SerializedName("attributes") private var attributes: Map<String, Any?>? = null,
  @SerializedName("childNodes") private val childNodes: List<Node> = emptyList(),
  @SerializedName("isSVG") private var isSVG: Boolean? = null,
  @SerializedName("needBlock") private var needBlock: Boolean? = null,
  @SerializedName("isCustom") private var isCustom: Boolean? = null
) : Node(id, NodeType.Element.value) {

  /**
   * Exposes ElementFactory through ElementNode, so callers write
   * ElementNode.factory.wrapInDiv(...). Elements built that way take a fresh id from
   * NodeIds.next() because no id is passed.
   */
  companion object {
    internal val factory = ElementFactory
  }
}

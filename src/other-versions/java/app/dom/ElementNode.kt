/*
 * Models one element in the serialized node tree: a tag name, an attribute map, child nodes and
 * optional flags. Gson writes these under the annotated names, and the id comes from IdGenerator
 * when it is omitted.
 */
package app.dom

import com.google.gson.annotations.SerializedName

class ElementNode(
  id: Int = IdGenerator.nextId(),

  @SerializedName("tagName")
  private var tagName: String,

  @SerializedName("attributes")
  private var attributes: Map<String, Any?> = emptyMap(),

  @SerializedName("childNodes")
  private val childNodes: List<Node> = emptyList(),

  @SerializedName("isSVG")
  private var isSVG: Boolean? = null,

  @SerializedName("needBlock")
  private var needBlock: Boolean? = null,

  @SerializedName("isCustom")
  private var isCustom: Boolean? = null,
) : Node(id, NodeType.Element.value) {

  companion object {
    /**
     * Drawn once when the companion initializes, so getNextId returns this same value on every
     * call.
     */
    private var nextId = IdGenerator.nextId()

    fun getNextId() = nextId
  }
}

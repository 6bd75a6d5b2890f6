/*
 * Element node holding a tag name, attribute map and child nodes; the SVG, block and custom flags
 * default to null, and @SerializedName fixes each field's JSON key.
 */
package app.html

import com.google.gson.annotations.SerializedName

class ElementNode(id: Int, @SerializedName("tagName") private var tagName: String,
                  @SerializedName("attributes") private var attributes: Map<String, Any?>? = null,
                  @SerializedName("childNodes") private val childNodes: List<Node> = emptyList(),
                  @SerializedName("isSVG") private var isSVG: Boolean? = null,
                  @SerializedName("needBlock") private var needBlock: Boolean? = null,
                  @SerializedName("isCustom") private var isCustom: Boolean? = null
) : Node(id, NodeType.Element.value()) {

}

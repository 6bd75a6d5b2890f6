/*
 * Element node of the snapshot tree, written by Gson under the annotated JSON keys. With Gson's
 * default settings, optional fields left null are left out of the output.
 */
package session.replay.snapshot

import com.google.gson.annotations.SerializedName

class ElementNode(
    id: Int,
    @SerializedName("tagName")
    private var tagName: String,
    @SerializedName("attributes")
    private var attributes: Map<String, Any?>? = null,
    @SerializedName("childNodes")
    private val childNodes: List<Node>? = null,
    @SerializedName("isSVG")
    private var isSvg: Boolean? = null,
    @SerializedName("needBlock")
    private var needBlock: Boolean? = null,
    @SerializedName("isCustom")
    private var isCustom: Boolean? = null,
) : Node(
    id = id,
    type = NodeType.Element.value,
)

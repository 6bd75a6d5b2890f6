/*
 * Describes an element node for Gson serialization with a tag name, an attribute map and children;
 * the optional SVG, block and custom flags default to null.
 */
package replay

import com.google.gson.annotations.SerializedName

/**
 * When no id is passed, each construction draws a fresh id from IdProvider.
 */
internal class ElementNode(
    id: Int = IdProvider.nextId(),
    @SerializedName("tagName") private var tagName: String,
    @SerializedName("attributes") private var attributes: Map<String, Any?> = emptyMap(),
    @SerializedName("childNodes") private val childNodes: List<SerializedNode> = emptyList(),
    @SerializedName("isSVG") private var isSvg: Boolean? = null,
    @SerializedName("needBlock") private var needBlock: Boolean? = null,
    @SerializedName("isCustom") private var isCustom: Boolean? = null
) : SerializedNode(id = id, nodeType = NodeType.Element.value) {
    companion object {
        // Taken once, when the class is loaded
        var idCounter: Int = IdProvider.nextId()
            /**
             * Only this class can assign idCounter, so other code can read it but not change it.
             */
            private set
    }
}

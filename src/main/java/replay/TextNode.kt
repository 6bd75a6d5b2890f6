/*
 * Serializes a text node with its text content and an optional isStyle flag.
 */
package replay

import com.google.gson.annotations.SerializedName

internal class TextNode(
    id: Int,
    @SerializedName("textContent") private var textContent: String,
    @SerializedName("isStyle") private var isStyle: Boolean?
) : SerializedNode(id = id, nodeType = NodeType.Text.value)

/*
 * Serializes a document-type node with its child nodes and a compatMode that defaults to
 * BackCompat.
 */
package replay

import com.google.gson.annotations.SerializedName

internal class DocumentNode(
    id: Int,
    @SerializedName("childNodes") private val childNodes: List<SerializedNode>,
    @SerializedName("compatMode") private var compatMode: String? = "BackCompat"
) : SerializedNode(id = id, nodeType = NodeType.Document.value)

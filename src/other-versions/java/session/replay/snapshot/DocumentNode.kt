/*
 * Root document node of a snapshot tree; Gson writes its child list and a compatMode defaulting to
 * BackCompat.
 */
package session.replay.snapshot

import com.google.gson.annotations.SerializedName

class DocumentNode(
    id: Int,
    @SerializedName("childNodes")
    private val childNodes: List<Node>,
    @SerializedName("compatMode")
    private var compatMode: String? = "BackCompat",
) : Node(
    id = id,
    type = NodeType.Document.value,
)

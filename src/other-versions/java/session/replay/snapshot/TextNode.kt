/*
 * Text node of the snapshot tree holding its text and an optional style flag for Gson.
 */
package session.replay.snapshot

import com.google.gson.annotations.SerializedName

class TextNode(
    id: Int,
    @SerializedName("textContent")
    private var textContent: String,
    @SerializedName("isStyle")
    private var isStyle: Boolean? = null,
) : Node(
    id = id,
    type = NodeType.Text.value,
)

package replay

import com.google.gson.annotations.SerializedName

/**
 * Base of the snapshot nodes: every node carries its id and its node type.
 */
internal abstract class SerializedNode(
    @SerializedName("id") private val id: Int,
    @SerializedName("type") private val nodeType: Int
)

/*
 * Root document node whose child list and compatMode, which defaults to BackCompat, carry Gson
 * field names.
 */
package app.html

import com.google.gson.annotations.SerializedName

class DocumentNode(id: Int, @SerializedName("childNodes") private val childNodes: List<Node>,
                   @SerializedName("compatMode") private var compatMode: String? = "BackCompat"
) : Node(id, NodeType.Document.value()) {

}

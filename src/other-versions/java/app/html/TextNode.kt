/*
 * Text node carrying its content and a nullable isStyle flag under Gson field names.
 */
package app.html

import com.google.gson.annotations.SerializedName

class TextNode(id: Int, @SerializedName("textContent") private var textContent: String, @SerializedName("isStyle") private var isStyle: Boolean?) :
    Node(id, NodeType.Text.value()) {

}

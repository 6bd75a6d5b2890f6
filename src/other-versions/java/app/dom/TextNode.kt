/*
 * Models a text node; Gson writes the text as textContent, with an optional style flag.
 */
package app.dom

import com.google.gson.annotations.SerializedName

class TextNode(
  id: Int,

  @SerializedName("textContent")
  private var text: String,

  @SerializedName("isStyle")
  private var isStyle: Boolean? = null,
) : Node(id, NodeType.Text.value)

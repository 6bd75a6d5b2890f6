package replay.snapshot

import util.Quad
import icons.Icons

/**
 * Wireframe representation of an Android View
 *
 * Required Parameters:
 * @property nodeId Unique identifier for the view
 * @property viewClassName Determines view type by class name
 * @property resourceName Android id resource name of the view
 * @property left X position on screen
 * @property top Y position on screen
 * @property width Width of the view
 * @property height Height of the view
 * @property borders Optional border dimensions
 * @property insets Optional view padding
 * @property cornerRadii Optional corner radius for corners
 * @property textStyle Optional text style information
 * @property textContent Optional text content
 * @property color Optional text color
 * @property backgroundColor Optional background color
 * @property fontSize Optional text size
 * @property fontFamily Optional text font
 * @property justifyContent Optional sizing for child views
 * @property alignItems Optional position for child views
 * @property children Optional child views
 * @property compoundDrawables Optional icons around text
 * @property uppercase Optional text which should be displayed in uppercase
 */
internal class ViewWireframe(
  // Required
  private val nodeId: Int,
  private val viewClassName: String,
  private val resourceName: String?,
  private val left: Int,
  private val top: Int,
  val width: Int,
  val height: Int,
  // Optional
  var borders: Quad?,
  var insets: Quad?,
  var cornerRadii: Quad?,
  var textStyle: TextStyle?,
  var textContent: String?,
  var color: String?,
  var backgroundColor: String?,
  var fontSize: Float?,
  var uppercase: Boolean?,
  var fontFamily: String?,
  var justifyContent: String?,
  var alignItems: String?,
  var children: List<ViewWireframe>?,
  var compoundDrawables: Quad?,
  var shadow: Quad?
) {

  fun toElement(): ElementNode {
    var elementLeft = left
    var elementTop = top
    // These two hold the right and bottom edges, not sizes. CSS width and height are derived back
    // later, e.g. left 10, width 100, insets l 4 r 6 gives left 14, right 104, width 90.
    var elementWidth: Int = elementLeft + width
    var elementHeight: Int = elementTop + height

    // Avoid paddings
    insets?.let { (l, t, r, b) ->
      t?.let { elementTop += it }
      // Left and top insets move the near edges inward; right and bottom insets pull the far edges
      // back.
      l?.let { elementLeft += it }
      b?.let { elementHeight -= it }
      r?.let { elementWidth -= it }
    }

    // Style
    var style = "position:fixed;" +
            "left:${elementLeft}px;" +
            "top:${elementTop}px;" +
            "width:${elementWidth - elementLeft}px;" +
            "height:${elementHeight - elementTop}px;"

    // No content
    style += when {
      // Image is tested first, so a class name containing both Image and Button gets only the
      // image styling.
      viewClassName.contains("Image") -> "background:#ebf5ff;display:flex;justify-content:center;"
      viewClassName.contains("Button") -> "text-transform:uppercase;"
      else -> ""
    }

    // Only corners with a non-null radius are written.
    mutableListOf(
      "border-top-left-radius" to cornerRadii?.first,
      "border-top-right-radius" to cornerRadii?.second,
      "border-bottom-right-radius" to cornerRadii?.third,
      "border-bottom-left-radius" to cornerRadii?.fourth,
    ).forEach { (property, radius) -> radius?.let { style += "$property:${it}px;" } }

    // Null entries are skipped. Font size is truncated to Int and written without a unit.
    // text-transform appears only when uppercase is true.
    mapOf(
      "color" to color,
      "background-color" to backgroundColor,
      "font-size" to fontSize?.toInt(),
      "font-family" to fontFamily,
      "text-transform" to if (uppercase == true) "uppercase" else null
    ).forEach { (property, value) -> value?.let { style += "$property:$it;" } }

    // Child TextNode
    var textNode: MutableList<Node> = mutableListOf()

    // Empty text adds no TextNode, so later steps can treat an empty list as no content.
    textContent?.let {
      if (it.isNotEmpty()) {
        textNode.add(TextNode(id = NodeIds.next(), textContent = it, isStyle = null))
      }
    }

    // Styled child nodes
    var wrapperStyle = ""

    alignItems?.let {
      if (it.isNotEmpty()) wrapperStyle += "align-items:$it;"
    }

    justifyContent?.let {
      if (it.isNotEmpty()) wrapperStyle += "justify-content:$it;"
    }

    // With any alignment set, text goes into a span inside a flex div. The div is emitted even
    // when there is no text.
    if (wrapperStyle.isNotEmpty()) {
      val attr = mapOf("style" to "display:flex;flex:1;$wrapperStyle")
      val wrapperChildren: List<Node> = if (textNode.size < 1) emptyList() else {
        listOf(
          ElementNode(
            id = NodeIds.next(),
            tagName = "span",
            childNodes = textNode
          )
        )
      }
      val wrapper = ElementNode(tagName = "div", attributes = attr, childNodes = wrapperChildren)
      textNode = mutableListOf(wrapper)
    }

    // This aliases the list, so the adds below mutate the same list.
    var childNodes = textNode

    // Icons
    compoundDrawables?.let { drawables ->

      // Add placeholders
      if (childNodes.size > 0) {
        // Side placeholders are added only beside existing content, and only when the first (left)
        // or third (right) value is exactly 1.
        if (drawables.first == 1) childNodes.add(0, ElementNode.factory.wrapInDiv(Icons.Placeholder.node()))
        if (drawables.third == 1) childNodes.add(ElementNode.factory.wrapInDiv(Icons.Placeholder.node()))
      }

      val wrapperStyleStr = mapOf(
        "style" to "display:flex;justify-content:stretch;width:100%;height:100%;",
        "data-view-class" to "compound-drawable-container"
      )

      // Without other content, one placeholder stands in whichever drawables are set.
      if (childNodes.size < 1) {
        childNodes = mutableListOf(ElementNode.factory.wrapInDiv(Icons.Placeholder.node()))
      }
      val iconElement = ElementNode(tagName = "div", attributes = wrapperStyleStr, childNodes = childNodes)
      childNodes = mutableListOf(iconElement)
    }

    // Child ViewWireframe
    children?.let {
      if (it.isNotEmpty())
      {
        // Child views recurse and are appended after text and icon content.
        it.forEach { child: ViewWireframe -> childNodes.add(child.toElement()) }
      }
    }

    // Image placeholder
    val placeholder: List<Node> = when {
      viewClassName.contains("Image") -> listOf(Icons.Placeholder.node())
      else -> emptyList()
    }

    // Image placeholders always come last, after nested children.
    childNodes.addAll(placeholder)

    // Tag name
    val tag = when  {
      // Button wins over EditText when both match.
      viewClassName.contains("Button") -> "button"
      viewClassName.contains("EditText") -> "input"
      else -> "div"
    }

    // Uses the wireframe's own nodeId, not a generated one. data-resource-name may be null.
    return ElementNode(
      id = nodeId,
      tagName = tag,
      attributes = mapOf("style" to style, "data-view-class" to viewClassName, "data-resource-name" to resourceName),
      childNodes = childNodes
    )
  }
}

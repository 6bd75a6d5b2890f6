/*
 * Holds bounds and style values for one view and converts it, with its nested converters, into an
 * ElementNode tree of HTML-like elements with inline CSS. Values come from the constructor and can
 * be replaced through setters before toNode reads them. toNode first builds the content (text, an
 * optional flex wrapper, an optional compound-drawable container), then appends converted child
 * views and an image-button icon. It then composes a fixed-position style from bounds, insets,
 * placeholder, radius, inline and class-specific rules. The class name decides the placeholder,
 * extra styles, tag and src.
 */
package app.dom

import app.icons.createSvgImage
import app.style.BorderRadius
import app.view.ViewContext
import com.amplitude.common.Logger

class ViewConverter(
  private val viewId: Int,
  private val viewClassName: String,
  private val resourceName: String?,

  private val left: Int,
  private val top: Int,
  private val width: Int,
  private val height: Int,

  private var padding: BorderRadius?,
  private var insets: BorderRadius?,
  private var borderRadius: BorderRadius?,
  private var touchTarget: TouchTarget?,

  private var text: String?,
  private var color: String?,
  private var backgroundColor: String?,

  private var fontSize: Float?,
  private var uppercase: Boolean?,
  private var fontFamily: String?,

  private var justifyContent: String?,
  private var alignItems: String?,
  private var children: List<ViewConverter>?,

  private var compoundDrawables: BorderRadius?,
  private var outline: BorderRadius?,
) {

  companion object {
    /**
     * The first color backs image views and image buttons; the second backs placeholder styling.
     */
    const val HASH_BACKGROUND_COLOR = "#ebf5ff"
    const val HASH_PLACEHOLDER_COLOR = "#c9c2f5"
    const val IMAGE_ICON_URL = "https://static.amplitude.com/onenav/static/img/image-icon.svg"
    const val IMAGE_NOT_SUPPORTED_URL = "https://static.amplitude.com/onenav/static/img/image-not-supported.svg"

    /**
     * Appended only for class names that match no pattern below; the view's own background color
     * can replace the placeholder color.
     */
    private val unsupportedStyles =
      mapOf(
        "background-color" to HASH_PLACEHOLDER_COLOR,
        "background-image" to "url($IMAGE_NOT_SUPPORTED_URL)",
        "background-size" to "contain",
        "background-repeat" to "no-repeat",
        "background-position" to "center",
        "border" to "dotted",
        "border-width" to "2px",
        "border-color" to "light-gray",
      )

    /**
     * Regex fragments: ^…$ matches an exact class name, a trailing $ matches a suffix, and "Text"
     * matches anywhere. For example, "AppCompatTextView" matches, while "View" matches only the
     * bare class.
     */
    private val compoundDrawableClasses = listOf(
      "^View\$",
      "Button\$",
      "ImageView\$",
      "Text",
      "^DecorView\$",
      "Layout\$",
      "LayoutCompat\$",
      "^ActionBarContainer\$",
      "Toolbar\$",
      "ContainerView\$",
      "ScrollView\$",
      "RecyclerView\$",
    )

    /**
     * One alternation, so a single match against any fragment counts.
     */
    private val unsupportedViewPattern = compoundDrawableClasses.joinToString("|").toRegex()

    /**
     * Returns "" for no pairs. mapOf keeps the last value for a repeated key.
     */
    fun buildStyle(vararg pairs: Pair<String, Any?>): String {
      if (pairs.isNotEmpty()) {
        return joinStyles("", mapOf(*pairs))
      }
      return ""
    }

    /**
     * Skips null values and appends the same unit to every value. For example, unit "px" with a=4
     * and b=null gives "a:4px;".
     */
    fun joinStyles(unit: String, map: Map<String, Any?>): String {
      var style = ""
      for (key in map.keys) {
        val value = map[key];
        if (value != null) {
          style = "$style$key:$value$unit;"
        }
      }
      return style
    }
  }

  fun getWidth(): Int {
    return width
  }

  fun getHeight(): Int {
    return height
  }

  /**
   * Each setter replaces one field; toNode reads fields only when it runs.
   */
  fun setPadding(padding: BorderRadius?) {
    this.padding = padding
  }

  fun setInsets(insets: BorderRadius?) {
    this.insets = insets
  }

  fun setBorderRadius(borderRadius: BorderRadius?) {
    this.borderRadius = borderRadius
  }

  fun setTouchTarget(touchTarget: TouchTarget?) {
    this.touchTarget = touchTarget
  }

  fun setText(text: String?) {
    this.text = text
  }

  fun setColor(color: String?) {
    this.color = color
  }

  fun setBackgroundColor(backgroundColor: String?) {
    this.backgroundColor = backgroundColor
  }

  fun setFontSize(fontSize: Float?) {
    this.fontSize = fontSize
  }

  fun setUppercase(uppercase: Boolean?) {
    this.uppercase = uppercase
  }

  fun setFontFamily(fontFamily: String?) {
    this.fontFamily = fontFamily
  }

  fun setJustifyContent(justifyContent: String?) {
    this.justifyContent = justifyContent
  }

  fun setAlignItems(alignItems: String?) {
    this.alignItems = alignItems
  }

  fun setCompoundDrawables(compoundDrawables: BorderRadius?) {
    this.compoundDrawables = compoundDrawables
  }

  fun setOutline(outline: BorderRadius?) {
    this.outline = outline
  }

  /**
   * Stores the passed list reference, so later changes to that list reach toNode.
   */
  fun setChildren(children: ArrayList<ViewConverter>) {
    this.children = children
  }

  fun toNode(
    logger: Logger?,
    viewContext: ViewContext?,
  ): ElementNode {
    val safeViewId = viewId

    // font-size is truncated to an Int and written without a unit, so 14.7 becomes
    // "font-size:14;". Null entries are dropped by joinStyles.
    val inlineStyle = mapOf(
      "color" to color,
      "background-color" to backgroundColor,
      "font-size" to fontSize?.toInt(),
      "font-family" to fontFamily,
      "text-transform" to if (uppercase == true) "uppercase" else null,
    )

    // Each corner takes one BorderRadius side, for example left becomes the top-left corner, and
    // each is emitted in px.
    val paddingStyle =
      mutableMapOf(
        "border-top-left-radius" to borderRadius?.left,
        "border-top-right-radius" to borderRadius?.top,
        "border-bottom-right-radius" to borderRadius?.right,
        "border-bottom-left-radius" to borderRadius?.bottom,
      )

    var nodeChildren: MutableList<Node> = mutableListOf()

    // Text content
    if (text.isNullOrEmpty() === false) {
      // Only non-empty text becomes a child, and it is added first so any wrapper below encloses
      // it.
      nodeChildren.add(
        TextNode(
          id = IdGenerator.nextId(),
          text = text!!,
        ),
      )
    }

    var flexContainerStyle = ""
    if (!alignItems.isNullOrEmpty()) {
      flexContainerStyle += "align-items:$alignItems;"
    }
    if (!justifyContent.isNullOrEmpty()) {
      flexContainerStyle += "justify-content:$justifyContent;"
    }

    // Emitted only when alignItems or justifyContent is set. Text then sits in a span inside a
    // flex div, and without text the div stays empty.
    if (flexContainerStyle.isNotEmpty()) {
      flexContainerStyle = "display:flex;flex:1;$flexContainerStyle"
      val div = ElementNode(
        tagName = "div",
        attributes = mapOf("style" to flexContainerStyle),
        childNodes = if (nodeChildren.size < 1) emptyList() else listOf(
          ElementNode(
            tagName = "span",
            childNodes = nodeChildren,
          )
        ),
      )

      nodeChildren = mutableListOf(div)
    }

    // A left or right value of 1 places an icon before or after the content. With no content, the
    // container instead holds one icon regardless of those values.
    if (compoundDrawables != null) {
      if (nodeChildren.size > 0) {
        // If there are existing child nodes, add the compound drawables as siblings
        if (compoundDrawables?.left == 1) {
          nodeChildren.add(0, createSvgImage())
        }
        if (compoundDrawables?.right == 1) {
          nodeChildren.add(createSvgImage())
        }
      }
      // Wrap the content in a container for the compound drawables
      val containerNode = ElementNode(
        tagName = "div",
        attributes = mapOf(
          "style" to buildStyle(
            "display" to "flex",
            "justify-content" to "stretch",
            "width" to "100%",
            "height" to "100%"
          ),
          "data-view-class" to "compound-drawable-container",
        ),
        childNodes = if (nodeChildren.size < 1) listOf(createSvgImage()) else nodeChildren,
      )
      nodeChildren = mutableListOf(containerNode)
    }

    // Child views follow the content wrappers in their list order, each converted recursively.
    if (children != null && children!!.isNotEmpty()) {
      for(o in children!!) {
        nodeChildren.add(o.toNode(logger, viewContext))
      }
    }

    // ImageButton icons always come last among the children.
    val contentDescription = if (viewClassName.contains("ImageButton")) {
      listOf(
        createSvgImage(attributes = mapOf("style" to "object-fit:contain;")),
      )
    } else {
      listOf()
    }
    nodeChildren.addAll(contentDescription)

    // Add actual size and position
    // Insets shrink the box. Example: left 10, width 100, inset left 5 and right 5 gives left:15px
    // and width:90px.
    var x1 = left + width
    var y1 = top + height
    var x = left
    var y = top
    if (insets?.top != null) {
      y += insets?.top?.toInt()!!
    }
    if (insets?.left != null) {
      x += insets?.left?.toInt()!!
    }
    if (insets?.bottom != null) {
      y1 -= insets?.bottom?.toInt()!!
    }
    if (insets?.right != null) {
      x1 -= insets?.right?.toInt()!!
    }

    // Bounds are screen coordinates with fixed positioning; overflow:hidden clips content to the
    // box.
    var actualStyleStr = buildStyle(
      "position" to "fixed",
      "left" to "${x}px",
      "top" to "${y}px",
      "width" to "${x1 - x}px",
      "height" to "${y1 - y}px",
      "overflow" to "hidden",
    )

    // Placeholder for unsupported views or background color
    val isUnsupported = unsupportedViewPattern.containsMatchIn(viewClassName)

    // The placeholder applies when the class matches none of the patterns. For example, "MyWidget"
    // is recorded in viewContext, gets the placeholder styles and is logged.
    if (isUnsupported === false) {
      viewContext?.views?.add(viewClassName)

      val filteredMap = if (inlineStyle["background-color"] == null) unsupportedStyles else unsupportedStyles - "background-color"
      actualStyleStr += joinStyles("", filteredMap)

      logger?.info("View \'${viewClassName}\' is unsupported at this time.")
    }

    // Radius and inline styles come after the placeholder, so under CSS cascade order a view's own
    // colors override the placeholder's.
    actualStyleStr += joinStyles("px", paddingStyle)
    actualStyleStr += joinStyles("", inlineStyle)

    // The first match wins, so "ImageButton" is tested before "Button" and "EditText" before
    // "Text". For example, "AppCompatImageButton" gets the image background, not uppercase.
    if (viewClassName.contains("ImageButton")) {
      actualStyleStr += buildStyle(
        "background" to HASH_BACKGROUND_COLOR,
        "display" to "flex",
        "align-items" to "stretch",
        "justify-content" to "center",
      )
    } else if (viewClassName.contains("ImageView")) {
      actualStyleStr += buildStyle(
        "background" to HASH_BACKGROUND_COLOR,
        "display" to "flex",
        "align-items" to "stretch",
        "justify-content" to "center",
      )
    } else if (viewClassName.contains("Button")) {
      actualStyleStr += buildStyle(
        "text-transform" to "uppercase",
      )
    } else if (viewClassName.contains("EditText")) {
      // The border uses the text color, or gray when none is set.
      val borderColor = if (!color.isNullOrEmpty()) {
        color.toString()
      } else {
        "gray"
      }

      actualStyleStr += "display:flex;" + buildStyle(
        "border-width" to "2px",
        "border-style" to "solid",
        "border-color" to borderColor,
      )
    } else if (viewClassName.contains("Text")) {
      actualStyleStr += "display:flex;"
    }

    // Build attributes
    val id = safeViewId
    // "Button" is tested first, so an ImageButton becomes a button tag with its icon child.
    val tagName = if (viewClassName.contains("Button")) {
      "button"
    } else if (viewClassName.contains("ImageView")) {
      "img"
    } else {
      "div"
    }

    val attributes = mutableMapOf(
      "style" to actualStyleStr,
      "data-view-class" to viewClassName,
      "data-resource-name" to resourceName,
    )

    // Matches both ImageView and ImageButton.
    if (viewClassName.contains("Image")) {
      attributes.putAll(mapOf("src" to IMAGE_ICON_URL))
    }

    // The node id is the view id, not a generated one.
    return ElementNode(id, tagName, attributes, nodeChildren)
  }
}

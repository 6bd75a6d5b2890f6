/*
 * Holds a captured view's position, size and optional styling, and turns it into a tree of
 * serializable nodes. The short constructor sets only identity and geometry, and the setters fill
 * in styling and children before toElement is called. toElement builds one inline CSS string from
 * the box shrunk by padding, class-name presets, corner radii and text properties. It then
 * assembles the content in a fixed order: text, an optional flex wrapper, an optional
 * compound-drawable wrapper, converted child views and a default image for image buttons. Child
 * views go through toElement too, so one call on the root converts the whole subtree.
 */
package replay

import app.icons.createSvgImage
import geometry.Edges

internal class ViewNode(
    private val viewId: Int,
    private val viewClassName: String,
    private val resourceName: String?,
    private val left: Int,
    private val top: Int,
    private val width: Int,
    private val height: Int,
    private var margin: Edges?,
    private var padding: Edges?,
    private var cornerRadii: Edges?,
    private var background: Background?,
    private var text: String?,
    private var color: String?,
    private var backgroundColor: String?,
    private var fontSize: Float?,
    private var uppercase: Boolean?,
    private var fontFamily: String?,
    private var justifyContent: String?,
    private var alignItems: String?,
    private var children: List<ViewNode>?,
    private var compoundDrawable: Edges?,
    private var border: Edges?
) {
    /**
     * Every styling field and children start as null here; toElement treats null as absent and
     * adds nothing for it.
     */
    constructor(viewId: Int, viewClassName: String, resourceName: String?, left: Int, top: Int, width: Int, height: Int) :
        this(viewId, viewClassName, resourceName, left, top, width, height,
            null, null, null, null, null, null, null, null, null, null, null, null, null, null, null)

    fun getWidth(): Int {
        return width
    }

    fun getHeight(): Int {
        return height
    }

    fun setMargin(margin: Edges?) {
        this.margin = margin
    }

    fun setPadding(padding: Edges?) {
        this.padding = padding
    }

    fun setCornerRadii(cornerRadii: Edges?) {
        this.cornerRadii = cornerRadii
    }

    fun getBackground(): Background? {
        return background
    }

    fun setBackground(background: Background?) {
        this.background = background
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

    fun setCompoundDrawable(compoundDrawable: Edges?) {
        this.compoundDrawable = compoundDrawable
    }

    fun setBorder(border: Edges?) {
        this.border = border
    }

    fun setChildren(children: ArrayList<ViewNode>?) {
        this.children = children
    }

    fun toElement(): ElementNode {
        // The view's box is shrunk by padding, where null padding counts as 0. For example, left
        // 10, top 20, width 100, height 50 and padding 5 on each side give left:15px, top:25px,
        // width:90px and height:40px.
        val borderBoxLeft: Int = left
        val borderBoxTop: Int = top
        val borderBoxRight = left + width
        val borderBoxBottom = top + height
        val contentBoxLeft = borderBoxLeft + (padding?.left ?: 0)
        val contentBoxTop = borderBoxTop + (padding?.top ?: 0)
        val contentBoxRight = borderBoxRight - (padding?.right ?: 0)
        val contentBoxBottom = borderBoxBottom - (padding?.bottom ?: 0)
        var style = "position:fixed;left:${contentBoxLeft}px;top:${contentBoxTop}px;width:${contentBoxRight - contentBoxLeft}px;height:${contentBoxBottom - contentBoxTop}px;"

        // Default styles for preset components
        when {
            // ImageButton is checked first because its name also contains Button, and when takes
            // only the first match. Image buttons therefore get the light background and flex
            // centering but no uppercase.
            viewClassName.contains("ImageButton") -> style += "background:#ebf5ff;display:flex;justify-content:center;"
            viewClassName.contains("Button") -> style += "text-transform:uppercase;"
        }

        // The four Edges fields are read as corners, going clockwise from top-left: left, top,
        // right, bottom. LinkedHashMap keeps this insertion order, so the CSS comes out in a
        // stable order.
        val borderRadius = LinkedHashMap<String, Any?>().apply {
            put("border-top-left-radius", cornerRadii?.left)
            put("border-top-right-radius", cornerRadii?.top)
            put("border-bottom-right-radius", cornerRadii?.right)
            put("border-bottom-left-radius", cornerRadii?.bottom)
        }
        // Null radii are skipped, so only the corners that were set appear in the style.
        for ((direction, radius) in borderRadius) {
            if (radius != null) {
                style += "$direction:${radius}px;"
            }
        }

        val cssRules = LinkedHashMap<String, Any?>().apply {
            put("color", color)
            put("background-color", backgroundColor)
            // The font size is truncated to an integer and written without a unit, so 14.7 becomes
            // font-size:14;.
            put("font-size", fontSize?.toInt())
            put("font-family", fontFamily)
            // Text is uppercased only when the flag is true; both false and null leave the
            // property out.
            put("text-transform", if (uppercase == true) "uppercase" else null)
        }
        for ((rule, value) in cssRules) {
            if (value != null) {
                style += "$rule:$value;"
            }
        }

        var list = mutableListOf<SerializedNode>()
        // A null or empty text adds no text node. The node's id comes from IdProvider.
        if (text != null && text!!.isNotEmpty()) {
            list.add(TextNode(IdProvider.nextId(), text!!, null))
        }

        // Flex alignment wraps the content in a flex container
        var flexProperties = ""
        if (alignItems != null && alignItems!!.isNotEmpty()) {
            flexProperties += "align-items:$alignItems;"
        }
        if (justifyContent != null && justifyContent!!.isNotEmpty()) {
            flexProperties += "justify-content:$justifyContent;"
        }
        // When either alignment is set, the content is replaced by a single flex div. Any text
        // moves into a span inside it, and with no text the div is empty. After this the list
        // always holds exactly one node.
        if (flexProperties.isNotEmpty()) {
            val display =
                "display:flex;flex:1;$flexProperties"
            list = mutableListOf(
                ElementNode(
                    tagName = "div",
                    attributes = mapOf("style" to display),
                    childNodes = if (list.size < 1) emptyList() else listOf(
                        ElementNode(
                            tagName = "span",
                            childNodes = list
                        )
                    )
                )
            )
        }

        // Add compound drawable
        if (compoundDrawable != null) {
            // The side drawables are added only around existing content. A left value of 1 puts an
            // image first and a right value of 1 appends one, and any other value adds nothing.
            if (list.size > 0) {
                // Left compound drawable. Insert at beginning.
                if (compoundDrawable!!.left == 1) {
                    list.add(0, createSvgImage())
                }
                // Right compound drawable. Append.
                if (compoundDrawable!!.right == 1) {
                    list.add(createSvgImage())
                }
            }
            // With no text and no flex wrapper, a single image stands in for the content, whatever
            // the left and right values are.
            if (list.size < 1) {
                list = mutableListOf(createSvgImage())
            }

            // Wrap the content in a compound drawable container.
            list =
                mutableListOf(
                    ElementNode(
                        tagName = "div",
                        attributes = mapOf(
                            "style" to "display:flex;justify-content:stretch;width:100%;height:100%;",
                            "data-view-class" to "compound-drawable-container"
                        ),
                        childNodes = list
                    )
                )
        }

        // handle children
        if (children?.isNotEmpty() == true) {
            // Child views are appended after any wrapper, so they become siblings of the text or
            // wrapper inside this element.
            for (child in children!!) {
                list.add(child.toElement())
            }
        }

        // Add default image child for image buttons
        val imageButtonChildren = if (viewClassName.contains("ImageButton")) listOf(
            createSvgImage(
                attributes = mapOf("style" to "flex:1;object-fit: cover;")
            )
        ) else emptyList()
        // The default image for image buttons always comes last, after the converted children.
        list.addAll(imageButtonChildren)

        // The element keeps the view's own id, while the text, wrapper and image nodes get
        // generated ids.
        return ElementNode(
            id = viewId,
            tagName = when {
                // An ImageButton matches Button first and so becomes a button tag. Only other
                // views with ImageView in their class name become img.
                viewClassName.contains("Button") -> "button"
                viewClassName.contains("EditText") -> "input"
                viewClassName.contains("ImageView") -> "img"
                else -> "div"
            },
            attributes = mutableMapOf<String, Any?>().apply {
                put("style", style)
                put("data-view-class", viewClassName)
                put("data-resource-name", resourceName)
                // Every class name containing Image, including ImageButton and ImageView, gets a
                // fixed src attribute.
                if (viewClassName.contains("Image")) put(
                    "src",
                    "https://static.amplitude.com/onenav/static/img/mask_icon.svg"
                )
            },
            childNodes = list
        )
    }
}

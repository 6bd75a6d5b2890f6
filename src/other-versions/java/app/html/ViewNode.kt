/*
 * Converts a captured view tree into ElementNode trees. toElementNode builds a fixed-position
 * inline style from bounds, padding, corner radii and colours, then attaches a text node, the
 * recursively converted children and, for image views, an SVG placeholder. Text and SVG nodes take
 * ids from the shared Node.currentId counter, while each element keeps the view's own id.
 */
package app.html

import app.layout.Insets
import app.svg.SvgStyle

class ViewNode(
    val id: Int,
    val viewClassName: String,
    val resourceName: String?,
    val left: Int,
    val top: Int,
    val width: Int,
    val height: Int,

    var margin: Insets?,
    var padding: Insets?,
    var borderRadius: Insets?,

    var clip: TextInputType?,
    var text: String?,
    var color: String?,
    var backgroundColor: String?,
    var fontSize: Float?,

    var label: String?,
    var children: List<ViewNode>?
) {
    fun toElementNode(): ElementNode {
        var (left, top) = this.left to this.top
        // Padding moves each edge inward: left 10, top 20, width 100, height 50 and padding 5 on
        // every side give left 15, top 25, right 105, bottom 65, so width 90px and height 40px.
        var (right, bottom) = left + width to top + height
        padding?.top?.let { top += it }
        padding?.left?.let { left += it }
        padding?.bottom?.let { bottom -= it }
        padding?.right?.let { right -= it }

        var style = "position:fixed;left:${left}px;top:${top}px;width:${right - left}px;height:${bottom - top}px;"
        // Image is tested before Button, so an ImageButton gets the image styling, yet its tag
        // below still becomes button.
        style += if (viewClassName.contains("Image")) {
            "background:#ebf5ff;display:flex;justify-content:center;"
        } else if (viewClassName.contains("Button")) {
            "text-transform:uppercase;"
        } else ""

        // Each Insets side stands for one corner: left is top-left, top is top-right, right is
        // bottom-right, bottom is bottom-left; null sides add nothing.
        mapOf(
            "border-top-left-radius" to borderRadius?.left,
            "border-top-right-radius" to borderRadius?.top,
            "border-bottom-right-radius" to borderRadius?.right,
            "border-bottom-left-radius" to borderRadius?.bottom,
        ).forEach { (k, v) ->
            v?.let { style += "$k:${v}px;" }
        }

        // Null values are skipped; fontSize is truncated to Int, e.g. 14.7 gives 14.
        mapOf(
            "color" to color,
            "background-color" to backgroundColor,
            "font-size" to fontSize?.toInt(),
        ).forEach { (k, v) ->
            v?.let { style += "$k:${v};" }
        }

        // Child order is the text node, then converted child views, then the placeholder.
        val childNodes = mutableListOf<Node>()
        // Add text node
        text?.let {
            if (it.isNotEmpty()) {
                // Pre-increment gives each new node a fresh counter value; null or empty text adds
                // no node.
                childNodes.add(TextNode(++Node.currentId, it, null))
            }
        }

        // Add children
        children?.takeIf { it.isNotEmpty() }?.forEach {
            childNodes.add(it.toElementNode())
        }

        // Image views get a placeholder picture icon
        val placeholder = if (viewClassName.contains("Image")) {
            val svgPath = "M21 16V20C21 20.5523 20.5523 21 20 21H4C3.44772 21 3 20.5523 3 20V18M21 16V4C21 3.44772 20.5523 3 20 3H4C3.44772 3 3 3.44772 3 4V18M21 16L15.4829 12.3219C15.1843 12.1228 14.8019 12.099 14.4809 12.2595L3 18"
            // Each shape merges SvgStyle.toAttributes(2) into its attributes, or an empty map when
            // that returns null; on a shared key the style value wins.
            val svgElements = mutableListOf<ElementNode>()

            // <rect>
            svgElements.add(
                ElementNode(
                    ++Node.currentId,
                    "rect",
                    mapOf<String, Any?>(
                        "width" to 24,
                        "height" to 24,
                    ) + (SvgStyle.toAttributes(2)
                        ?: emptyMap()),
                    isSVG = true
                )
            )

            // <path>
            svgElements.add(
                ElementNode(
                    ++Node.currentId, "path",
                    mapOf<String, Any?>(
                        "d" to svgPath
                    ) + (SvgStyle.toAttributes(2) ?: emptyMap()),
                    isSVG = true,
                )
            )

            // <circle>
            svgElements.add(
                ElementNode(
                    ++Node.currentId, "circle",
                    mapOf<String, Any?>(
                        "cx" to 8,
                        "cy" to 9,
                        "r" to 2
                    ) + (SvgStyle.toAttributes(2) ?: emptyMap()),
                    isSVG = true
                )
            )

            // The svg wrapper is built after its three shapes, so it takes the highest id of the
            // four; the positional true sets isSVG.
            listOf(
                ElementNode(
                    ++Node.currentId, "svg",
                    mapOf<String, Any?>(
                        "xmlns" to "http://www.w3.org/2000/svg",
                        "viewBox" to "0 0 24 24",
                        "width" to "100%",
                        "height" to "100%",
                        "fill" to "none",
                    ),
                    svgElements,
                    true
                )
            )
        } else {
            listOf()
        }
        childNodes.addAll(placeholder)

        // Tag is button when the class name contains Button, else input for EditText, else div;
        // resourceName may be null here.
        return ElementNode(
            id,
            if (viewClassName.contains("Button")) "button" else if (viewClassName.contains("EditText")) "input" else "div",
            mapOf(
                "style" to style,
                "data-view-class" to viewClassName,
                "data-resource-name" to resourceName
            ),
            childNodes
        )
    }
}

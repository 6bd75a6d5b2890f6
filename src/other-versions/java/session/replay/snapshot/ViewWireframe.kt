/*
 * Describes a captured view's box, spacing, text, colours and nested children, and converts that
 * tree into snapshot element nodes. toElementNode recurses through the children, inlining position
 * and colours into a fixed-position style string. Text children draw ids from a counter shared by
 * all instances.
 */
package session.replay.snapshot

class ViewWireframe(
    val viewId: Int,
    val viewClassName: String,
    val resourceName: String?,
    val left: Int,
    val top: Int,
    val width: Int,
    val height: Int,
    var paddingTop: Int?,
    var paddingBottom: Int?,
    var paddingLeft: Int?,
    var paddingRight: Int?,
    var marginTop: Int?,
    var marginBottom: Int?,
    var marginLeft: Int?,
    var marginRight: Int?,
    var metadata: MaskMode?,
    var text: String?,
    var color: String?,
    var backgroundColor: String?,
    var fontSize: Float?,
    var extraData: String?,
    var children: List<ViewWireframe>?,
) {
    fun toElementNode(): ElementNode {
        var startX = this.left
        var startY = this.top
        var endX = startX + this.width
        var endY = startY + this.height
        // Margins move the edges inward: left 10, top 20, width 100, height 50 with marginTop 5
        // and marginBottom 5 gives top 25 and height 40.
        this.marginTop?.let { marginTop ->
            startY += marginTop
        }
        this.marginLeft?.let { marginLeft ->
            startX += marginLeft
        }
        this.marginBottom?.let { marginBottom ->
            endY -= marginBottom
        }
        this.marginRight?.let { marginRight ->
            endX -= marginRight
        }
        val width = endX - startX
        val height = endY - startY
        var style = "position:fixed;left:${startX}px;top:${startY}px;width:${width}px;height:${height}px;"
        // Any class name containing Button gets uppercase text, in line with the button tag chosen
        // below.
        style += if (this.viewClassName.contains(other = "Button")) {
            "text-transform:uppercase;"
        } else ""
        val cssProperties = mapOf(
            "padding-top" to paddingTop?.toInt(),
            "padding-right" to paddingRight?.toInt(),
            "padding-bottom" to paddingBottom?.toInt(),
            "padding-left" to paddingLeft?.toInt(),
        )
        // Padding values are looked at but not added to the style.
        cssProperties.forEach { (property, value) ->
            if (value != null) {
            }
        }
        // Only non-null values are written; font size is truncated to an integer and written with
        // no unit.
        val cssParameters = mapOf(
            "color" to color,
            "background-color" to backgroundColor,
            "font-size" to fontSize?.toInt(),
        )
        cssParameters.forEach { (property, value) ->
            if (value != null) {
                style += "$property:$value;"
            }
        }
        val childNodes = mutableListOf<Node>()
        val text = this.text
        if (!text.isNullOrEmpty()) {
            // Pre-increment gives the first text node id 501, then 502, whichever wireframe
            // creates it.
            childNodes.add(TextNode(++nextId, text))
        }
        if (!this.children.isNullOrEmpty()) {
            // Children are converted depth-first after the text node, so text comes first in
            // childNodes.
            this.children?.forEach { child ->
                childNodes.add(
                    child.toElementNode()
                )
            }
        }
        // The element reuses viewId; the Button check runs first, so a name containing both Button
        // and EditText gets button, and anything else is div.
        return ElementNode(
            id = viewId,
            tagName = if (viewClassName.contains("Button")) {
                "button"
            } else if (viewClassName.contains("EditText")) {
                "input"
            } else {
                "div"
            },
            attributes = mapOf(
                "style" to style,
                "data-view-class" to viewClassName,
                "data-resource-name" to resourceName,
            ),
            childNodes = childNodes,
        )
    }

    companion object {
        // Last id handed out to a generated text node.
        private var nextId = 500
    }
}

/*
 * Builds a fixed SVG icon as a replay snapshot element tree. buildIcon gets one stroke attribute
 * map from buildStrokeAttributes, merges it into the attributes of a rect, a path and a circle,
 * and then wraps those three nodes in an svg root with a 24 by 24 viewBox. Each node takes a fresh
 * id from Node.nextId, with the children before the root.
 */
package icons

import replay.snapshot.ElementNode
import replay.snapshot.Node

class SvgIcon {
    // Shared stroke attributes for the icon's shapes, or null when there are none.
    private fun buildStrokeAttributes(
        strokeWidth: Int?,
    ): Map<String, Any>? {
        // The literal is never blank, so the stroke colour is always present and the returned map
        // is never null here.
        val strokeColor: String? = "black".takeIf { it.isNotBlank() }
        // With strokeWidth 2 this yields stroke set to black and strokeWidth set to 2.
        return buildMap {
            strokeColor?.let { put("stroke", it) }
            strokeWidth?.let { put("strokeWidth", it) }
        }.takeIf { it.isNotEmpty() }
    }

    fun buildIcon(): ElementNode {
        val path = "M21 16V20C21 20.5523 20.5523 21 20 21H4C3.44772 21 3 20.5523 3 20V18M21 16V4C21 3.44772 20.5523 3 20 3H4C3.44772 3 3 3.44772 3 4V18M21 16L15.4829 12.3219C15.1843 12.1228 14.8019 12.099 14.4809 12.2595L3 18"
        val strokeWidth: Int? = 2
        // This map is computed once and copied into each shape's own attribute map with putAll.
        val strokeAttrs = buildStrokeAttributes( strokeWidth)

        val rect = ElementNode(
            id = Node.nextId(),
            tagName = "rect",
            attributes = buildMap {
                put("width", 24)
                put("height", 24)
                strokeAttrs?.let { putAll(it) }
            },
            isSelfClosing = true
        )

        val pathNode = ElementNode(
            id = Node.nextId(),
            tagName = "path",
            attributes = buildMap {
                put("d", path)
                strokeAttrs?.let { putAll(it) }
            },
            isSelfClosing = true
        )

        val circle = ElementNode(
            id = Node.nextId(),
            tagName = "circle",
            attributes = buildMap {
                put("cx", 8)
                put("cy", 9)
                put("r", 2)
                strokeAttrs?.let { putAll(it) }
            },
            isSelfClosing = true
        )

        // The root sets the 24 by 24 coordinate system and sizes the icon to fill its container.
        // Its fill of none is inherited by the shapes, so they draw as outlines only.
        return ElementNode(
            id = Node.nextId(),
            tagName = "svg",
            children = listOf(rect, pathNode, circle),
            attributes = mapOf(
                "xmlns" to "http://www.w3.org/2000/svg",
                "viewBox" to "0 0 24 24",
                "width" to "100%",
                "height" to "100%",
                "fill" to "none"
            ),
            isSelfClosing = true
        )
    }
}

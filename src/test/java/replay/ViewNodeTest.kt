/*
 * Serializes ViewNode trees with Gson and checks the element JSON. It covers the box style after
 * padding and corner radii, the compound-drawable wrapper around text, and the tag names and image
 * placeholders chosen from the view class name.
 */
package replay

import com.google.gson.Gson
import com.google.gson.JsonObject
import geometry.Edges
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ViewNodeTest {
    /**
     * toElement gives the serializable node, and Gson turns it into a JSON tree that the helpers
     * below read.
     */
    private fun element(node: ViewNode): JsonObject = Gson().toJsonTree(node.toElement()).asJsonObject

    private fun JsonObject.attribute(name: String) = this["attributes"].asJsonObject[name]?.asString

    private fun JsonObject.children() = this["childNodes"].asJsonArray.map { it.asJsonObject }

    @Test
    fun boxIsShrunkByPaddingAndCornersGoClockwise() {
        // The arguments are id, class name, resource name, then left, top, width and height,
        // matching the expected style.
        val node = ViewNode(1, "FrameLayout", "app-id-box", 10, 20, 100, 50).apply {
            setPadding(Edges(5, 6, 7, 8))
            // The corner edges map left, top, right and bottom to top-left, top-right,
            // bottom-right and bottom-left; the null bottom-right gets no radius.
            setCornerRadii(Edges(1, 2, null, 4))
        }
        val element = element(node)
        // Padding 5,6,7,8 moves the box to 10+5=15 and 20+6=26, and shrinks it to 100-5-7=88 by
        // 50-6-8=36.
        assertEquals(
            "position:fixed;left:15px;top:26px;width:88px;height:36px;border-top-left-radius:1px;" +
                "border-top-right-radius:2px;border-bottom-left-radius:4px;",
            element.attribute("style"),
        )
        // The element is a div whose id is the node id as text, with the resource name in
        // data-resource-name.
        assertEquals(listOf("1", "div", "app-id-box"), listOf(element["id"].asString, element["tagName"].asString, element.attribute("data-resource-name")))
    }

    @Test
    fun compoundDrawablesWrapTheFlexTextBeforeChildren() {
        val node = ViewNode(2, "TextView", null, 0, 0, 10, 10).apply {
            setText("Hi")
            setAlignItems("center")
            setJustifyContent("end")
            // Left and right are set, so an img appears on each side of the text.
            setCompoundDrawable(Edges(1, 0, 1, 0))
            setChildren(arrayListOf(ViewNode(3, "View", null, 0, 0, 5, 5)))
        }
        // The drawable container comes first, followed by the child views.
        val (container, child) = element(node).children()
        assertEquals("compound-drawable-container", container.attribute("data-view-class"))
        assertEquals(3, child["id"].asInt)
        val (left, flex, right) = container.children()
        assertEquals(listOf("img", "div", "img"), listOf(left, flex, right).map { it["tagName"].asString })
        // The text sits in a flex div between the icons, which takes the free space and carries
        // the node's alignment.
        assertEquals("display:flex;flex:1;align-items:center;justify-content:end;", flex.attribute("style"))
        val span = flex.children().single()
        assertEquals("span", span["tagName"].asString)
        assertEquals("Hi", span.children().single()["textContent"].asString)

        // With no content, the container holds a single icon.
        val empty = ViewNode(4, "TextView", null, 0, 0, 10, 10).apply { setCompoundDrawable(Edges(0, 0, 0, 0)) }
        assertEquals(listOf("img"), element(empty).children().single().children().map { it["tagName"].asString })
    }

    @Test
    fun tagNamesAndImagePlaceholders() {
        val tags = listOf("AppCompatImageButton", "MaterialButton", "EditText", "ImageView", "LinearLayout")
            .map { element(ViewNode(5, it, null, 0, 0, 10, 10)) }
        // Both button classes become button, EditText becomes input, ImageView becomes img, and
        // LinearLayout becomes div.
        assertEquals(listOf("button", "button", "input", "img", "div"), tags.map { it["tagName"].asString })
        val (imageButton, button, _, imageView, layout) = tags
        // An image button uses the same placeholder src as an image view, while a plain layout has
        // none.
        assertEquals(imageView.attribute("src"), imageButton.attribute("src"))
        assertNull(layout.attribute("src"))
        assertEquals(
            "position:fixed;left:0px;top:0px;width:10px;height:10px;background:#ebf5ff;display:flex;justify-content:center;",
            imageButton.attribute("style"),
        )
        // The image button's placeholder child fills its box as a flex item covering the area.
        assertEquals("flex:1;object-fit: cover;", imageButton.children().single().attribute("style"))
        // A plain button's style adds only an uppercase text transform to the box.
        assertEquals("position:fixed;left:0px;top:0px;width:10px;height:10px;text-transform:uppercase;", button.attribute("style"))
    }
}

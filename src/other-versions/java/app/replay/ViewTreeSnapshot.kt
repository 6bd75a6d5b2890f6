/*
 * Walks a view hierarchy depth-first and builds one wireframe node for each visible view. Each
 * node holds the view's screen position, size, padding, background color and inset-derived
 * margins, plus masked text and font data for text views. Children are snapshotted recursively in
 * child order. A view that is hidden, has zero size or is a ViewStub is left out together with its
 * whole subtree. Text privacy comes from password input types and from view tags.
 */
package app.replay

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.RippleDrawable
import android.text.InputType
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.TextView
import session.replay.snapshot.MaskMode
import session.replay.snapshot.ViewWireframe

object ViewTreeSnapshot {
    fun snapshot(view: View): ViewWireframe? {
        // Returning null here prunes the whole subtree, because the caller skips null children.
        if (!view.isShown || view.width <= 0 || view.height <= 0 || view is ViewStub) {
            return null
        }

        val location = IntArray(2)
        view.getLocationOnScreen(location)

        val viewNativeHash = System.identityHashCode(view)
        // A view with no id, or whose id lookup throws, gets a null id instead of failing the
        // snapshot.
        val resourceName: String? = try {
            if (view.id > 0 && view.resources != null) {
                view.resources.getResourceName(view.id)?.sanitizeResourceName()
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }

        val node = ViewWireframe(
            nativeHash = viewNativeHash,
            viewClass = view::class.simpleName ?: "unknown",
            id = resourceName,
            x = location[0],
            y = location[1],
            width = view.width,
            height = view.height
        )

        // Zero values become null, so unset sides are left empty in the node.
        node.paddingTop = view.paddingTop.nonZeroOrNull()
        node.paddingRight = view.paddingRight.nonZeroOrNull()
        node.paddingBottom = view.paddingBottom.nonZeroOrNull()
        node.paddingLeft = view.paddingLeft.nonZeroOrNull()

        var bgColor = view.background?.let { backgroundColor(it) }
        // For buttons, the enabled-state tint replaces the drawable color. With no enabled entry
        // the result is transparent, which toHexColor renders as #000000.
        if (view is Button) {
            view.backgroundTintList?.let { color: ColorStateList ->
                bgColor = color.getColorForState(intArrayOf(android.R.attr.state_enabled), Color.TRANSPARENT).toHexColor()
            }
        }
        // This case is matched by simple class name, and the theme's primary color replaces any
        // background color found above.
        if (view::class.simpleName == "ActionBarContainer" ) {
            val value = TypedValue()
            view.context.getTheme().resolveAttribute(android.R.attr.colorPrimary, value, true)
            bgColor = value.data.toHexColor()
        }
        node.backgroundColor = bgColor

        // Margins come only from the padding of a ripple background or of the drawable inside an
        // inset background; any other background leaves the margins unset.
        var px: Rect? = null
        var bgDrawable = view.background
        if (bgDrawable != null) {
            px = Rect()
            if (bgDrawable is InsetDrawable) {
                bgDrawable = bgDrawable.drawable
                if (bgDrawable != null) {
                    bgDrawable.getPadding(px)
                }
            } else if (bgDrawable is RippleDrawable) {
                bgDrawable.getPadding(px)
            } else {
                px = null
            }
        }

        if (px != null) {
            node.marginTop = px.top.nonZeroOrNull()
            node.marginRight = px.right.nonZeroOrNull()
            node.marginBottom = px.bottom.nonZeroOrNull()
            node.marginLeft = px.left.nonZeroOrNull()
        }

        if (view is TextView) {
            // Class and variation are matched, so extra input-type flags keep a field a password.
            if ((view.inputType and (InputType.TYPE_MASK_CLASS or InputType.TYPE_MASK_VARIATION)) in passwordInputTypes) {
                node.metadata = MaskMode.Password
            } else {
                node.metadata = null
            }
            // The shown text falls back to the hint when the text is empty, and then to an empty
            // string.
            var text = if (view.text?.toString()?.isEmpty() == false)
                view.text?.toString() ?: ""
            else if (view.hint != null)
                view.hint.toString()
            else ""

            // A block tag takes priority over masking and empties the text. Masking keeps the
            // text's length, so "abc" becomes "***".
            if (view.hasTagContaining("amp-block")) {
                text = ""
            } else if ((node.metadata == MaskMode.Password || view.hasTagContaining("amp-mask"))) {
                text = "*".repeat(text.length)
            }
            node.text = text
            node.color = view.currentTextColor.toHexColor()
            node.fontSize = view.textSize
            // Total padding includes compound drawables, so it overrides the plain padding set
            // above.
            node.paddingTop = view.totalPaddingTop.nonZeroOrNull()
            node.paddingRight = view.totalPaddingRight.nonZeroOrNull()
            node.paddingBottom = view.totalPaddingBottom.nonZeroOrNull()
            node.paddingLeft = view.totalPaddingLeft.nonZeroOrNull()
        }

        // Only groups with children get a children list, and that list may end up empty if every
        // child is pruned.
        if (view is ViewGroup && view.childCount > 0) {
            val subviews = mutableListOf<ViewWireframe>()
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                var childWireframe: ViewWireframe? = null
                if (child != null) {
                    childWireframe = snapshot(child)
                }

                if (childWireframe != null) {
                    subviews.add(childWireframe)
                }
            }
            node.children = subviews
        }
        return node
    }

    private val passwordInputTypes = setOf(
        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD,
        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD,
        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
        InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD,
    )

    private fun View.hasTagContaining(substring: String): Boolean {
        // Tags that are not strings never match. Only the tag is lowercased before the substring
        // check, so a tag "AMP-MASK" also counts.
        return (this.tag as? String)?.lowercase()?.contains(substring) ?: false
    }

    /**
     * Resolves a background to one color by recursing into the first ripple layer or the inset's
     * inner drawable; drawable types not listed give null.
     */
    private fun backgroundColor(drawable: Drawable): String? {
        when (drawable) {
            is ColorDrawable -> {
                return drawable.color.toHexColor()
            }
            is RippleDrawable -> {
                return try {
                    if (drawable.numberOfLayers > 0) {
                        drawable.getDrawable(0)?.let { backgroundColor(it) }
                    } else { null }
                } catch (_: Throwable) {
                    null
                }
            }
            is InsetDrawable -> {
                return drawable.drawable?.let { backgroundColor(it) }
            }
            is GradientDrawable -> {
                val colorsColors = drawable.colors
                if (colorsColors != null && colorsColors.isNotEmpty()) {
                    // The first gradient color is used with its alpha removed; without one, the
                    // solid color is used unless its default is -1.
                    var color = colorsColors[0]
                    return Color.rgb(Color.red(color), Color.green(color), Color.blue(color)).toHexColor()
                }
                val color = drawable.color
                if (color != null && color.defaultColor != -1) {
                    return color.defaultColor.toHexColor()
                }
                return null
            }
            else -> return null
        }
    }

    private fun String.sanitizeResourceName(): String {
        // Dots, colons and slashes become dashes, so "com.app:id/title" becomes
        // "com-app-id-title".
        return this.replace("\\.".toRegex(), "-").replace(":".toRegex(), "-").replace("\\/".toRegex(), "-")
    }

    private fun Int.nonZeroOrNull(): Int? {
        return if (this == 0) null else this
    }

    private fun Int.toHexColor(): String {
        // Only the low 24 bits are kept, which drops alpha, so 0xFF336699 gives "#336699".
        return String.format("#%06X", 0xFFFFFF and this)
    }


}

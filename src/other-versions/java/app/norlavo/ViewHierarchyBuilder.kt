/*
 * Converts a live Android view tree into a tree of ViewNode records for replay. buildNode skips
 * views that are not shown, have no size or are ViewStubs. For each remaining view it records
 * identity, class, resource name and on-screen bounds, plus background colour, padding and corner
 * radius read from the background drawable. For TextViews it also records the text, with masking
 * applied, and then it recurses into visible children. The companion helpers are pure functions
 * over drawables, input types, tags and names.
 */
package app.norlavo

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
import app.html.TextInputType
import app.html.ViewNode
import app.layout.Insets
import com.amplitude.common.Logger
import java.util.Locale

internal class ViewHierarchyBuilder(
    private val logger: Logger?,
) {
    companion object {
        /**
         * Only String tags count. The tag is lowercased before the substring test, so the argument
         * must be lowercase: a tag of "Amp-Mask header" matches "amp-mask".
         */
        private fun hasTag(
            view: View,
            tag: String,
        ): Boolean {
            if (view.tag !is String) {
                return false
            }

            return (view.tag as String).lowercase(Locale.ROOT).contains(tag)
        }

        /**
         * Finds a colour by unwrapping drawables: a ripple's first layer and an inset's inner
         * drawable are searched recursively. A gradient gives its first colour, or else its solid
         * colour unless that is white. Any other type or a failure yields null.
         */
        private fun drawableColor(drawable: Drawable): String? =
            when (drawable) {
                is ColorDrawable -> colorToHex(drawable.color)
                is RippleDrawable ->
                    if (drawable.numberOfLayers > 0) {
                        runCatching { drawable.getDrawable(0)?.let { drawableColor(it) } }.getOrNull()
                    } else {
                        null
                    }
                is InsetDrawable -> drawable.drawable?.let { drawableColor(it) }
                is GradientDrawable -> {
                    val colors = drawable.colors
                    if (colors != null && colors.isNotEmpty()) {
                        val c = colors[0]
                        // getColors may return colors that have alpha components. We strip it
                        colorToHex(Color.rgb(Color.red(c), Color.green(c), Color.blue(c)))
                    } else {
                        drawable.color?.takeIf { it.defaultColor != Color.WHITE }?.defaultColor?.let { colorToHex(it) }
                    }
                }
                else -> null
            }

        /**
         * Keeps only the low 24 bits, dropping alpha: 0x80FF8000 gives "#FF8000" and 0xFF0000FF
         * gives "#0000FF".
         */
        private fun colorToHex(color: Int): String = "#%06X".format(0xFFFFFF and color)

        /**
         * Replaces separators, so "app.norlavo:id/title" becomes "app-norlavo-id-title".
         */
        private fun sanitizeResourceName(name: String): String =
            name
                .replace(".", "-")
                .replace(":", "-")
                .replace("/", "-")

        /**
         * Zero becomes null so that side is left out of the Insets.
         */
        private fun boxNonZero(value: Int): Int? = if (value == 0) null else value

        /**
         * Splits inputType into its class and variation masks. For example, TYPE_CLASS_TEXT |
         * TYPE_TEXT_VARIATION_PASSWORD (0x81) gives class 0x1 and variation 0x80, so it returns
         * true. Only the text and number classes can match.
         */
        private fun isPasswordInputType(inputType: Int): Boolean {
            val inputClass = inputType and InputType.TYPE_MASK_CLASS
            val variation = inputType and InputType.TYPE_MASK_VARIATION
            return when (inputClass) {
                InputType.TYPE_CLASS_TEXT ->
                    variation == InputType.TYPE_TEXT_VARIATION_PASSWORD ||
                        variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD ||
                        variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                InputType.TYPE_CLASS_NUMBER ->
                    variation == InputType.TYPE_NUMBER_VARIATION_PASSWORD
                else -> false
            }
        }
    }

    /**
     * Returns null for a skipped view, and the child loop drops it. isShown is false if the view
     * or any ancestor is not visible.
     */
    fun buildNode(view: View): ViewNode? {
        // Ignore invisible views
        if (!view.isShown || view.width <= 0 || view.height <= 0 || view is ViewStub) {
            return null
        }

        val locationOnScreen = IntArray(2)
        view.getLocationOnScreen(locationOnScreen)

        val resourceName =
            try {
                // view.id > 0 excludes View.NO_ID (-1). An id with no resource entry makes
                // getResourceName throw, and the name is then null.
                if (view.id > 0 && view.resources != null) sanitizeResourceName(view.resources.getResourceName(view.id)) else null
            } catch (e: Exception) {
                null
            }

        // Anonymous classes have no simpleName, so they are recorded as "unknown".
        val className = view.javaClass.kotlin.simpleName ?: "unknown"

        val node =
            ViewNode(
                id = System.identityHashCode(view),
                className = className,
                resourceId = resourceName,
                x = locationOnScreen[0],
                y = locationOnScreen[1],
                width = view.width,
                height = view.height,
            )

        // The view's own padding goes into margin, and only when some side is non-zero. TextViews
        // overwrite it below with total padding.
        if (view.paddingLeft != 0 || view.paddingTop != 0 || view.paddingRight != 0 || view.paddingBottom != 0) {
            node.margin =
                Insets(
                    boxNonZero(view.paddingLeft),
                    boxNonZero(view.paddingTop),
                    boxNonZero(view.paddingRight),
                    boxNonZero(view.paddingBottom),
                )
        }

        val b: Drawable? = view.background
        var backgroundColor: String? =
            when (b) {
                is Drawable -> drawableColor(b)
                else -> null
            }

        // For buttons, a background tint replaces the drawable colour and is read for the enabled
        // state. With no matching state, the default 0 gives "#000000".
        if (view is Button) {
            view.backgroundTintList?.let { tintList ->
                backgroundColor =
                    colorToHex(
                        tintList.getColorForState(
                            intArrayOf(android.R.attr.state_enabled), 0
                        )
                    )
            }
        }

        // Toolbars may not have backgrounds, but their theme's colorPrimary does
        if (className == "ActionBarContainer") {
            // This replaces any colour found above and is matched by simple class name.
            val typedValue = TypedValue()
            val theme = view.context.theme
            // Resolve the specified color attribute
            theme.resolveAttribute(
                android.R.attr.colorPrimary,
                typedValue,
                true,
            )
            backgroundColor = colorToHex(typedValue.data)
        }

        node.backgroundColor = backgroundColor

        // Padding
        val padding =
            when (b) {
                null -> null
                is InsetDrawable -> {
                    // An inset reports its inner drawable's padding. With no inner drawable, the
                    // Rect stays all zero.
                    Rect().also { b.drawable?.getPadding(it) }
                }
                is RippleDrawable -> {
                    Rect().also { b.getPadding(it) }
                }
                else -> null
            }
        // Unlike margin, padding is set even when all sides are zero, giving an Insets with every
        // side null.
        if (padding != null) {
            node.padding =
                Insets(
                    boxNonZero(padding.left),
                    boxNonZero(padding.top),
                    boxNonZero(padding.right),
                    boxNonZero(padding.bottom),
                )
        }

        // Border radius
        val borderRadius =
            when (b) {
                null -> null
                is GradientDrawable -> {
                    try {
                        // The four x radii fill the Insets' left, top, right and bottom slots in
                        // corner order, so left holds top-left and top holds top-right.
                        val cornerRadii = b.cornerRadii
                        if (cornerRadii != null) {
                            // cornerRadii holds eight values, an x/y pair per corner starting
                            // top-left. The x value of each corner is read.
                            Insets(
                                cornerRadii[0].toInt(),
                                cornerRadii[2].toInt(),
                                cornerRadii[4].toInt(),
                                cornerRadii[6].toInt(),
                            )
                        } else {
                            null
                        }
                    } catch (ex: Exception) {
                        logger?.debug("Error getting cornerRadii.")
                        // On failure the single cornerRadius is used for every corner: 12.7f gives
                        // 12 each, and 0 gives null.
                        val radius = b.cornerRadius.toInt()
                        if (b.cornerRadius > 0) Insets(radius, radius, radius, radius) else null
                    }
                }
                is RippleDrawable -> {
                    if (b.radius != 0) {
                        val rad =
                            if (b.radius == RippleDrawable.RADIUS_AUTO) {
                                10
                            } else {
                                b.radius
                            }
                        Insets(rad, rad, rad, rad)
                    } else {
                        null
                    }
                }
                else -> null
            }
        node.borderRadius = borderRadius

        // Text properties
        if (view is TextView) {
            node.clip =
                when {
                    isPasswordInputType(view.inputType) -> TextInputType.Password
                    else -> null
                }

            // Empty or null text falls back to the hint and then to "", so a hint is captured and
            // masked just like text.
            var text = view.text?.takeIf { it.isNotEmpty() }?.toString() ?: view.hint?.toString() ?: ""

            // Apply masking
            text =
                when {
                    hasTag(view, "amp-block") -> ""
                    // For password, mask content
                    node.clip == TextInputType.Password -> "*".repeat(text.length)
                    hasTag(view, "amp-mask") -> "*".repeat(text.length)
                    else -> text
                }

            node.text = text
            // Text colour drops alpha as the background colour does. textSize is in pixels.
            node.color = colorToHex(view.currentTextColor)
            node.fontSize = view.textSize

            // For TextView, margin will be total padding
            if (view.totalPaddingLeft != 0 || view.totalPaddingTop != 0 || view.totalPaddingRight != 0 || view.totalPaddingBottom != 0) {
                // Total padding includes space for compound drawables and replaces the plain
                // padding recorded earlier.
                node.margin =
                    Insets(
                        left = boxNonZero(view.totalPaddingLeft),
                        top = boxNonZero(view.totalPaddingTop),
                        right = boxNonZero(view.totalPaddingRight),
                        bottom = boxNonZero(view.totalPaddingBottom),
                    )
            }
        }

        // Process children if this is a ViewGroup
        if (view is ViewGroup && view.childCount > 0) {
            val children = mutableListOf<ViewNode>()

            // Children are visited in index order, and recursion follows the tree depth. Hidden
            // children are dropped, so a group whose children are all hidden gets an empty list.
            for (i in 0 until view.childCount) {
                val childNode = view.getChildAt(i)?.let { buildNode(it) }
                if (childNode != null) {
                    children.add(childNode)
                }
            }

            node.children = children
        }
        return node
    }

}

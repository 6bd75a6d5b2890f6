/*
 * Turns a live Android view tree into a matching tree of ViewNode records. describeView reads one
 * view's screen position, size, id name, background color, padding, corner radii and, for text
 * views, text and typography, then calls itself on each child of a ViewGroup. Views that are
 * hidden, zero-sized or ViewStub placeholders yield null, and so does everything below them. The
 * companion helpers turn drawables, colors and resource names into strings and check view tags,
 * which decide whether text is blanked or masked.
 */
package app.inspect

import android.content.res.Resources
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.RippleDrawable
import android.text.InputType
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.TextView

import com.amplitude.common.Logger

import replay.Background
import replay.ViewNode
import geometry.Edges

/**
 * Extracts view hierarchy information from raw Views.
 */
internal class ViewInspector(val logger: Logger?) {

    /**
     * Builds the node for one view and, through recursion, for its whole visible subtree. It
     * returns null when the view is not to be described.
     */
    fun describeView(
        view: View,
    ): ViewNode? {
        // isShown also fails when any ancestor is not visible, so a skipped ViewGroup drops its
        // entire subtree.
        if (!view.isShown || view.width <= 0 || view.height <= 0) return null
        // ViewStub placeholders are not described.
        if (view is ViewStub) return null
        // Coordinates are absolute on screen, not relative to the parent.
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        // The identity hash tells instances apart even if two views compare equal.
        val identityHash = System.identityHashCode(view)
        val viewIdName =
            try {
                // Non-positive ids, including View.NO_ID, get no name. getResourceName throws for
                // ids that are not in the resources, so the catch turns that into a null name.
                if (view.id > 0 && view.resources != null) {
                    sanitizeResourceName(view.resources.getResourceName(view.id))
                } else {
                    null
                }
            } catch (e: Exception) {
                null
            }

        val viewNode =
            ViewNode(
                identityHash,
                view::class.simpleName ?: "unknown",
                viewIdName,
                location[0],
                location[1],
                view.width,
                view.height,
            )

        // The view's own padding is stored as the node's margin, and edges equal to zero become
        // null. For a TextView this value is replaced later by its total padding.
        if (view.paddingLeft != 0 || view.paddingTop != 0 || view.paddingRight != 0 || view.paddingBottom != 0) {
            viewNode.setMargin(
                Edges(
                    left = nonZeroOrNull(view.paddingLeft),
                    top = nonZeroOrNull(view.paddingTop),
                    right = nonZeroOrNull(view.paddingRight),
                    bottom = nonZeroOrNull(view.paddingBottom),
                ),
            )
        }

        // Later sources override earlier ones: a Button tint wins over the drawable color, and the
        // ActionBarContainer theme color wins over both.
        var colorCSS: String? = null
        if (view.background != null) {
            backgroundColor(view.background)?.let { color ->
                colorCSS = color
            }
        }
        if (view is Button) {
            // Color of the tint in the enabled state
            val state = intArrayOf(android.R.attr.state_enabled)
            // If the tint has no entry for the enabled state, the fallback 0x000000 yields
            // "#000000".
            view.backgroundTintList?.let { colorCSS = toHexColor(it.getColorForState(state, 0x000000)) }
        }
        // The match is on the simple class name alone, so any class with that simple name takes
        // the theme's colorPrimary.
        if (view::class.simpleName ?: "unknown" == "ActionBarContainer") {
            val typedValue = TypedValue()
            val theme: Resources.Theme = view.context.theme
            theme.resolveAttribute(android.R.attr.colorPrimary, typedValue, true)
            colorCSS = toHexColor(typedValue.data)
        }

        viewNode.setBackgroundColor(colorCSS)

        // Drawable padding is read only from RippleDrawable or from the inner drawable of an
        // InsetDrawable. Any other background leaves padding null, and no padding is set on the
        // node.
        var padding: Rect? = null
        if (view.background != null) {
            var drawable: Drawable? = view.background
            padding = Rect()
            when (drawable) {
                is InsetDrawable -> {
                    drawable = drawable.drawable
                    drawable?.getPadding(padding)
                }
                is RippleDrawable -> drawable.getPadding(padding)
                else -> padding = null
            }
        }
        padding?.let {
            viewNode.setPadding(
                Edges(
                    left = nonZeroOrNull(it.left),
                    top = nonZeroOrNull(it.top),
                    right = nonZeroOrNull(it.right),
                    bottom = nonZeroOrNull(it.bottom),
                ),
            )
        }

        // GradientDrawable.cornerRadii holds eight floats, an x,y pair per corner. Only the x of
        // each pair is taken, so [8,8,8,8,0,0,0,0] becomes Edges(8,8,0,0).
        var borderRadii: Edges? = null
        if (view.background != null) {
            val background = view.background
            when (background) {
                is GradientDrawable -> {
                    borderRadii =
                        try {
                            background.cornerRadii?.let { radii ->
                                Edges(
                                    radii[0].toInt(),
                                    radii[2].toInt(),
                                    radii[4].toInt(),
                                    radii[6].toInt(),
                                )
                            }
                        } catch (e: Exception) {
                            logger?.error("Error getting cornerRadii.")
                            null
                        }
                    // When no per-corner array exists, a single cornerRadius is used for all four
                    // corners. For example, 12.7f truncates to Edges(12,12,12,12), and 0 gives
                    // null.
                    if (borderRadii == null) {
                        val radius = background.cornerRadius.toInt()
                        borderRadii = if (background.cornerRadius > 0.0f) Edges(radius, radius, radius, radius) else null
                    }
                }

                is RippleDrawable -> {
                    borderRadii =
                        when (background.radius) {
                            // An automatic ripple radius has no fixed value, so the default of 10
                            // stands in for every corner. An explicit radius of 0 means there are
                            // no rounded corners.
                            RippleDrawable.RADIUS_AUTO -> Edges(BorderRadiusDefault, BorderRadiusDefault, BorderRadiusDefault, BorderRadiusDefault)
                            0 -> null
                            else -> Edges(background.radius, background.radius, background.radius, background.radius)
                        }
                }
            }
        }
        viewNode.setCornerRadii(borderRadii)

        if (view is TextView) {
            val bg =
                if ((view.inputType and (InputType.TYPE_MASK_CLASS or InputType.TYPE_MASK_VARIATION)) in PasswordInputTypes) {
                    Background.Password
                } else {
                    null
                }
            viewNode.setBackground(bg)

            // If the text is empty, the hint is recorded instead, so a hint also goes through the
            // blocking and masking below.
            var text: String = if (view.text != null && view.text.toString().isNotEmpty()) view.text.toString() else view.hint?.toString() ?: ""
            // Tags are lowercased before the check, so "AMP-BLOCK" also blanks the text. Blocking
            // is checked first and wins over masking. Masking keeps the length only, so "secret"
            // becomes "******".
            if (hasTagContaining(view, "amp-block")) {
                text = ""
            } else if (viewNode.getBackground() === Background.Password || hasTagContaining(view, "amp-mask")) {
                text = "*".repeat(text.length)
            }

            viewNode.setText(text)
            viewNode.setColor(toHexColor(view.currentTextColor))
            // TextView reports textSize in pixels, not in scaled units.
            viewNode.setFontSize(view.textSize)

            val typeface = view.typeface

            // Only the four platform typefaces are recognized. Any other typeface leaves the font
            // family unset.
            when (typeface) {
                Typeface.DEFAULT -> viewNode.setFontFamily("sans-serif")
                Typeface.DEFAULT_BOLD -> viewNode.setFontFamily("sans-serif-bold")
                Typeface.MONOSPACE -> viewNode.setFontFamily("monospace")
                Typeface.SERIF -> viewNode.setFontFamily("serif")
            }
            // Null rather than false leaves the property absent when caps are off.
            viewNode.setUppercase(if (view.isAllCaps) true else null)

            val textAlignment = view.textAlignment
            when (textAlignment) {
                // With gravity-based alignment, the horizontal bits choose justifyContent and the
                // vertical bits choose alignItems. Unmatched values fall back to "start" for
                // horizontal and "center" for vertical. Alignment modes not listed here set
                // neither property.
                View.TEXT_ALIGNMENT_GRAVITY -> {
                    val gravity = view.gravity
                    val horizontalGravity = gravity and Gravity.HORIZONTAL_GRAVITY_MASK
                    viewNode.setJustifyContent(
                        when (horizontalGravity) {
                            Gravity.START -> "start"
                            Gravity.END -> "end"
                            Gravity.LEFT -> "start"
                            Gravity.RIGHT -> "end"
                            Gravity.CENTER_HORIZONTAL -> "center"
                            Gravity.CENTER -> "center"
                            else -> "start"
                        },
                    )
                    val verticalGravity = gravity and Gravity.VERTICAL_GRAVITY_MASK
                    viewNode.setAlignItems(
                        when (verticalGravity) {
                            Gravity.TOP -> "start"
                            Gravity.BOTTOM -> "end"
                            Gravity.CENTER_VERTICAL -> "center"
                            Gravity.CENTER -> "center"
                            else -> "center"
                        },
                    )
                }
                View.TEXT_ALIGNMENT_CENTER -> viewNode.setJustifyContent("center")
                View.TEXT_ALIGNMENT_TEXT_START, View.TEXT_ALIGNMENT_VIEW_START -> viewNode.setJustifyContent("start")
                View.TEXT_ALIGNMENT_TEXT_END, View.TEXT_ALIGNMENT_VIEW_END -> viewNode.setJustifyContent("end")
            }

            // Total padding also includes the space taken by compound drawables, and it overwrites
            // the margin set from plain padding above.
            if (view.totalPaddingLeft != 0 ||
                view.totalPaddingTop != 0 ||
                view.totalPaddingRight != 0 ||
                view.totalPaddingBottom != 0
            ) {
                viewNode.setMargin(
                    Edges(
                        left = nonZeroOrNull(view.totalPaddingLeft),
                        top = nonZeroOrNull(view.totalPaddingTop),
                        right = nonZeroOrNull(view.totalPaddingRight),
                        bottom = nonZeroOrNull(view.totalPaddingBottom),
                    ),
                )
            }

            // The first non-null drawable triggers one write that covers all four sides at once,
            // then the loop stops. The array order is left, top, right, bottom, so a single left
            // icon gives Edges(1,0,0,0), and the compound paddings are stored as the border.
            for (drawable in view.compoundDrawables) {
                if (drawable != null) {
                    viewNode.setCompoundDrawable(
                        Edges(
                            left = if (view.compoundDrawables[0] != null) 1 else 0,
                            top = if (view.compoundDrawables[1] != null) 1 else 0,
                            right = if (view.compoundDrawables[2] != null) 1 else 0,
                            bottom = if (view.compoundDrawables[3] != null) 1 else 0,
                        ),
                    )
                    viewNode.setBorder(
                        Edges(
                            left = nonZeroOrNull(view.compoundPaddingLeft),
                            top = nonZeroOrNull(view.compoundPaddingTop),
                            right = nonZeroOrNull(view.compoundPaddingRight),
                            bottom = nonZeroOrNull(view.compoundPaddingBottom),
                        ),
                    )
                    break
                }
            }
        }

        // Children are visited depth-first in index order. Null or skipped children leave gaps
        // that are simply omitted, so a group whose children are all hidden still gets an empty
        // list.
        if (view is ViewGroup && view.childCount > 0) {
            val children = ArrayList<ViewNode>()
            for (i in 0 until view.childCount) {
                view.getChildAt(i)?.let { childView ->
                    describeView(childView)?.let {
                        children.add(it)
                    }
                }
            }
            viewNode.setChildren(children)
        }

        return viewNode
    }

    companion object {
        // Radius used when a ripple sizes itself automatically
        private const val BorderRadiusDefault = 10

        // Class and variation of the password input types; other flags such as no-suggestions may
        // be added to them.
        private val PasswordInputTypes = setOf(
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD,
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD,
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD,
        )

        /**
         * Only String tags are checked. The tag is lowercased but the substring is not, so callers
         * must pass a lowercase substring.
         */
        fun hasTagContaining(
            view: View,
            substring: String,
        ): Boolean {
            val tag = view.tag as? String
            return tag?.lowercase()?.contains(substring) ?: false
        }

        /**
         * Resolves a single color for a background drawable. Ripple and inset drawables are
         * unwrapped recursively, and a ripple uses its first layer. Any failure while reading that
         * layer gives null. Unhandled drawable types give null.
         */
        fun backgroundColor(drawable: Drawable): String? {
            when (drawable) {
                is ColorDrawable -> return toHexColor(drawable.color)
                is RippleDrawable -> {
                    if (drawable.numberOfLayers <= 0) return null
                    return runCatching { drawable.getDrawable(0)?.let { backgroundColor(it) } }.getOrNull()
                }
                is InsetDrawable -> return drawable.drawable?.let { backgroundColor(it) }
                is GradientDrawable -> {
                    // A gradient is represented by its first color only, and that color is rebuilt
                    // without alpha.
                    val colors = drawable.colors
                    if (colors != null && colors.isNotEmpty()) {
                        val firstColor = colors[0]
                        return toHexColor(Color.rgb(Color.red(firstColor), Color.green(firstColor), Color.blue(firstColor)))
                    }
                    val c = drawable.color
                    // A white solid fill reports no color.
                    if (c != null && c.defaultColor != Color.WHITE) return toHexColor(c.defaultColor)
                }
            }
            return null
        }

        /**
         * Alpha is masked off and six hex digits are always produced, so 0x80FF0000 gives
         * "#FF0000" and 0x0000FF gives "#0000FF".
         */
        fun toHexColor(color: Int): String = "#%06X".format(0xFFFFFF and color)

        /**
         * Dots, colons and slashes all become dashes, so "com.app:id/title" becomes
         * "com-app-id-title".
         */
        fun sanitizeResourceName(name: String): String = name.replace(Regex("\\."), "-").replace(Regex(":"), "-").replace(Regex("\\/"), "-")

        /**
         * Zero is treated as absent. Negative values are kept as they are.
         */
        fun nonZeroOrNull(value: Int): Int? = if (value == 0) null else value
    }
}

package app.icons

import replay.ElementNode

internal fun createSvgImage(
    svgAssetUrl: String = "https://static.example/onenav/static/img/mask_icon.svg",
    attributes: Map<String, String>? = null
): ElementNode {
    var imageAttributes: Map<String, String> = mapOf(
        "src" to svgAssetUrl
    )
    if (attributes != null) {
        // On a key clash the given attributes win, so they can replace src.
        imageAttributes = imageAttributes + attributes
    }
    return ElementNode(tagName = "img", attributes = imageAttributes)
}

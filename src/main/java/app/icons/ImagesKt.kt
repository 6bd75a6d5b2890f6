package app.icons

import replay.ElementNode

fun createSvgImage(
    svgAssetUrl: String = "https://static.example/onenav/static/img/mask_icon.svg",
    extraAttributes: Map<String, String>? = null
): ElementNode {
    var attributes: Map<String, String> = mapOf(
        "src" to svgAssetUrl
    )
    if (extraAttributes != null) {
        // On a key clash the extraAttributes entry wins, so it can replace src.
        attributes = attributes.toMutableMap() + extraAttributes
    }
    return ElementNode(tag = "img", attributes = attributes)
}

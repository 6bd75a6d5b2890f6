/*
 * Builds an img element node from a source URL plus optional extra attributes.
 */
package app.icons

import app.dom.ElementNode

fun createSvgImage(
    svgAssetUrl: String = "https://static.assets.example/onenav/static/img/image-icon.svg",
    map: Map<String, String>? = mapOf("style" to "background-color:#ebf5ff;")
): ElementNode {
    // A "src" key in map overrides the URL, and a null map adds nothing.
    return ElementNode(attributes = mapOf("src" to svgAssetUrl).plus(map ?: emptyMap()), tag = "img")
}

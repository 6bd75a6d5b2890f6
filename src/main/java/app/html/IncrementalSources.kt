/*
 * Integer code of the mouse-interaction incremental source, read through value().
 */
package app.html

enum class IncrementalSources(private val value: Int) {
    MouseInteraction(2);

    fun value() = value
}

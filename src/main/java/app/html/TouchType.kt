/*
 * Integer codes of a touch's start and end phases, read through value().
 */
package app.html

enum class TouchType(private val value: Int) {
    TouchStart(7),
    TouchEnd(9);

    fun value() = value
}

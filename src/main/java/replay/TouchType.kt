/*
 * Integer codes for the start and end phases of a touch.
 */
package replay

internal enum class TouchType(val value: Int) {
    TouchStart(7),
    TouchEnd(9),
}

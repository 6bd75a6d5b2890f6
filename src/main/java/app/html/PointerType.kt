/*
 * Integer code of the touch pointer type, read through value().
 */
package app.html

enum class PointerType(private val value: Int) {
    Touch(2);

    fun value() = value
}

/*
 * Background kinds a snapshot node can take; Password is the only one.
 */
package replay

internal enum class Background {
    Password,
}

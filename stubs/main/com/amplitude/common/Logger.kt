// Stand-in for the Logger interface of the maker's shared library, which may not be used here:
// only the three members that this code calls.
package com.amplitude.common

interface Logger {
    fun debug(message: String)

    fun warn(message: String)

    fun error(message: String)
}

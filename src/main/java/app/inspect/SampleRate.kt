/*
 * Holds a sample rate, converting any Number argument to a Double.
 */
package app.inspect

class SampleRate(sampleRate: Number) {
    val sampleRate = sampleRate.toDouble()
}

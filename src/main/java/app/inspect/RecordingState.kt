/*
 * Recording state of an event batch; RECORDING is the only state.
 */
package app.inspect

enum class RecordingState {
    RECORDING,
}

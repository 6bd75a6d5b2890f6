/*
 * Wraps an EventPacker as a function, so packing can be passed around as a plain function value.
 */
package app.inspect

import replay.RecordEvent

class PackReference(private val packer: EventPacker) : (List<RecordEvent>) -> ArrayList<String> {

    override fun invoke(events: List<RecordEvent>): ArrayList<String> {
        return packer.pack(events)
    }
}

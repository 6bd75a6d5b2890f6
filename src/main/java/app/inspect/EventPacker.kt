/*
 * Turns record events into compressed strings, one per event, in input order.
 */
package app.inspect

import replay.RecordEvent
import com.google.gson.Gson
import org.json.JSONObject
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.util.zip.Deflater

class EventPacker {
    val gson = Gson()

    fun pack(events: List<RecordEvent>): ArrayList<String> {
        val packedEvents = ArrayList<String>(events.count())

        for (event in events) {
            val json = JSONObject(gson.toJson(event))
            // Each event's JSON gets a "v" field set to "v1" before compression.
            json.put("v", "v1")
            val eventStr = json.toString()
            val input = eventStr.toByteArray(Charset.forName("UTF-8"))

            val buff = ByteArray(input.size * 4)

            val compressor = Deflater()
            compressor.setInput(input)
            compressor.finish()

            val compLen = compressor.deflate(buff)
            compressor.end()
            val output = buff.copyOfRange(0, compLen)
            // ISO-8859-1 maps each byte to exactly one char, so the compressed bytes survive as a
            // string.
            val encoded = String(output, StandardCharsets.ISO_8859_1)
            // gson.toJson on a String yields a quoted, escaped JSON string literal.
            packedEvents.add(gson.toJson(encoded))
        }
        return packedEvents
    }
}

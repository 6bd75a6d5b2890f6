/*
 * Serializes each replay event to JSON, adds a version field, deflates it and returns one
 * compressed string per event, in the same order as the input.
 */
package app.replay

import com.google.gson.Gson
import org.json.JSONObject
import session.replay.snapshot.Event
import java.util.zip.Deflater

class EventCompressor {
    val gson = Gson()
    fun compress(events: MutableList<Event>): List<String> {
        val compressed = mutableListOf<String>()
        for (event in events) {
            val json = gson.toJson(event)
            val jsonObject = JSONObject(json)
            jsonObject.put("v", "v1")
            val uncompressed = jsonObject.toString().toByteArray(Charsets.UTF_8)

            val output = ByteArray(uncompressed.size * 4)

            val deflater = Deflater().apply {
                setInput(uncompressed)
                finish()
            }

            val bytesLength = deflater.deflate(output)
            deflater.end()
            // ISO-8859-1 maps each byte 0–255 to exactly one char, so the deflated bytes can be
            // carried as a String and turned back into the same bytes.
            compressed.add(output.copyOfRange(0, bytesLength)
                .toString(Charsets.ISO_8859_1))
        }
        return compressed
    }
}

/*
 * Turns replay messages into compressed strings: each message becomes JSON through Gson, gets a
 * "v" field of "v1", is zlib-deflated, and is returned as a string whose characters carry the
 * compressed bytes.
 */
package app.norlavo

import app.html.Message
import com.google.gson.Gson
import java.util.zip.Deflater
import org.json.JSONObject

class EventSerializer {
    private val gson = Gson()

    fun serializeEvents(events: List<Message>): List<String> {
        return events.map { event ->
            val eventJsonObject = JSONObject(gson.toJson(event))
            eventJsonObject.put("v", "v1")
            deflate(eventJsonObject.toString())
        }
    }

    // Compresses the string and maps the compressed bytes one-to-one onto ISO-8859-1 characters
    private fun deflate(data: String): String {
        val stringData = data.toByteArray(Charsets.UTF_8)
        // Deflate is called once into a buffer four times the UTF-8 size, and count is the number
        // of bytes it wrote.
        val result = ByteArray(stringData.size * 4)
        val compressor = Deflater()

        compressor.setInput(stringData)
        compressor.finish()
        val count = compressor.deflate(result)
        compressor.end()

        return result.copyOfRange(0, count).toString(Charsets.ISO_8859_1)
    }
}

// Stand-in for the upload server that receives SessionReplay.flush(): a small HTTP server on a
// local port that decodes each posted event, prints and keeps it, and answers with the count.
package server

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.Inflater

class UploadServer {
    /** One entry per decoded event: the session id it was posted under, and its JSON. */
    val received = CopyOnWriteArrayList<Pair<String, String>>()

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val sessionId = exchange.requestURI.query.orEmpty().split("&")
                .firstOrNull { it.startsWith("session_id=") }?.substringAfter("=").orEmpty()
            val body = JsonParser.parseString(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
            val events = body.asJsonObject.getAsJsonArray("events").map { decode(it.asString) }
            println("session_id=$sessionId: ${events.size} events")
            events.forEach { println(it) }
            val answer = """{"count":${events.size}}""".toByteArray()
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
            received.addAll(events.map { sessionId to it })
        }
        start()
    }

    val url: String = "http://127.0.0.1:${server.address.port}/"

    fun stop() = server.stop(0)

    companion object {
        /** Undoes the JSON-string quoting of a stored entry, then inflates its ISO-8859-1 bytes. */
        fun decode(entry: String): String {
            val packed = if (entry.startsWith("\"")) Gson().fromJson(entry, String::class.java) else entry
            val inflater = Inflater().apply { setInput(packed.toByteArray(Charsets.ISO_8859_1)) }
            val bytes = ByteArrayOutputStream()
            val buffer = ByteArray(4096)
            while (!inflater.finished() && !inflater.needsInput()) {
                bytes.write(buffer, 0, inflater.inflate(buffer))
            }
            return bytes.toString(Charsets.UTF_8)
        }
    }
}

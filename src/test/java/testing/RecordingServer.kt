/*
 * Starts an HTTP server on a free loopback port. It queues each request's method, raw query,
 * content type and body, and answers every request with the fixed status and body. next waits for
 * the next queued request.
 */
package testing

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** A local HTTP server that keeps every request and answers each with the given status and body. */
class RecordingServer(private val status: Int = 200, private val answer: String = "ok") : AutoCloseable {
    class Request(val method: String, val query: String?, val contentType: String?, val body: String)

    private val requests = LinkedBlockingQueue<Request>()

    /**
     * Port 0 lets the system pick a free port; the context on / catches every path, /upload
     * included.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val request = Request(
                exchange.requestMethod,
                exchange.requestURI.rawQuery,
                exchange.requestHeaders.getFirst("Content-Type"),
                exchange.requestBody.readBytes().toString(Charsets.UTF_8),
            )
            val bytes = answer.toByteArray()
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
            // Queued only after the answer is written, so a request returned by next has already
            // been answered.
            requests.add(request)
        }
        start()
    }

    val url = "http://127.0.0.1:${server.address.port}/upload"

    /**
     * Waits up to 20 seconds and fails the test when no request arrives.
     */
    fun next(): Request = requests.poll(20, TimeUnit.SECONDS) ?: error("no request reached the server")

    /**
     * Stops at once, without waiting for exchanges in progress.
     */
    override fun close() = server.stop(0)
}

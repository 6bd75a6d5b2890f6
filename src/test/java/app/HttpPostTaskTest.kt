/*
 * Checks that both HttpPostTask classes POST the JSON body, query parameters and headers to a
 * local server. Also checks that when the server answers with an error, the task prints the error
 * body and still returns success.
 */
package app

import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.RecordingServer
import java.io.ByteArrayOutputStream
import java.io.PrintStream

/** Both versions of the upload task send body, query and headers, and read the body of an error. */
@RunWith(RobolectricTestRunner::class)
class HttpPostTaskTest {
    private val body = mapOf("events" to listOf("a", "b"))
    private val headers = mapOf("Content-Type" to "application/json")
    private val params = mapOf("session_id" to "5", "page" to "2")

    /**
     * Standard output goes to a buffer only around the call and is restored in finally, so a
     * failed assertion cannot leave it redirected.
     */
    private fun assertPosts(run: (url: String) -> String) {
        val printed = ByteArrayOutputStream()
        val out = System.out
        // The server answers 400 with a body, so each run takes the task's error-reply path.
        RecordingServer(status = 400, answer = "bad events").use { server ->
            System.setOut(PrintStream(printed, true))
            try {
                assertEquals("success", run(server.url))
            } finally {
                System.setOut(out)
            }
            val request = server.next()
            assertEquals("POST", request.method)
            // The parameters keep the map's order, session_id first.
            assertEquals("session_id=5&page=2", request.query)
            assertEquals("application/json", request.contentType)
            // Bodies are compared as parsed JSON, so spacing in the posted text does not matter.
            assertEquals(JsonParser.parseString("""{"events":["a","b"]}"""), JsonParser.parseString(request.body))
        }
        // Checked after the server is closed; the printed text also serves as the failure message.
        assertTrue(printed.toString(), printed.toString().contains("Response: bad events"))
    }

    @Test
    fun inspectTaskPostsAndReadsErrorBody() =
        assertPosts { url -> app.inspect.HttpPostTask(url, body, headers, params).execute().get() }

    @Test
    fun norlavoTaskPostsAndReadsErrorBody() =
        assertPosts { url -> app.norlavo.HttpPostTask(url, body, headers, params).execute().get() }
}

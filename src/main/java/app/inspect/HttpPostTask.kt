/*
 * Runs one POST request on an AsyncTask background thread. The URL is built from the base url plus
 * the query params, headers are copied onto the connection, and the body map is written as
 * pretty-printed JSON. The response or error text is printed and the connection is disconnected.
 * The task's result is the same fixed string whatever happens.
 */
package app.inspect

import android.os.AsyncTask
import com.google.gson.Gson
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

class HttpPostTask(
    val url: String,
    val body: Map<*, *>,
    val headers: Map<String, String>?,
    val params: Map<String, String>?
) : AsyncTask<String, Void, String>() {

    val method: String = "POST"
    val gson: Gson = Gson().newBuilder().setPrettyPrinting().create()

    override fun doInBackground(vararg uri: String): String {
        // The fold joins the entries with a leading '&', then the first '&' becomes '?'; for {a=1,
        // b=2} this gives "&a=1&b=2", then "?a=1&b=2". Null or empty params give "" and leave the
        // URL unchanged.
        val postParams = (params?.entries?.fold("") { query, mapEntry ->
            "$query&${mapEntry.key}=${mapEntry.value}"
        } ?: "").replaceFirst("&", "?")
        val connection = URL("$url$postParams").openConnection() as HttpURLConnection
        connection.requestMethod = method
        if (!headers.isNullOrEmpty()) {
            for ((key, value) in headers) {
                connection.setRequestProperty(key, value)
            }
        }
        // At this point, the request URL is complete and we're ready to connect.
        connection.doOutput = true
        connection.doInput = true
        // Timeouts are in milliseconds: 15 seconds to connect and 201 seconds to read.
        connection.connectTimeout = 15000
        connection.readTimeout = 201000

        try {
            val outputStream = BufferedOutputStream(connection.outputStream)
            // writeBody closes the stream, which finishes sending the body before readResponse
            // asks for the response.
            writeBody(outputStream)
            val msg = readResponse(connection)

            println("Response: $msg")

        } catch (e: Exception) {
            println("Connection Error: $e")
        } finally {
            connection.disconnect()
        }
        // This value is returned even when the request failed; failures appear only in the printed
        // output.
        return "success"
    }

    override fun onPostExecute(result: String?) {
        super.onPostExecute(result)
    }

    fun writeBody(outputStream: BufferedOutputStream) {
        val byteArray = gson.toJson(body).toByteArray(Charsets.UTF_8)
        outputStream.write(byteArray, 0, byteArray.size)
        outputStream.close()
    }

    companion object {
        // Given an HttpURLConnection, return the response body if available.
        // Otherwise return an error message.
        fun readResponse(connection: HttpURLConnection): String {
            var stream: InputStream? = null
            return try {
                try {
                    // inputStream throws IOException for error status codes, so the error body is
                    // read from errorStream instead.
                    stream = connection.inputStream!!
                } catch (e: IOException) {
                    stream = connection.errorStream!!
                }
                BufferedReader(InputStreamReader(stream)).use { reader ->
                    // Return response body
                    reader.readText()
                }
            } catch (e: IOException) {
                // Given connection isn't connected or response
                // body can't be read
                "Error: Unable to read response body"
            } finally {
                // The stream is closed here as well as by use, because the error path never
                // reaches use.
                stream?.close()
            }
        }
    }

}

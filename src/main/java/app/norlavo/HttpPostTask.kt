/*
 * Sends one JSON POST request on an AsyncTask background thread. doInBackground builds the URL
 * with a query string from params and applies headers and timeouts. It then writes body as
 * pretty-printed Gson JSON through writeBody, and reads and prints the reply through readResponse.
 * Errors raised inside the request are printed rather than thrown, and the connection is
 * disconnected afterwards.
 */
package app.norlavo

import android.os.AsyncTask
import com.google.gson.Gson
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

class HttpPostTask (
    private val url: String,
    private val body: Any,
    private val headers: Map<String, String>?,
    private val params: Map<String, String>?,
) : AsyncTask<String, Void, String>() {
    private val method = "POST"
    private val gson: Gson = Gson().newBuilder().setPrettyPrinting().create()

    override fun doInBackground(vararg uri: String): String {
        // Each entry becomes "&key=value" and only the first "&" turns into "?": {a=1, b=2} gives
        // "?a=1&b=2", while null or empty params give "" and the URL is used unchanged.
        val postParams = params?.entries?.joinToString("") { "&${it.key}=${it.value}" }.orEmpty().replaceFirst("&", "?")
        val httpURLConnection = URL(url + postParams).openConnection() as HttpURLConnection
        httpURLConnection.requestMethod = method

        // Headers are set here because getting outputStream opens the connection.
        headers?.forEach { (key, value) ->
            httpURLConnection.setRequestProperty(key, value)
        }

        httpURLConnection.doOutput = true
        httpURLConnection.doInput = true
        httpURLConnection.connectTimeout = 15000
        // Both timeouts are in milliseconds: 15 s to connect and 201 s to read.
        httpURLConnection.readTimeout = 201 * 1000

        try {
            writeBody(BufferedOutputStream(httpURLConnection.outputStream))

            val response = readResponse(httpURLConnection)

            println("Response: $response")
        } catch (e: Exception) {
            println("Connection Error: $e")
        } finally {
            httpURLConnection.disconnect()
        }
        // The result is "success" whether the request worked or not.
        return "success"
    }

    override fun onPostExecute(result: String?) {
        super.onPostExecute(result)
    }

    private fun writeBody(bufferedOutputStream: BufferedOutputStream) {
        val jsonBody: String = gson.toJson(body)
        val bytes: ByteArray = jsonBody.toByteArray(Charsets.UTF_8)
        bufferedOutputStream.write(bytes, 0, bytes.size)
        // Closing the stream finishes the request body before the response is read.
        bufferedOutputStream.close()
    }

    private fun readResponse(httpURLConnection: HttpURLConnection): String {
        var responseStream: InputStream? = null
        try {
            // Fall back to the error stream when the request failed
            responseStream =
                try {
                    // inputStream throws IOException for HTTP error statuses, so the error body is
                    // read instead. A null errorStream makes !! throw, and doInBackground's catch
                    // then prints that exception.
                    httpURLConnection.inputStream!!
                } catch (e: IOException) {
                    httpURLConnection.errorStream!!
                }
            val reader = BufferedReader(InputStreamReader(responseStream))
            reader.use {
                return it.readText()
            }
        } catch (e: IOException) {
            return "Error: Unable to read response body"
        } finally {
            responseStream?.close()
        }
    }
}

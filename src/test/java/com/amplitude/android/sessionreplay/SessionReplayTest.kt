/*
 * Drives a started replay against Robolectric activities. A screen with password fields and
 * tagged, hidden and zero-height views is used to check the stored meta event and the masked
 * snapshot. Touches, moves, flush against a local RecordingServer, and stop are checked through
 * what the session's current batch holds. Every read goes through storedEvents, which runs on the
 * replay's executor and so sees all work queued before it.
 */
package com.amplitude.android.sessionreplay

import android.app.Activity
import android.text.InputType
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.inspect.ViewListeners
import com.google.gson.JsonParser
import curtains.touchEventInterceptors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testing.RecordingServer
import testing.decodeEvent
import testing.idleMainLooper
import testing.startReplay
import testing.storedEntries
import testing.storedEvents
import testing.texts
import testing.touch
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class SessionReplayTest {
    /**
     * Each child covers one masking or skipping case; idling the main looper lets the layout pass,
     * and with it the snapshot, happen before returning.
     */
    private fun showScreen(): Activity {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(activity).apply { text = "Title" })
            addView(EditText(activity).apply {
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                setText("secret")
            })
            addView(EditText(activity).apply {
                inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
                setText("1234")
            })
            // The amp-mask and amp-block tags select masking and blocking, as the expected texts
            // below show.
            addView(TextView(activity).apply { text = "masked"; tag = "amp-mask" })
            addView(TextView(activity).apply { text = "blocked"; tag = "amp-block" })
            addView(TextView(activity).apply { text = "hidden"; visibility = View.GONE })
            // Zero height puts this view among those the snapshot leaves out.
            addView(TextView(activity).apply { text = "flat" }, ViewGroup.LayoutParams(100, 0))
            addView(Button(activity).apply { text = "Go" })
        })
        idleMainLooper()
        return activity
    }

    @Test
    fun layoutStoresMetaAndMaskedSnapshot() {
        val replay = startReplay("http://127.0.0.1:1/", 7L)
        val activity = showScreen()

        // Only the last two events are checked, since earlier layout passes may have stored pairs
        // of their own.
        val (meta, snapshot) = storedEvents(replay).takeLast(2)
        assertEquals(4, meta["type"].asInt)
        val data = meta["data"].asJsonObject
        // href comes from the window title, and the size from the decor view.
        assertEquals(activity.window.attributes.title.toString(), data["href"].asString)
        assertEquals(activity.window.decorView.width, data["width"].asInt)
        assertEquals(activity.window.decorView.height, data["height"].asInt)

        assertEquals(2, snapshot["type"].asInt)
        // The snapshot nests a document node (type 0) over html and body.
        val document = snapshot["data"].asJsonObject["node"].asJsonObject
        assertEquals(0, document["type"].asInt)
        val html = document["childNodes"].asJsonArray[0].asJsonObject
        val body = html["childNodes"].asJsonArray[0].asJsonObject
        assertEquals(listOf("html", "body"), listOf(html["tagName"].asString, body["tagName"].asString))
        // The decor view is body's first child. Its texts are compared in order, skipping any
        // equal to the activity title, and each masked text keeps its length in stars: secret
        // gives six, 1234 four, masked six.
        val decor = body["childNodes"].asJsonArray[0].asJsonObject
        assertEquals("DecorView", decor["attributes"].asJsonObject["data-view-class"].asString)
        // The passwords and the masked text become stars; blocked, hidden and zero-size views show nothing.
        assertEquals(listOf("Title", "******", "****", "******", "Go"), texts(decor).filter { it != activity.title.toString() })
    }

    @Test
    fun touchesAreRecordedAndMovesAskForSnapshot() {
        val replay = startReplay("http://127.0.0.1:1/", 7L)
        val activity = showScreen()
        val before = storedEvents(replay).size

        // The system reuses each event once dispatched: both touches come in while the executor is busy.
        val busy = CountDownLatch(1)
        // The executor stays held until both touches are dispatched and recycled, so the stored
        // events must hold values copied at dispatch time.
        replay.snapshotExecutor.submit { busy.await() }
        touch(activity, MotionEvent.ACTION_DOWN, 40f, 300f)
        touch(activity, MotionEvent.ACTION_UP, 41f, 302f)
        busy.countDown()
        // drop(before) skips the events from showing the screen, leaving exactly the two touch
        // events.
        val (down, up) = storedEvents(replay).drop(before)
        for ((event, expected) in listOf(down to listOf(7, 40, 300), up to listOf(9, 41, 302))) {
            assertEquals(3, event["type"].asInt)
            val data = event["data"].asJsonObject
            // The down keeps 40,300 and the up 41,302, so each event keeps its own coordinates,
            // with touch phases 7 and 9.
            assertEquals(expected, listOf(data["type"].asInt, data["x"].asInt, data["y"].asInt))
            assertEquals(listOf(2, 2), listOf(data["source"].asInt, data["pointerType"].asInt))
        }
        val delay = up["timestamp"].asLong - down["timestamp"].asLong
        // The up's timestamp must be 1000 to 5000 ms after the down's, though the two were
        // dispatched one right after the other.
        assertTrue("end comes 1000 ms later, was $delay", delay in 1000..5000)

        // A move stores no touch event of its own, only a fresh meta event and full snapshot.
        touch(activity, MotionEvent.ACTION_MOVE, 50f, 310f)
        assertEquals(listOf(4, 2), storedEvents(replay).drop(before + 2).map { it["type"].asInt })
    }

    @Test
    fun flushPostsCurrentBatchThenClearsIt() {
        RecordingServer().use { server ->
            val replay = startReplay(server.url, 7L)
            val activity = showScreen()
            // Read on the executor just before flush, so these are the entries the flush will
            // post.
            val stored = storedEntries(replay)

            replay.flush()
            val request = server.next()
            assertEquals("POST", request.method)
            // The session id travels as the session_id query parameter.
            assertEquals("session_id=7", request.query)
            assertEquals("application/json", request.contentType)
            val posted = JsonParser.parseString(request.body).asJsonObject["events"].asJsonArray
            // Each posted string decodes to the same event as the matching stored entry.
            assertEquals(stored.map(::decodeEvent), posted.map { decodeEvent(it.asString) })
            // This read queues behind the flush task, so it sees the cleared batch.
            assertTrue(storedEntries(replay).isEmpty())

            // Nothing stored: nothing is posted, so the next request holds only the touches.
            replay.flush()
            touch(activity, MotionEvent.ACTION_DOWN, 40f, 300f)
            touch(activity, MotionEvent.ACTION_UP, 40f, 300f)
            replay.flush()
            val touches = JsonParser.parseString(server.next().body).asJsonObject["events"].asJsonArray
            assertEquals(listOf(3, 3), touches.map { decodeEvent(it.asString)["type"].asInt })
        }
    }

    @Test
    fun stopRemovesEveryListener() {
        val replay = startReplay("http://127.0.0.1:1/", 7L)
        val activity = showScreen()
        val decorView = activity.window.decorView
        // After the screen is shown, the decor view is registered with ViewListeners, which hold
        // both its layout and its touch listener.
        val listeners = replay.replayState[decorView] as ViewListeners
        val stored = storedEvents(replay).size

        replay.stop()
        assertTrue(replay.replayState.isEmpty())
        // Checked on the window itself, since replayState is already empty.
        assertTrue(listeners.touchListener !in activity.window.touchEventInterceptors)
        // A layout, a touch and a new activity's root view would each store events if any listener
        // were still registered.
        decorView.requestLayout()
        idleMainLooper()
        touch(activity, MotionEvent.ACTION_DOWN, 40f, 300f)
        Robolectric.buildActivity(Activity::class.java).setup()
        assertEquals(stored, storedEvents(replay).size)
    }
}

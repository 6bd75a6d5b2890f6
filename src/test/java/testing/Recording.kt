package testing

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.WindowManagerGlobal
import com.amplitude.android.sessionreplay.SessionReplay
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import curtains.Curtains
import org.robolectric.Shadows.shadowOf
import server.UploadServer
import java.util.concurrent.Callable

/** The packed entries of the session's current batch, read on the replay's executor. */
fun storedEntries(replay: SessionReplay): List<String> =
    replay.snapshotExecutor.submit(Callable {
        val batches = replay.norlaVoStorage.sessions[replay.sessionId]
        batches?.batches?.get(batches.currentId)?.events?.toList().orEmpty()
    }).get()

fun decodeEvent(entry: String): JsonObject = JsonParser.parseString(UploadServer.decode(entry)).asJsonObject

fun storedEvents(replay: SessionReplay): List<JsonObject> = storedEntries(replay).map(::decodeEvent)

fun idleMainLooper() = shadowOf(Looper.getMainLooper()).idle()

/** Dispatches a one-finger touch on the activity's window, as the system does. */
fun touch(activity: Activity, action: Int, x: Float, y: Float) {
    val now = SystemClock.uptimeMillis()
    val event = MotionEvent.obtain(now, now, action, x, y, 0)
    activity.window.decorView.dispatchTouchEvent(event)
    event.recycle()
}

/** Every textContent in the tree, in document order. */
fun texts(node: JsonElement): List<String> = when {
    node.isJsonArray -> node.asJsonArray.flatMap(::texts)
    node.isJsonObject -> node.asJsonObject.let { o ->
        o["textContent"]?.let { listOf(it.asString) } ?: o["childNodes"]?.let(::texts).orEmpty()
    }
    else -> emptyList()
}

private var curtainsRootViews: ArrayList<View>? = null

/**
 * Robolectric makes a new WindowManagerGlobal for every test, while curtains keeps watching the
 * root views list of the first one it saw. Hands that list, emptied, to this test's
 * WindowManagerGlobal, then starts a replay. Tests that start or stop a replay come here first.
 */
fun startReplay(serverUrl: String, sessionId: Long): SessionReplay {
    Curtains.rootViews
    val field = WindowManagerGlobal::class.java.getDeclaredField("mViews").apply { isAccessible = true }
    val global = WindowManagerGlobal.getInstance()
    @Suppress("UNCHECKED_CAST")
    val watched = curtainsRootViews ?: (field.get(global) as ArrayList<View>).also { curtainsRootViews = it }
    if (field.get(global) !== watched) {
        watched.clear()
        field.set(global, watched)
    }
    return SessionReplay(serverUrl, sessionId).apply { start() }
}

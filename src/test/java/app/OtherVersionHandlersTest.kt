/*
 * Registers the norlavo and replay touch listeners, and the decor-view lambda, directly on a
 * replay that was never started. Checks the events each one stores for a touch pair or a layout
 * pass.
 */
package app

import android.app.Activity
import android.view.MotionEvent
import app.norlavo.DecorViewAttachLambda
import app.norlavo.GlobalLayoutState
import com.amplitude.android.sessionreplay.SessionReplay
import curtains.OnTouchEventListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testing.idleMainLooper
import testing.storedEvents
import testing.touch

/** The handlers from other versions of the code work once a caller registers them. */
@RunWith(RobolectricTestRunner::class)
class OtherVersionHandlersTest {
    /**
     * Never started, so only the listeners a test registers record anything, and nothing here ever
     * posts to this URL.
     */
    private val replay = SessionReplay("http://127.0.0.1:1/", 3L)
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun assertTouchesStored(listener: OnTouchEventListener) {
        replay.addTouchListener(activity.window, listener)
        touch(activity, MotionEvent.ACTION_DOWN, 12f, 34f)
        touch(activity, MotionEvent.ACTION_UP, 12f, 34f)
        val events = storedEvents(replay)
        // Each touch becomes one incremental-snapshot event (3), and the data types 7 and 9 are
        // TouchStart and TouchEnd.
        assertEquals(listOf(3, 3), events.map { it["type"].asInt })
        val data = events.map { it["data"].asJsonObject }
        assertEquals(listOf(7, 9), data.map { it["type"].asInt })
        for (touch in data) {
            // Source 2 and pointer type 2 are MouseInteraction and Touch; the coordinates 12 and
            // 34 pass through unchanged.
            assertEquals(listOf(2, 2, 12, 34), listOf("source", "pointerType", "x", "y").map { touch[it].asInt })
        }
    }

    @Test
    fun norlavoTouchListenerStoresTouches() = assertTouchesStored(app.norlavo.SessionTouchListener(replay))

    @Test
    fun replayTouchListenerStoresTouches() = assertTouchesStored(app.replay.SessionTouchListener(replay))

    @Test
    fun decorViewAttachLambdaSnapshotsOnLayout() {
        val decorView = activity.window.decorView
        // Invoking the lambda on the decor view records a GlobalLayoutState for that view in
        // replayState.
        DecorViewAttachLambda(replay).invoke(decorView)
        assertTrue(replay.replayState[decorView] is GlobalLayoutState)

        decorView.requestLayout()
        idleMainLooper()
        // One layout pass stores a meta event (4) followed by a full snapshot (2).
        assertEquals(listOf(4, 2), storedEvents(replay).map { it["type"].asInt })
    }
}

package example

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.text.InputType
import android.view.MotionEvent
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.amplitude.android.sessionreplay.SessionReplay
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.UploadServer

/** A small screen of a host app: a title, a password field holding text, and a button. */
class ExampleActivity : Activity() {
    lateinit var button: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        button = Button(this).apply { text = "Sign in" }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(this@ExampleActivity).apply { text = "Welcome back" })
            addView(EditText(this@ExampleActivity).apply {
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                setText("hunter2")
            })
            addView(button)
        })
    }
}

/**
 * Runs the library in its host, with Robolectric as the Android app: records the screen and a tap
 * on the button, uploads them to the upload server stand-in, which prints what it decodes.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleApp {
    @Test
    fun run() {
        val server = UploadServer()
        val replay = SessionReplay(server.url, System.currentTimeMillis())
        replay.start()
        val activity = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val location = IntArray(2)
        activity.button.getLocationOnScreen(location)
        val x = location[0] + activity.button.width / 2f
        val y = location[1] + activity.button.height / 2f
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val now = SystemClock.uptimeMillis()
            val event = MotionEvent.obtain(now, now, action, x, y, 0)
            activity.window.decorView.dispatchTouchEvent(event)
            event.recycle()
        }

        replay.flush()
        val deadline = System.currentTimeMillis() + 20_000
        while (server.received.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
        }
        replay.stop()
        server.stop()
        check(server.received.isNotEmpty()) { "the upload server received nothing" }
    }
}

package session.replay.snapshot

import com.google.gson.annotations.SerializedName

/**
 * Base of the recorded events; data is the event's payload.
 */
open class Event(
    @SerializedName("type")
    private val type: Int,
    @SerializedName("timestamp")
    private val timestamp: Long,
    @SerializedName("data")
    private val data: Any,
)

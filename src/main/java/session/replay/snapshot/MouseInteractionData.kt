package session.replay.snapshot

import com.google.gson.annotations.SerializedName

/**
 * One pointer's touch: its id, touch phase, raw position, pointer type and source.
 */
class MouseInteractionData(
    @SerializedName("id")
    private val id: Int,
    @SerializedName("type")
    private val type: Int,
    @SerializedName("x")
    private val x: Int,
    @SerializedName("y")
    private val y: Int,
    @SerializedName("pointerType")
    private val pointerType: Int,
    @SerializedName("source")
    private val source: Int,
)

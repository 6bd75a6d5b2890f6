/*
 * Base for serialized messages carrying a type code, a timestamp and a payload, which Gson writes
 * under the annotated names; it also holds the static id that Counter.next advances.
 */
package app.html;

import com.google.gson.annotations.SerializedName;

public abstract class Message {
    public static final Counter counter = new Counter();

    /**
     * Ids start at 5000, so the first Counter.next call returns 5001.
     */
    private static int currentId = 5000;

    private final @SerializedName(value = "type") int type;

    private final @SerializedName(value = "timestamp") long timestamp;

    private final @SerializedName(value = "data") Object data;

    public Message(int type, long timestamp, Object data) {
        this.type = type;
        this.timestamp = timestamp;
        this.data = data;
    }

    public static final void setCurrentId(int currentId) {
        Message.currentId = currentId;
    }

    public static final int getCurrentId() {
        return currentId;
    }
}

/*
 * Base for serialized commands carrying an id and a type code, with a class-wide delay that
 * callers can read and change through the static accessors.
 */
package app.html;

import com.google.gson.annotations.SerializedName;

public abstract class Command {
    public static final CommandDefaults defaults = new CommandDefaults();

    private static int delay;

    private final @SerializedName(value = "id") int id;

    private final @SerializedName(value = "type") int type;

    public Command(int id, int type) {
        this.id = id;
        this.type = type;
    }

    public static final void setDelay(int delay) {
        Command.delay = delay;
    }

    public static final int getDelay() {
        return delay;
    }

    static {
        // Runs once when the class loads, so getDelay returns 500 until setDelay changes it.
        delay = 500;
    }
}

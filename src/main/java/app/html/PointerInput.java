/*
 * Immutable pointer event record whose fields Gson writes under the annotated names, with the
 * constructor storing each argument as given.
 */
package app.html;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class PointerInput {
    private final @SerializedName(value = "id") int id;

    private final @SerializedName(value = "type") int type;

    private final @SerializedName(value = "x") int x;

    private final @SerializedName(value = "y") int y;

    private final @SerializedName(value = "source") int source;

    private final @SerializedName(value = "pointerType") int pointerType;

    private final @SerializedName(value = "positions") List<Object> positions;

    /**
     * The raw List parameter accepts a list of any element type for positions, and that list
     * reference is kept as the field rather than copied here.
     */
    public PointerInput(int id, int type, int x, int y, int source, int pointerType, List positions) {
        this.id = id;
        this.type = type;
        this.x = x;
        this.y = y;
        this.source = source;
        this.pointerType = pointerType;
        this.positions = positions;
    }
}

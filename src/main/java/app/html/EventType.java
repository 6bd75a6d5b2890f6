package app.html;

public enum EventType {
    IncrementalSnapshot(3),
    Meta(4);

    private final int value;

    EventType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}

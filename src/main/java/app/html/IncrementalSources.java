package app.html;

public enum IncrementalSources {
    MouseInteraction(2);

    private final int value;

    IncrementalSources(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}

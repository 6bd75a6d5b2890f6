package app.html;

public enum TouchType {
    TouchStart(7),
    TouchEnd(9);

    private final int value;

    TouchType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}

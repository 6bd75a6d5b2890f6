package app.html;

public enum PointerType {
    Touch(2);

    private final int value;

    PointerType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}

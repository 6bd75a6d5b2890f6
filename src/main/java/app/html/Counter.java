package app.html;

public final class Counter {
    // Advances the shared id counter and returns the new value.
    public static int next() {
        // With the initial value 5000, the first call returns 5001.
        Message.setCurrentId(Message.getCurrentId() + 1);
        return Message.getCurrentId();
    }
}

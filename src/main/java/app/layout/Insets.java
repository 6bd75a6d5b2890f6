/*
 * Immutable edge insets in top, left, bottom, right order, where each side is a boxed Integer and
 * may be null.
 */
package app.layout;

public final class Insets {
    public final Integer top;
    public final Integer left;
    public final Integer bottom;
    public final Integer right;

    public Insets(Integer top, Integer left, Integer bottom, Integer right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }
}

package app.insets;

/**
 * A root view that hands the window insets it receives to each added listener.
 */
public interface InsetsContainer {
    void addListener(InsetsListener listener);
}

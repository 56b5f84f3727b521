package listener;

/**
 * Hears of a new colour in a picker; fromUser is false when the colour was set from code.
 */
public interface ColorChangeListener {

    void onColorChanged(int color, boolean fromUser);
}

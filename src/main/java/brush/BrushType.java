package brush;

/**
 * The six doodle brushes, in the order the brush bar shows them.
 */
public enum BrushType {
    PENCIL,
    LINE,
    MARK,
    LINE_DASH,
    LINE_LIGHT,
    ERASER
}

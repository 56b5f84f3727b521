package com.prisario.richeditorlibrary.editor;

/**
 * Small checks the note screen and the PDF export share.
 */
public class EditorUtils {

    /**
     * True when the note searched by controller holds no text at all.
     */
    public static boolean isEmptyContent(AudioPlayerController controller) {
        return controller == null || !controller.hasText();
    }

    public static String formatDuration(long durationMs) {
        return EditTextUtils.formatDuration(durationMs);
    }
}

/*
 * Runs on the chip layout's thread with the titles gathered by LabelLoader, adds the unused preset
 * chips, then puts focus in the label input.
 */
package ui.dialog2;

import java.util.Set;

class LabelListUpdater implements Runnable {
    final LabelLoader loader;
    final Set titles;

    LabelListUpdater(LabelLoader labelLoader, Set set) {
        this.loader = labelLoader;
        this.titles = set;
    }

    public void run() {
        this.loader.dialog.fillPresetLabels(this.loader.inflater, this.loader.layout, this.titles);
        this.loader.dialog.editText.requestFocus();
    }
}

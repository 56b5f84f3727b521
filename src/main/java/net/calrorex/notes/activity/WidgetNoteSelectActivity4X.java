/*
 * Inherits everything from WidgetNoteSelectActivity, changing only getListMode to report 1.
 */
package net.calrorex.notes.activity;

public class WidgetNoteSelectActivity4X extends WidgetNoteSelectActivity {

	protected int getListMode() {
		return 1;
	}
}

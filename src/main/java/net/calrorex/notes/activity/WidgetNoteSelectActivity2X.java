/*
 * Inherits everything from WidgetNoteSelectActivity, changing only getListMode to report 0.
 */
package net.calrorex.notes.activity;

public class WidgetNoteSelectActivity2X extends WidgetNoteSelectActivity {

	protected int getListMode() {
		return 0;
	}
}

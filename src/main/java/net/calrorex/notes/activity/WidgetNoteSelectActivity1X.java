/*
 * Inherits everything from WidgetNoteSelectActivity, changing only getListMode to report 2.
 */
package net.calrorex.notes.activity;

public class WidgetNoteSelectActivity1X extends WidgetNoteSelectActivity {

	protected int getListMode() {
		return 2;
	}
}

/*
 * Builds a plain-text dump of the notes and writes it to a file at a given path. buildNotesText
 * first writes the notes that have no label mapping, then writes each label as a header line
 * followed by that label's notes. appendNoteText formats every note the same way: its modified
 * time, its plain text, then a blank line. exportNotes creates the file first and returns whatever
 * the string write reports.
 */
package app.util;

import android.content.Context;
import android.text.format.DateFormat;

import com.prisario.richeditorlibrary.editor.RichTextUtils;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.notes.dao.LabelDao;
import app.notes.dao.NoteDao;

import app.common.FileUtils;
import app.common.IoUtils;

import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.NoteMap;

import note.reminder.notepad.notebook.R;

public class NoteExporter {
	private static void appendNoteText(Note note, String format, StringBuilder builder) {
		builder.append(DateFormat.format(format, note.getModifiedDate()));
		builder.append("\n");
		builder.append(RichTextUtils.toPlainText(note.getData()));
		builder.append("\n\n");
	}

	private static String buildNotesText(Context context) {
		String format = context.getString(R.string.format_datetime_mdhm);
		StringBuilder builder = new StringBuilder();

		List<Label> allLabels = LabelDao.getInstance().getAllLabels();
		List<NoteMap> allNoteMaps = LabelDao.getInstance().getAllNoteMaps();

		List<Note> allNotes = NoteDao.getInstance().queryNotesByLabel(Label.ALL_NOTE);
		// Ids of every note that appears in any label mapping, so the next loop writes only
		// unlabeled notes and labeled notes appear only under their label headers.
		Set<Long> noteIdSet = new HashSet<>();
		for (NoteMap noteMap : allNoteMaps) {
			noteIdSet.add(noteMap.getNoteId());
		}

		for (Note note : allNotes) {
			if (noteIdSet.contains(note.getId())) {
				continue;
			}
			appendNoteText(note, format, builder);
		}

		for (Label label : allLabels) {
			// A label with an id above zero gets a "-title (modified time)" header. Any other id
			// gets a plain dash rule instead, and its notes still follow.
			if (label.getId() > 0) {
				builder.append("-");
				builder.append(label.getTitle());
				builder.append(" (")
						.append(DateFormat.format(format, label.getModifiedDate()))
						.append(")");
			} else {
				builder.append("--------------------");
			}
			builder.append("\n\n");
			List<Note> labelNotes = NoteDao.getInstance().queryNotesByLabel(label);
			for (Note note : labelNotes) {
				appendNoteText(note, format, builder);
			}
		}
		return builder.toString();
	}

	public static boolean exportNotes(Context context, String path) {
		File file = new File(path);
		FileUtils.createFile(path, true);
		return IoUtils.writeString(buildNotesText(context), file);
	}
}

/*
 * Builds a note with one of each block type the tests cover: title, styled text, checked and
 * unchecked items, a doodle image, a plain image, video, audio, file and divider. The first test
 * writes the note out, reads it back and compares it field by field; it also checks that
 * unparsable input yields an empty list. The second test checks that parse groups runs of images
 * and videos into group rows and that writing the grouped rows gives back the same string. It also
 * checks that emptied groups are dropped when encoding for save.
 */
package com.prisario.richeditorlibrary.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.entity.FileEntity;
import com.prisario.richeditorlibrary.editor.entity.ImageEntity;
import com.prisario.richeditorlibrary.editor.entity.VideoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NoteRawJsonUtilTest {

    private static DataEntity text(DataType type, String text, String span) {
        DataEntity entity = new DataEntity(type);
        entity.setText(text);
        entity.setSpan(span);
        return entity;
    }

    private static List<DataEntity> fullNote() {
        List<DataEntity> note = new ArrayList<>();
        note.add(text(DataType.TEXT_TITLE, "Trip", ""));
        note.add(text(DataType.TEXT, "Pack light\nBook hotel", "bold/0/4/34,fontColor/5/10/34/-65536,"));
        DataEntity done = text(DataType.TEXT_CHECK, "Passport", "");
        done.setChecked(true);
        note.add(done);
        note.add(text(DataType.TEXT_CHECK, "Tickets", "italic/0/7/34,"));
        ImageEntity doodle = new ImageEntity("/img/a.png");
        doodle.penPath = "/img/a_pen.png";
        doodle.doodleBg = "bg_paper";
        doodle.doodleImage = "/img/a_sticker.png";
        doodle.timestamp = 1700000000000L;
        // The doodle fields make this image read back as a doodle, which is checked at index 4
        // below.
        note.add(doodle.build());
        note.add(new ImageEntity("/img/b.jpg").build());
        note.add(new VideoEntity("/video/c.mp4", "c.mp4", 2048L).build());
        DataEntity audio = new DataEntity(DataType.AUDIO);
        audio.setMediaPath("/audio/d.m4a");
        audio.setMediaDuration(61000L);
        note.add(audio);
        note.add(new FileEntity("/file/e.pdf", "e.pdf", 4096L).build());
        note.add(new DataEntity(DataType.DIVIDER));
        return note;
    }

    @Test
    public void noteIsWrittenToItsDataStringAndReadBackEqual() {
        List<DataEntity> note = fullNote();
        // The note is written and then read back, so every field compared below must survive the
        // string form unchanged.
        List<DataEntity> read = NoteRawJsonUtil.fromJson(NoteRawJsonUtil.toJson(note));
        assertEquals(note.size(), read.size());
        for (int i = 0; i < note.size(); i++) {
            DataEntity a = note.get(i);
            DataEntity b = read.get(i);
            assertEquals(a.getType(), b.getType());
            assertEquals(a.getText(), b.getText());
            assertEquals(a.getSpan(), b.getSpan());
            assertEquals(a.isChecked(), b.isChecked());
            assertEquals(a.getMediaPath(), b.getMediaPath());
            assertEquals(a.getMediaTitle(), b.getMediaTitle());
            assertEquals(a.getMediaSize(), b.getMediaSize());
            assertEquals(a.getMediaDuration(), b.getMediaDuration());
            assertEquals(a.getMediaTimestamp(), b.getMediaTimestamp());
            assertEquals(a.getDoodlePath(), b.getDoodlePath());
            assertEquals(a.getDoodleBackground(), b.getDoodleBackground());
            assertEquals(a.getDoodleSticker(), b.getDoodleSticker());
        }
        assertTrue(read.get(4).isDoodle());
        // Rebuilding image entities from both blocks compares the doodle image as a whole, beyond
        // the individual getters above.
        assertEquals(new ImageEntity(note.get(4)), new ImageEntity(read.get(4)));
        assertTrue(NoteRawJsonUtil.fromJson("not json").isEmpty());
    }

    @Test
    public void consecutiveImagesAndVideosAreGroupedAndFlattenedBack() {
        List<DataEntity> flat = fullNote();
        // A trailing image after the divider forms a group of its own, which becomes the last of
        // the ten rows.
        flat.add(new ImageEntity("/img/f.jpg").build());
        String data = NoteRawJsonUtil.toJson(flat);

        List<DataEntity> rows = NoteRawJsonUtil.parse(data);
        // title, text, 2 checks, [2 images], [video], audio, file, divider, [image]
        assertEquals(10, rows.size());
        // Row 4 groups a.png and b.jpg, the two images that sit next to each other in the note.
        DataEntity images = rows.get(4);
        assertTrue(images.isImage() && images.isGroup());
        assertEquals(2, images.getChildSize());
        assertEquals("/img/b.jpg", images.getChildList().get(1).getMediaPath());
        assertTrue(rows.get(5).isVideo() && rows.get(5).getChildSize() == 1);
        // Audio at row 6 is not grouped; only images and videos are.
        assertFalse(rows.get(6).isGroup());
        assertEquals(1, rows.get(9).getChildSize());

        // Writing the grouped rows yields the original string, so grouping is flattened back out
        // on write.
        assertEquals(data, NoteRawJsonUtil.toJson(rows));
        images.removeChild(0);
        images.removeChild(0);
        assertTrue(images.isEmptyGroup());
        // With both children removed, the group adds nothing when encoded. So the saved list has
        // 10 blocks, two fewer than the 12 in the flat list.
        assertEquals(flat.size() - 2, NoteRawJsonUtil.encodeForSave(rows).size());
    }
}

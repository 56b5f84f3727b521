/*
 * Header settings for each PDF page: the base text style plus the header position, the cover
 * bitmap and the formatted modified date.
 */
package note.export;

import android.graphics.Bitmap;

public class HeaderStyle extends TextStyle2 {
    public int left;
    public int top;
    public Bitmap bitmap;
    public String modifiedDate;

    public HeaderStyle(TextStyle2 style) {
        super(style);
    }
}

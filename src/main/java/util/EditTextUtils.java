package util;

import android.content.res.ColorStateList;
import android.text.InputFilter;
import android.widget.EditText;

import androidx.core.view.ViewCompat;

public class EditTextUtils {

    /**
     * The text as a String, never null; trim drops leading and trailing whitespace.
     */
    public static String getText(EditText editText, boolean trim) {
        String text = editText.getText() == null ? "" : editText.getText().toString();
        return trim ? text.trim() : text;
    }

    public static void setMaxLength(EditText editText, int maxLength) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public static void applyStyle(EditText editText, int textColor, int hintColor) {
        editText.setTextColor(textColor);
        editText.setHintTextColor(hintColor);
    }

    /**
     * Text in textColor over an underline tinted tintColor.
     */
    public static void applyTint(EditText editText, int textColor, int tintColor) {
        editText.setTextColor(textColor);
        ViewCompat.setBackgroundTintList(editText, ColorStateList.valueOf(tintColor));
    }
}

package app.util;

import android.content.SharedPreferences;
import android.widget.TextView;

/** Small shared helpers: text length of a view, indexed preference lookup, string builder start. */
public final class TextLengthUtils {
    private TextLengthUtils() {
    }

    /** Length of the view's current text. */
    public static int textLength(TextView view) {
        return view.getText().length();
    }

    /** The string stored under index followed by key, e.g. (prefs, 1, "ID", "") reads "1ID". */
    public static String getIndexedString(SharedPreferences prefs, int index, String key, String defValue) {
        return prefs.getString(index + key, defValue);
    }

    /** A new StringBuilder holding text. */
    public static StringBuilder newStringBuilder(String text) {
        return new StringBuilder(text);
    }
}

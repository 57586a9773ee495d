/*
 * Limits input to digits and '+'. If every inserted character passes, it returns null so the edit
 * is kept as typed; otherwise it returns the text with all other characters removed.
 */
package app.ui2;

import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;

import java.util.regex.Pattern;

public final class PhoneInputFilter implements InputFilter {
    public static final PhoneInputFilter INSTANCE = new PhoneInputFilter();
    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String sourceText = String.valueOf(source);
        int index = start;
        while (true) {
            if (index >= end) {
                return null;
            }
            if (!Pattern.compile("[0123456789+]").matcher(String.valueOf(source.charAt(index))).matches()) {
                Log.d("Test", "invalid");
                // The whole source is cleaned, so pasting "12-34" inserts "1234".
                return sourceText.replaceAll("[^0-9+]", "");
            }
            index++;
        }
    }
}

package app.ui2;

import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;

import java.util.regex.Pattern;

public final class PhoneInputFilter implements InputFilter {
    public static final PhoneInputFilter INSTANCE = new PhoneInputFilter();
    @Override
    public final CharSequence filter(CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4) {
        String stringAt = String.valueOf(charSequence);
        int i5 = i;
        // Returns null, which keeps the input as typed, when every inserted character is a digit
        // or '+'. Otherwise returns the whole source with all other characters removed, so "+1
        // (555)" becomes "+1555".
        while (true) {
            if (i5 >= i2) {
                return null;
            }
            if (!Pattern.compile("[0123456789+]").matcher(String.valueOf(charSequence.charAt(i5))).matches()) {
                Log.d("Test", "invalid");
                return stringAt.replaceAll("[^0-9+]", "");
            }
            i5++;
        }
    }
}

/*
 * Base watcher shared by the four PIN fields: it ignores the before and during callbacks and,
 * after each edit, runs the step given to its constructor when the field holds exactly one
 * character.
 */
package app.ui.support;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A PIN field's watcher: once the field holds its one digit, the next step runs.
 */
public class PinFieldWatcher implements TextWatcher {
    public final Runnable next;

    public PinFieldWatcher(Runnable next) {
        this.next = next;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Exactly one, so clearing the field or reaching two characters does not run the step
        // again.
        if (s.length() == 1) {
            next.run();
        }
    }
}

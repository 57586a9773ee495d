/*
 * Attaches to the include-message switch a listener whose callback does nothing, so flipping the
 * switch changes no state and starts no work.
 */
package app.chat;

import android.widget.CompoundButton;

/**
 * Change listener of the "include message" switch. ChatFragment reads the switch itself when the
 * chat is opened, so nothing more is needed here.
 */
public final class IncludeMessageCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public IncludeMessageCheckedListener(ChatFragment fragment) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }
}

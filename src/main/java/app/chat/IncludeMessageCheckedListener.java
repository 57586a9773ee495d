package app.chat;

import android.util.Log;
import android.widget.CompoundButton;

/**
 * Change listener of the "include message" switch. ChatFragment reads the switch itself when the
 * chat is opened, so this only logs the new state.
 */
public final class IncludeMessageCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final ChatFragment fragment;

    public IncludeMessageCheckedListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.d("IncludeMessage", String.valueOf(isChecked));
    }
}

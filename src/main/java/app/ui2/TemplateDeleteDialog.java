/*
 * A Dialog whose texts and click listeners are plain public fields that onCreate reads once, so
 * callers set them through the setters or directly before the dialog is first shown. onCreate then
 * inflates the confirm layout without a window title and binds each button to its text and
 * listener.
 */
package app.ui2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lorverio.whatsus.R;

/**
 * The app's confirm dialog: a title, a message, a positive button and a negative one. DialogSetup
 * fills the negative button's text and listener the same way setNegativeButton does.
 */
public class TemplateDeleteDialog extends Dialog {
    public String title;
    public String message;
    public String positiveText;
    public View.OnClickListener positiveListener;
    public String negativeText;
    public View.OnClickListener negativeListener;

    public TemplateDeleteDialog(Context context) {
        super(context);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because the window rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.confirm_dialog_layout);
        ((TextView) findViewById(R.id.tvDialogTitle)).setText(title);
        ((TextView) findViewById(R.id.tvDialogMessage)).setText(message);
        // Nothing in this class dismisses the dialog, so each button's listener decides whether it
        // closes; a null listener leaves that button with no click action.
        bind((Button) findViewById(R.id.btnDialogPositive), positiveText, positiveListener);
        bind((Button) findViewById(R.id.btnDialogNegative), negativeText, negativeListener);
    }

    private static void bind(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
    }
}

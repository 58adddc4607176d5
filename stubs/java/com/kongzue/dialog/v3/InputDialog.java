// Stand-in for Kongzue DialogV3 (com.kongzue.dialog.v3.InputDialog): a message with a text field.
package com.kongzue.dialog.v3;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

/**
 * An AlertDialog with an EditText; the OK listener gets what was typed and the dialog closes
 * unless it returns true.
 */
public class InputDialog extends BaseDialog {

    private EditText input;
    private OnInputDialogButtonClickListener onOkButtonClickListener;

    private InputDialog(AppCompatActivity context) {
        super(context);
    }

    public static InputDialog show(AppCompatActivity context, CharSequence title, CharSequence message,
                                   CharSequence okButton, CharSequence cancelButton) {
        final InputDialog inputDialog = new InputDialog(context);
        inputDialog.input = new EditText(context);
        inputDialog.input.setSingleLine(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(inputDialog.input);
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        if (okButton != null) {
            builder.setPositiveButton(okButton, null);
        }
        if (cancelButton != null) {
            builder.setNegativeButton(cancelButton, null);
        }
        AlertDialog alert = builder.create();
        inputDialog.showDialog(alert);
        Button ok = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        if (ok != null) {
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnInputDialogButtonClickListener listener = inputDialog.onOkButtonClickListener;
                    String text = inputDialog.input.getText().toString();
                    if (listener == null || !listener.onClick(inputDialog, v, text)) {
                        inputDialog.doDismiss();
                    }
                }
            });
        }
        return inputDialog;
    }

    public InputDialog setOnOkButtonClickListener(OnInputDialogButtonClickListener listener) {
        onOkButtonClickListener = listener;
        return this;
    }
}

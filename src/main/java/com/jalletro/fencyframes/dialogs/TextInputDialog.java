/*
 * Callers set the target view and listener, then call show. Both fields are read only when OK is
 * pressed, so changes made while the dialog is open still take effect.
 */
package com.jalletro.fencyframes.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

/**
 * Asks for a line of text; OK hands the target view and the text to the listener.
 */
public class TextInputDialog {

    /** Receives the text entered for a view. */
    public interface TextListener {
        void setTextOnView(View view, String text);
    }

    private final Context context;
    private View targetView;
    private TextListener textListener;

    public TextInputDialog(Context context) {
        this.context = context;
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    public void setTextListener(TextListener textListener) {
        this.textListener = textListener;
    }

    public void show() {
        // A fresh EditText for each show, so earlier text never carries over between dialogs.
        final EditText input = new EditText(context);
        new AlertDialog.Builder(context)
                .setTitle("Add Text")
                .setView(input)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a listener, OK just closes the dialog; targetView is passed as
                        // is, which is null if it was never set.
                        if (textListener != null) {
                            textListener.setTextOnView(targetView, input.getText().toString());
                        }
                    }
                })
                .show();
    }
}

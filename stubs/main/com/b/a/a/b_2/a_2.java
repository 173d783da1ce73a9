// Stand-in for a styled-dialog builder library (obfuscated name com.b.a.a.b_2.a_2, not served
// here). It hands everything on to material-dialogs' MaterialDialog.Builder; the header image
// and the message go into the dialog's custom view.
package com.b.a.a.b_2;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

public class a_2 {

    private final Context context;
    private final MaterialDialog.Builder builder;
    private int headerRes;
    private CharSequence message;

    public a_2(Context context) {
        this.context = context;
        builder = new MaterialDialog.Builder(context);
    }

    /** Header image. */
    public a_2 b(int drawableRes) {
        headerRes = drawableRes;
        return this;
    }

    /** Icon. */
    public a_2 a(int drawableRes) {
        builder.iconRes(drawableRes);
        return this;
    }

    /** Cancelable. */
    public a_2 a(boolean cancelable) {
        builder.cancelable(cancelable);
        return this;
    }

    /** Title. */
    public a_2 a(CharSequence title) {
        builder.title(title);
        return this;
    }

    /** Message. */
    public a_2 b(CharSequence text) {
        message = text;
        return this;
    }

    /** Positive button text. */
    public a_2 c(CharSequence text) {
        builder.positiveText(text);
        return this;
    }

    /** Negative button text. */
    public a_2 d(CharSequence text) {
        builder.negativeText(text);
        return this;
    }

    /** Positive button callback. */
    public a_2 a(MaterialDialog.SingleButtonCallback callback) {
        builder.onPositive(callback);
        return this;
    }

    /** Negative button callback. */
    public a_2 b(MaterialDialog.SingleButtonCallback callback) {
        builder.onNegative(callback);
        return this;
    }

    /** Builds and shows the dialog. */
    public MaterialDialog b() {
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        if (headerRes != 0) {
            ImageView header = new ImageView(context);
            header.setAdjustViewBounds(true);
            header.setImageResource(headerRes);
            body.addView(header);
        }
        TextView messageView = new TextView(context);
        messageView.setText(message);
        body.addView(messageView);
        return builder.customView(body, true).show();
    }
}

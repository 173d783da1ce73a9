// Stand-in for the MaterialStyledDialogs library's dialog builder (not served here). It hands
// everything on to material-dialogs' MaterialDialog.Builder; the header image and the description
// go into the dialog's custom view.
package com.github.javiersantos.materialstyleddialogs;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

public class MaterialStyledDialog {

    private MaterialStyledDialog() {
    }

    public static class Builder {

        private final Context context;
        private final MaterialDialog.Builder builder;
        private int headerRes;
        private CharSequence description;

        public Builder(Context context) {
            this.context = context;
            builder = new MaterialDialog.Builder(context);
        }

        public Builder setHeaderDrawable(Integer drawableRes) {
            headerRes = drawableRes;
            return this;
        }

        public Builder setIcon(Integer drawableRes) {
            builder.iconRes(drawableRes);
            return this;
        }

        public Builder setCancelable(Boolean cancelable) {
            builder.cancelable(cancelable);
            return this;
        }

        public Builder setTitle(String title) {
            builder.title(title);
            return this;
        }

        public Builder setDescription(String text) {
            description = text;
            return this;
        }

        public Builder setPositiveText(String text) {
            builder.positiveText(text);
            return this;
        }

        public Builder setNegativeText(String text) {
            builder.negativeText(text);
            return this;
        }

        public Builder onPositive(MaterialDialog.SingleButtonCallback callback) {
            builder.onPositive(callback);
            return this;
        }

        public Builder onNegative(MaterialDialog.SingleButtonCallback callback) {
            builder.onNegative(callback);
            return this;
        }

        /** Builds and shows the dialog. */
        public MaterialDialog show() {
            LinearLayout body = new LinearLayout(context);
            body.setOrientation(LinearLayout.VERTICAL);
            // Without a header drawable this stub shows no header at all, unlike
            // MaterialStyledDialogs, which draws a coloured header by default.
            if (headerRes != 0) {
                ImageView header = new ImageView(context);
                header.setAdjustViewBounds(true);
                header.setImageResource(headerRes);
                body.addView(header);
            }
            TextView descriptionView = new TextView(context);
            descriptionView.setText(description);
            body.addView(descriptionView);
            // The header image and description sit in a plain scrolling custom view, not in the
            // library's styled layout.
            return builder.customView(body, true).show();
        }
    }
}

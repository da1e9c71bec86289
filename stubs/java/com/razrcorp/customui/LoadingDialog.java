// Stands in for the maker's private UI kit (com.razrcorp.customui), not served. Despite its name
// this is the kit's "read more" text helper, the same as the app's commonclasses.ReadMoreText.
package com.razrcorp.customui;

import android.content.Context;
import android.widget.TextView;

import com.jalvovex.florasaini.commonclasses.ReadMoreText;

public class LoadingDialog extends ReadMoreText {

    protected LoadingDialog(ReadMoreText.Builder builder) {
        super(builder);
    }

    public void attach(TextView textView, String text) {
        applyText(textView, text);
    }

    public void setText(TextView textView, String text) {
        applyText(textView, text);
    }

    public static class Builder extends ReadMoreText.Builder {

        public Builder(Context context) {
            super(context);
        }

        @Override
        public LoadingDialog build() {
            return new LoadingDialog(this);
        }
    }
}

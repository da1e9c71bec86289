/*
 * Makes the first case-insensitive match of a phrase in a string an underlined, colored link that
 * calls a callback when tapped. It wraps the text in a SpannableString, covers the match with an
 * anonymous ClickableSpan, and then installs LinkMovementMethod.
 */
package com.jalvovex.florasaini.utils

import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.jalvovex.florasaini.R
import com.jalvovex.florasaini.RazrApplication

object ClickableSpanHelper {
     @JvmStatic
     fun applyClickableSpan(
        text: String,
        clickablePart: String,
        textView: TextView,
        onClickListener: () -> Unit,color: Int
    ) {
        val spannableString = SpannableString(text)

        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Cancels input still queued for the widget, such as a pending long press, before
                // the callback runs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    widget.cancelPendingInputEvents()
                }
                onClickListener.invoke()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
                // color is a color resource id, and 0 falls back to R.color.white.
                if(color !=0)
                    ds.color = ContextCompat.getColor(RazrApplication.getAppContext(), color)
                else
                    ds.color = ContextCompat.getColor(RazrApplication.getAppContext(), R.color.white)
            }
        }

        // Only the first match gets the span. For example, "Read Terms" with "terms" gives the
        // range 5 to 10.
        val startIndex = text.indexOf(clickablePart, ignoreCase = true)
        val endIndex = startIndex + clickablePart.length
        spannableString.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        textView.text = spannableString
        // Without this, the TextView never routes taps to the span.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}

/*
 * Builds the text shown for an element. An unpaid element, or a null one, shows just its title,
 * which is empty when missing. A paid one shows label, a space, then the title, and only the
 * label's characters get the size, orange background and white text.
 */
package com.fenralia.app.model.news

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import org.json.JSONObject

/** An element's title; a paid element ("is_pay" 1) gets the paid label in front of it. */
fun payTips(element: JSONObject?, context: Context, label: String, textSizePx: Float, radiusPx: Int): CharSequence {
    val title = element?.optString("title").orEmpty()
    if (element?.optInt("is_pay") != 1) return title
    val text = SpannableStringBuilder(label).append(" ").append(title)
    // With label "Pay" and title "News", the spans cover indexes 0 to 3 of "Pay News".
    text.setSpan(AbsoluteSizeSpan(textSizePx.toInt()), 0, label.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    text.setSpan(BackgroundColorSpan(Color.parseColor("#FF9800")), 0, label.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    text.setSpan(ForegroundColorSpan(Color.WHITE), 0, label.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return text
}

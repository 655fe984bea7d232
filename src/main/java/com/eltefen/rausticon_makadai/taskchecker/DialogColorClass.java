package com.eltefen.rausticon_makadai.taskchecker;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class DialogColorClass {

    /**
     * Applies the given color to the whole title of a dialog.
     *
     * @param title               The value of the title.
     * @param foregroundColorSpan The value of the color.
     */
    public SpannableStringBuilder getTitleToRed(String title, ForegroundColorSpan foregroundColorSpan) {
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(title);
        // The span runs from 0 to title.length(), so every character gets the color; with
        // exclusive flags, text inserted at either end later stays uncolored.
        ssBuilder.setSpan(
                foregroundColorSpan,
                0,
                title.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssBuilder;
    }
}

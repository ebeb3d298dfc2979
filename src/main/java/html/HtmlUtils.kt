package html

import android.text.TextUtils
import app.ui.ResourceUtil

/** Html text for TextViews (shown through Html.fromHtml). */
object HtmlUtils {

    /**
     * The text with each occurrence of the highlight in the colour of the given colour resource;
     * an empty highlight leaves the text as it is.
     */
    @JvmStatic
    fun getHighlightHtml(text: String, highlight: String, colorResId: Int): String {
        if (TextUtils.isEmpty(highlight)) {
            return text
        }
        val color = String.format("#%06X", 0xFFFFFF and ResourceUtil.getColor(colorResId))
        return text.replace(highlight, "<font color=\"$color\">$highlight</font>")
    }
}

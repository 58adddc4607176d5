// Stand-in for the (forked) emojicon library's EmojiconEditText (com.rockerhieu.emojicon), on
// AndroidX: an EditText that also holds "@name" mentions, each bound to a user id.
package com.rockerhieu.emojicon;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.Arrays;
import java.util.Comparator;

public class EmojiconEditText extends AppCompatEditText {

    /** Marks a mention in the text and the user it names. */
    private static class AtSpan {
        final String text;
        final String userId;

        AtSpan(String text, String userId) {
            this.text = text;
            this.userId = userId;
        }
    }

    public EmojiconEditText(Context context) {
        super(context);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Puts the mention maskText+showText (maskText null means "@") at the cursor, reusing a mask
     * just typed before it, followed by a space, and binds it to userId.
     */
    public void addAtSpan(String maskText, String showText, String userId) {
        String mask = maskText == null ? "@" : maskText;
        Editable text = getText();
        int cursor = Math.max(getSelectionEnd(), 0);
        int start = cursor;
        if (cursor >= mask.length() && text.subSequence(cursor - mask.length(), cursor).toString().equals(mask)) {
            start = cursor - mask.length();
            text.insert(cursor, showText + " ");
        } else {
            text.insert(cursor, mask + showText + " ");
        }
        int end = start + mask.length() + showText.length();
        text.setSpan(new AtSpan(mask + showText, userId), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setSelection(end + 1);
    }

    /** The user ids of the mentions still whole in the text, in text order, joined by ','. */
    public String getUserIdString() {
        final Editable text = getText();
        AtSpan[] spans = text.getSpans(0, text.length(), AtSpan.class);
        Arrays.sort(spans, new Comparator<AtSpan>() {
            @Override
            public int compare(AtSpan a, AtSpan b) {
                return text.getSpanStart(a) - text.getSpanStart(b);
            }
        });
        StringBuilder ids = new StringBuilder();
        for (AtSpan span : spans) {
            String covered = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
            if (covered.equals(span.text)) {
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(span.userId);
            }
        }
        return ids.toString();
    }
}

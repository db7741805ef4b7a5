/* Stand-in for MentionEditText (io.github.luckyandyzhang.mentionedittext), which no registry serves: an EditText
 * that colours "@name" mentions and lists them. Only the members the app calls are here. */
package io.github.luckyandyzhang.mentionedittext;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A mention is "@" followed by a name that runs to the next space or "@". */
public class MentionEditText extends AppCompatEditText {
    /** Told when the user types a single "@". */
    public interface OnMentionInputListener {
        void onMentionCharacterInput();
    }

    private static final Pattern MENTION = Pattern.compile("@([^\\s@]+)");
    private int mentionTextColor = Color.BLUE;
    private OnMentionInputListener listener;

    public MentionEditText(Context context) {
        super(context);
        init();
    }

    public MentionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MentionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count == 1 && s.charAt(start) == '@' && listener != null) {
                    listener.onMentionCharacterInput();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                colourMentions(s);
            }
        });
    }

    public void setMentionTextColor(int color) {
        mentionTextColor = color;
        colourMentions(getText());
    }

    public void setOnMentionInputListener(OnMentionInputListener listener) {
        this.listener = listener;
    }

    /** The mentions in the text, in order, without the "@" when excludeMentionCharacter is true. */
    public List<String> getMentionList(boolean excludeMentionCharacter) {
        List<String> list = new ArrayList<>();
        Matcher matcher = MENTION.matcher(getText() == null ? "" : getText());
        while (matcher.find()) {
            list.add(excludeMentionCharacter ? matcher.group(1) : matcher.group());
        }
        return list;
    }

    /**
     * Mentions here are only coloured, after every edit; the library's MentionEditText also
     * deletes a mention as a whole on backspace and keeps the cursor out of it, which this stub
     * does not do.
     */
    private void colourMentions(Editable text) {
        if (text == null) {
            return;
        }
        for (MentionSpan span : text.getSpans(0, text.length(), MentionSpan.class)) {
            text.removeSpan(span);
        }
        Matcher matcher = MENTION.matcher(text);
        while (matcher.find()) {
            text.setSpan(new MentionSpan(mentionTextColor), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static class MentionSpan extends ForegroundColorSpan {
        MentionSpan(int color) {
            super(color);
        }
    }
}

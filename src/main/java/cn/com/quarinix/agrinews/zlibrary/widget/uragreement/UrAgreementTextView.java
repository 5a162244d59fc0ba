/*
 * Rebuilds its whole text on every change of the check: a box glyph, then the agreement text,
 * split by a regex into 《…》 link spans and the plain stretches between them. Links report their
 * tag, their text and the current check but do not toggle the box. Every plain stretch toggles the
 * box, and it reports only when the text has no link at all. The text is read once at
 * construction, so any later outside setText is overwritten at the next render.
 */
package cn.com.quarinix.agrinews.zlibrary.widget.uragreement;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 带勾选框的协议提示文字。文字取布局里的 android:text（为空时用默认文字），
 * 其中每个《…》是一个协议链接，按出现顺序以 "0"、"1"… 为标记回调；
 * 点击其余文字（含勾选框）切换勾选状态，文字中没有协议链接时这次点击也以 "AgreementHintTag" 回调。
 */
public class UrAgreementTextView extends TextView {

    private static final String TAG_HINT = "AgreementHintTag";

    private static final String DEFAULT_TEXT = "我已阅读并同意《用户协议》和《隐私政策》";
    /**
     * The glyph and its trailing space come first, so a tap on the box lands in the plain stretch
     * that starts at 0.
     */
    private static final String BOX_CHECKED = "\u2611 ";
    private static final String BOX_UNCHECKED = "\u2610 ";
    /**
     * Matches 《, any run of characters without 》, then 》; a 《 that is never closed stays plain
     * text.
     */
    private static final Pattern LINK_PATTERN = Pattern.compile("《[^》]*》");

    private String agreementText;
    private boolean checked = false;
    private OnAgreementClickListener listener;

    public UrAgreementTextView(Context context) {
        super(context);
        init();
    }

    public UrAgreementTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UrAgreementTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Read in the constructor after the superclass has applied the layout's text.
        agreementText = getText() == null ? null : getText().toString();
        if (StringUtils.isEmpty(agreementText)) {
            agreementText = DEFAULT_TEXT;
        }
        // LinkMovementMethod is what lets the clickable spans receive taps; the transparent
        // highlight hides the tap flash.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
        render();
    }

    public void setAgreementClickListener(OnAgreementClickListener listener) {
        this.listener = listener;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        render();
    }

    private void render() {
        SpannableStringBuilder builder = new SpannableStringBuilder(checked ? BOX_CHECKED : BOX_UNCHECKED);
        // offset shifts positions in agreementText to positions in the builder, past the
        // two-character box prefix.
        int offset = builder.length();
        builder.append(agreementText);

        Matcher matcher = LINK_PATTERN.matcher(agreementText);
        // One find up front only learns whether any link exists; reset then rewinds the matcher
        // for the loop.
        final boolean hasLink = matcher.find();
        matcher.reset();
        // Starts at 0, not at offset, so the box glyph joins the first plain stretch.
        int hintStart = 0;
        int index = 0;
        while (matcher.find()) {
            // For the default text the links sit at 7..13 and 14..20 in agreementText, which
            // become builder spans 9..15 (tag "0") and 16..22 (tag "1"), with plain spans 0..9 and
            // 15..16 around them.
            setHintSpan(builder, hintStart, offset + matcher.start(), hasLink);
            builder.setSpan(new LinkSpan(String.valueOf(index++), matcher.group()),
                    offset + matcher.start(), offset + matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            hintStart = offset + matcher.end();
        }
        // Covers the tail after the last link, or the whole text when there is no link; for the
        // default text this is 22..22 and is skipped.
        setHintSpan(builder, hintStart, builder.length(), hasLink);
        setText(builder, BufferType.SPANNABLE);
    }

    private void setHintSpan(SpannableStringBuilder builder, int start, int end, final boolean hasLink) {
        // Two adjacent links, or a link at the very end, leave an empty stretch, which gets no
        // span.
        if (start >= end) {
            return;
        }
        final String text = builder.subSequence(start, end).toString();
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // setChecked renders again and replaces these spans; checked is read afterwards,
                // so the callback gets the state after the toggle.
                setChecked(!checked);
                if (!hasLink && listener != null) {
                    listener.clickListener(TAG_HINT, text, checked);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private class LinkSpan extends ClickableSpan {
        private final String tag;
        private final String text;

        LinkSpan(String tag, String text) {
            this.tag = tag;
            this.text = text;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                // A link leaves the box as it is and passes the current state.
                listener.clickListener(tag, text, checked);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.g_main));
            ds.setUnderlineText(false);
        }
    }
}

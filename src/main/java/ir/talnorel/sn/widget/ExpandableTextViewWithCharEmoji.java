/*
 * Keeps the full text and a copy cut to trimLength characters followed by a colored "more" label,
 * shown right-aligned; every setText rebuilds the copy, and a click flips which one is shown and
 * takes focus as from a touch.
 */
package ir.talnorel.sn.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import ir.talnorel.sn.res.Styleable;
import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.sn.shamim.R;

/**
 * Switches between the trimmed and the full text on user click.
 */
public class ExpandableTextViewWithCharEmoji extends TextViewExEmoji {

    /**
     * Built once when the class loads, so the application context must already exist then; the
     * label text comes from a string resource.
     */
    private static final String viewMoreHtml =  "<font color='#ffffff'>..</font><font color='#0099cc'>" +
            MyApplication.getAppContext().getResources().getText(R.string.text_view_more_text).toString() + "</color>";
    private CharSequence originalText;

    private CharSequence displayText;

    private BufferType bufferType;

    /**
     * True shows the trimmed copy and false the full text, so the view starts on the trimmed copy.
     */
    private boolean expanded = true;
    private int trimLength;


    public ExpandableTextViewWithCharEmoji(Context context) {
        this(context, null);
    }


    public ExpandableTextViewWithCharEmoji(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, Styleable.ExpandableTextViewWithChar);

        // Defaults to 200 characters when the attribute is not set.
        trimLength = styledAttributes.getInt(0, 200);

        styledAttributes.recycle();

        // Text from XML was applied by the super constructor before the trim length was read.
        displayText = trimText(originalText);
        applyText();

        // Right-aligned and vertically centered, set after the text is applied.
        setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                applyText();
                // Takes focus as if touched after each toggle.
                requestFocusFromTouch();
            }
        });
    }

    private void applyText() {
        // Goes to the superclass directly so the setText override does not overwrite the stored
        // original with the shown text.
        super.setText(getDisplayableText(), bufferType);
    }


    private CharSequence getDisplayableText() {
        return expanded ? displayText : originalText;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        originalText = text;
        displayText = trimText(text);
        bufferType = type;
        applyText();
    }

    /**
     * If the original text is longer than the trim length, cuts it and appends the "more" link.
     */
    private CharSequence trimText(CharSequence source) {

        //with View more append
        if (originalText != null && originalText.length() > trimLength) {
            // Uses the originalText field, not the argument, so the field must be set first.
            // Example: a trim length of 200 and a 250-character text keep characters 0 to 200, 201
            // in all, plus the label; a 200-character text is returned as is.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(originalText, 0, trimLength + 1)
                    .append(Html.fromHtml(viewMoreHtml));

            return spannableStringBuilder;
        }

        return originalText;
    }


    public CharSequence getOriginalText() {
        return originalText;
    }


    public void setTrimLength(int trimLength) {
        this.trimLength = trimLength;
        // Rebuilds the trimmed copy and redraws immediately.
        displayText = trimText(originalText);

        applyText();
    }

    public int getTrimLength() {
        return trimLength;
    }

}

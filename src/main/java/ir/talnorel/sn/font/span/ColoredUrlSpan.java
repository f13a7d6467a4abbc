package ir.talnorel.sn.font.span;

import android.text.TextPaint;
import android.text.style.URLSpan;

// draws the link in the link color, without underline
public abstract class ColoredUrlSpan extends URLSpan {

	public ColoredUrlSpan(String url) {
		super(url);
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		paint.setColor(paint.linkColor);
	}
}

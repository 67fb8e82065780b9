/*
 * Draws an inline image centred on the vertical middle of the text instead of on its baseline.
 * getSize stretches the line's font metrics so a tall image fits, and draw shifts the canvas so
 * the image's centre lands on the text midline. Both work out that midline from the paint's ascent
 * and descent in the same way, so a change to one must be made in the other.
 */
package com.ejiupi2.common.widgets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 在文字行内垂直居中显示的图片
 */
public class CenterVerticalImageSpan extends ImageSpan {

    public CenterVerticalImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int center = (pfm.descent + pfm.ascent) / 2;
            // Ascent is negative. With ascent -40, descent 10 and a 60px image, the midline is
            // -15, the ascent becomes -45 and the descent becomes 15.
            fm.ascent = Math.min(pfm.ascent, center - d.getBounds().height() / 2);
            fm.descent = Math.max(pfm.descent, center + d.getBounds().height() / 2);
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        // The width is the right edge of the drawable's bounds.
        return d.getBounds().right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // 以文字的中线为准
        int transY = y + (fm.descent + fm.ascent) / 2 - d.getBounds().height() / 2;
        // Save and restore keep the translation from leaking into later drawing on the same
        // canvas.
        canvas.save();
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}

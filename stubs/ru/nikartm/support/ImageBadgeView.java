// Stand-in for ru.nikartm.support.ImageBadgeView (nikartm image-support, not served): an ImageView that keeps its badge
// number and draws it in a red circle at its top-right corner; 0 or less shows no badge, above 99 shows "99+".
package ru.nikartm.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageBadgeView extends ImageView {
    private static final int MAX_BADGE_VALUE = 99;

    private int badgeValue;
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImageBadgeView(Context context) {
        this(context, null);
    }

    public ImageBadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Badge colours and text size are fixed here, and attrs only reaches ImageView, while the real
     * view reads its badge settings from XML attributes.
     */
    public ImageBadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        badgePaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(10 * density);
    }

    public ImageBadgeView setBadgeValue(int badgeValue) {
        this.badgeValue = badgeValue;
        invalidate();
        return this;
    }

    public int getBadgeValue() {
        return badgeValue;
    }

    public void clearBadge() {
        setBadgeValue(0);
    }

    /** The text the badge shows ("" when no badge is shown). */
    public String getBadgeText() {
        if (badgeValue <= 0) {
            return "";
        }
        return badgeValue > MAX_BADGE_VALUE ? MAX_BADGE_VALUE + "+" : String.valueOf(badgeValue);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = getBadgeText();
        if (text.isEmpty()) {
            return;
        }
        float radius = Math.max(textPaint.getTextSize() * 0.8f, textPaint.measureText(text) / 2 + textPaint.getTextSize() * 0.3f);
        float cx = getWidth() - radius;
        float cy = radius;
        canvas.drawCircle(cx, cy, radius, badgePaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        canvas.drawText(text, cx, cy - (metrics.ascent + metrics.descent) / 2, textPaint);
    }
}

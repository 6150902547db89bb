/*
 * Draws a circular progress indicator as a full ring with a progress arc on top. The constructor
 * styles two anti-aliased stroke paints. The setters store the new width or progress and call
 * invalidate. onDraw insets one reused oval by the padding and half the stroke, then draws the
 * ring and then the arc over it.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A grey ring with a coloured arc of progress/100 of the circle, starting at the top.
 */
public class CircleProgressBar extends View {

    /**
     * Read by onDraw as a percentage, so 100 is a full circle; setProgress stores it as given,
     * with no clamping.
     */
    private float progress = 0;
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw so onDraw allocates nothing.
     */
    private final RectF oval = new RectF();

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setColor(0xFFDDDDDD);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFF3B5998);
        // Goes through the setter so both paints get the same width, and the arc lies exactly on
        // the ring.
        setStrokeWidth(10);
    }

    public void setStrokeWidth(float width) {
        backgroundPaint.setStrokeWidth(width);
        progressPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval's edge, so insetting by half its width keeps the line
        // inside the view: width 10 insets 5 px beyond the padding.
        float half = progressPaint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half, getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawOval(oval, backgroundPaint);
        // The arc starts at -90 degrees, the top, and sweeps progress/100*360 clockwise: progress
        // 25 gives 90 degrees, ending at the right side.
        canvas.drawArc(oval, -90, progress / 100 * 360, false, progressPaint);
    }
}

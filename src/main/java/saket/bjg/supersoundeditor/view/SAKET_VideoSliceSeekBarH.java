/*
 * Draws a range bar whose two thumbs hold values in 0..max, apart by at least the minimum gap. A
 * touch takes the nearer thumb, turns x into a value, clamps it with the same rules the setters
 * use, and tells the listener when a value changes. Values map linearly onto a track that is inset
 * by the thumb radius from the padding, so thumbs at 0 and max stay fully inside the view. The
 * play marker is separate from the thumbs: it is only clamped when drawn and never reaches the
 * listener.
 */
package saket.bjg.supersoundeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Range bar over 0..max with a left and a right thumb dragged by touch, and an optional marker
 * for the play position. Drawn with plain shapes.
 */
public class SAKET_VideoSliceSeekBarH extends View {

    /**
     * The setters call this even when the value did not change, while a drag calls it only when a
     * value moved.
     */
    public interface SeekBarChangeListener {
        void SeekBarValueChanged(int leftThumb, int rightThumb);
    }

    private int maxValue = 100;
    private int leftProgress = 0;
    private int rightProgress = 100;
    private int progressMinDiff = 0;
    /**
     * A negative value hides the marker; -1 is the value used for hidden.
     */
    private int playProgress = -1;
    /** 0 none, 1 left, 2 right: the thumb being dragged. */
    private int dragging = 0;
    private SeekBarChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SAKET_VideoSliceSeekBarH(Context context) {
        super(context);
    }

    public SAKET_VideoSliceSeekBarH(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SAKET_VideoSliceSeekBarH(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setMaxValue(int max) {
        // A negative max becomes 0. Only thumbs above the new max are pulled down; for example,
        // with right at 80 and max set to 50, right becomes 50. This redraws but does not call the
        // listener.
        maxValue = Math.max(0, max);
        leftProgress = Math.min(leftProgress, maxValue);
        rightProgress = Math.min(rightProgress, maxValue);
        invalidate();
    }

    public int getMax() {
        return maxValue;
    }

    public void setLeftProgress(int progress) {
        // The upper bound is the right thumb minus the gap, never below 0. For example, with right
        // at 4000 and a gap of 500, setLeftProgress(3800) gives 3500.
        leftProgress = clamp(progress, 0, Math.max(0, rightProgress - progressMinDiff));
        notifyChange();
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public void setRightProgress(int progress) {
        // The lower bound is left plus the gap, capped at max. For example, with left at 1000, a
        // gap of 500 and max 8000, setRightProgress(1200) gives 1500.
        rightProgress = clamp(progress, Math.min(maxValue, leftProgress + progressMinDiff), maxValue);
        notifyChange();
    }

    public int getRightProgress() {
        return rightProgress;
    }

    /** Least gap kept between the thumbs. */
    public void setProgressMinDiff(int diff) {
        // Thumbs already placed are not re-clamped; the new gap applies from the next set or drag.
        progressMinDiff = Math.max(0, diff);
    }

    /** Marks the play position. */
    public void videoPlayingProgress(int progress) {
        playProgress = progress;
        invalidate();
    }

    /** Hides the play-position marker. */
    public void removeVideoStatusThumb() {
        playProgress = -1;
        invalidate();
    }

    private static int clamp(int v, int lo, int hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    private void notifyChange() {
        invalidate();
        if (listener != null) {
            listener.SeekBarValueChanged(leftProgress, rightProgress);
        }
    }

    private float thumbRadius() {
        // The radius is a third of the height, kept within 8..40 px. A height of 48 px gives 16; a
        // height of 144 px gives 48, held at 40.
        return Math.max(8f, Math.min(getHeight() / 3f, 40f));
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius();
    }

    private float trackWidth() {
        // Never below 1, so toValue never divides by zero while the view has no width yet.
        return Math.max(1f, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius());
    }

    private float toX(int value) {
        if (maxValue <= 0) return trackLeft();
        // Example: with no padding, a width of 1000 and a radius of 20, the track starts at 20 and
        // is 960 wide, so value 25 of 100 lands at 20 + 240 = 260.
        return trackLeft() + trackWidth() * value / maxValue;
    }

    private int toValue(float x) {
        float f = (x - trackLeft()) / trackWidth();
        // The inverse of toX, rounded to the nearest value; touches beyond either end give 0 or
        // max. Continuing the toX example, x = 260 gives 0.25, which is 25. With max 0 the result
        // is always 0.
        return Math.round(clamp01(f) * maxValue);
    }

    private static float clamp01(float f) {
        return Math.max(0f, Math.min(1f, f));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 48 dp of height; resolveSize still obeys an exact or at-most height from the
        // parent.
        int desiredH = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(desiredH, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        float r = thumbRadius();
        float lx = toX(leftProgress);
        float rx = toX(rightProgress);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.LTGRAY);
        // The track is half a radius tall, centred; the blue part between the thumbs is then drawn
        // over it.
        canvas.drawRect(trackLeft(), cy - r / 4, trackLeft() + trackWidth(), cy + r / 4, paint);
        paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        canvas.drawRect(lx, cy - r / 4, rx, cy + r / 4, paint);

        if (playProgress >= 0) {
            // Clamped so a play position past max draws at the right end of the track.
            float px = toX(clamp(playProgress, 0, maxValue));
            paint.setColor(Color.RED);
            canvas.drawRect(px - 2, cy - r, px + 2, cy + r, paint);
        }

        // Each thumb is a white filled disc with a blue ring, drawn last so it covers the track
        // and the marker.
        paint.setColor(Color.WHITE);
        canvas.drawCircle(lx, cy, r, paint);
        canvas.drawCircle(rx, cy, r, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        canvas.drawCircle(lx, cy, r, paint);
        canvas.drawCircle(rx, cy, r, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken; on a tie the one that can move toward the touch.
                float dl = Math.abs(x - toX(leftProgress));
                float dr = Math.abs(x - toX(rightProgress));
                // On a tie the thumbs sit at the same x, so a touch to their left takes the left
                // thumb and any other touch takes the right one.
                if (dl < dr || (dl == dr && x < toX(leftProgress))) {
                    dragging = 1;
                } else {
                    dragging = 2;
                }
                // Keeps a scrolling parent from taking over the drag once it has started.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveThumb(x);
                // The release point is applied first, then the drag ends.
                dragging = 0;
                return true;
        }
        // Actions other than down, move, up and cancel, such as extra pointers, go to the default
        // handling.
        return super.onTouchEvent(event);
    }

    private void moveThumb(float x) {
        if (dragging == 0) return;
        int value = toValue(x);
        int oldLeft = leftProgress, oldRight = rightProgress;
        if (dragging == 1) {
            leftProgress = clamp(value, 0, Math.max(0, rightProgress - progressMinDiff));
        } else {
            rightProgress = clamp(value, Math.min(maxValue, leftProgress + progressMinDiff), maxValue);
        }
        // The listener is called only when a clamped value really moved, so moves that leave the
        // value unchanged stay silent.
        if (leftProgress != oldLeft || rightProgress != oldRight) {
            notifyChange();
        }
    }
}

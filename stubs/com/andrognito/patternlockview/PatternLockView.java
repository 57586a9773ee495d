// Stand-in for com.andrognito.patternlockview.PatternLockView (patternlockview is not served): a
// 3x3 grid of dots. Touching and dragging over the dots selects them in order (each once); lifting
// the finger reports the selected dots to every listener. clearPattern() empties the selection.
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PatternLockView extends View {
    /**
     * Fixed at 3 here. The library lets the dot count be set with a dotCount attribute.
     */
    public static final int DOT_COUNT = 3;

    /** One dot of the grid; its id is row * 3 + column, 0 to 8. */
    public static class Dot {
        public final int row;
        public final int column;

        public Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getId() {
            return row * DOT_COUNT + column;
        }
    }

    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final List<Dot> pattern = new ArrayList<>();
    private final boolean[][] selected = new boolean[DOT_COUNT][DOT_COUNT];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(0xFF9E9E9E);
        selectedPaint.setColor(0xFF00897B);
        selectedPaint.setStrokeWidth(8f);
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : selected) {
            Arrays.fill(row, false);
        }
        invalidate();
    }

    private float centerX(int column) {
        return getWidth() * (column + 0.5f) / DOT_COUNT;
    }

    private float centerY(int row) {
        return getHeight() * (row + 0.5f) / DOT_COUNT;
    }

    /** Selects the dot under (x, y) if the touch is within a third of a cell of its centre. */
    private void hit(float x, float y) {
        int column = (int) (x * DOT_COUNT / getWidth());
        int row = (int) (y * DOT_COUNT / getHeight());
        if (row < 0 || row >= DOT_COUNT || column < 0 || column >= DOT_COUNT || selected[row][column]) {
            return;
        }
        float radius = Math.min(getWidth(), getHeight()) / (DOT_COUNT * 3f);
        if (Math.hypot(x - centerX(column), y - centerY(row)) <= radius) {
            selected[row][column] = true;
            pattern.add(new Dot(row, column));
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                hit(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    hit(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                hit(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                hit(event.getX(), event.getY());
                if (!pattern.isEmpty()) {
                    List<Dot> drawn = new ArrayList<>(pattern);
                    for (PatternLockViewListener listener : new ArrayList<>(listeners)) {
                        listener.onComplete(drawn);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / (DOT_COUNT * 8f);
        for (int i = 1; i < pattern.size(); i++) {
            Dot from = pattern.get(i - 1);
            Dot to = pattern.get(i);
            canvas.drawLine(centerX(from.column), centerY(from.row), centerX(to.column), centerY(to.row), selectedPaint);
        }
        for (int row = 0; row < DOT_COUNT; row++) {
            for (int column = 0; column < DOT_COUNT; column++) {
                canvas.drawCircle(centerX(column), centerY(row), radius, selected[row][column] ? selectedPaint : dotPaint);
            }
        }
    }
}

/*
 * A custom View that draws a stroked circle and a tick, each drawn in proportion to a progress
 * field running from 0 to 1. check() chains three animators by start delay, and their listeners
 * write the fields and invalidate, so onDraw repaints on every frame. onSizeChanged derives the
 * stroke, the circle bounds and the tick path from the view size, so nothing appears until it has
 * run.
 */
package com.lorverio.whatsus.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.ui2.CheckViewAnimationListener;

/**
 * The animated check mark of the biometric success state. check() draws the circle (listener type
 * 1), then the tick (type 0), and gives the view a short bounce in scale (any other type).
 */
public class CheckView extends View {
    public float circleProgress;
    public float checkProgress;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path checkPath = new Path();
    /**
     * Reused on every frame for the visible part of the tick.
     */
    public final Path drawnPath = new Path();
    public final PathMeasure pathMeasure = new PathMeasure();
    public final RectF circleBounds = new RectF();

    public CheckView(Context context) {
        this(context, null);
    }

    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xFF25D366);
    }

    public static void updateCheckProgress(CheckView checkView, ValueAnimator valueAnimator) {
        checkView.checkProgress = (Float) valueAnimator.getAnimatedValue();
        checkView.invalidate();
    }

    public static void updateCircleProgress(CheckView checkView, ValueAnimator valueAnimator) {
        checkView.circleProgress = (Float) valueAnimator.getAnimatedValue();
        checkView.invalidate();
    }

    /**
     * Starts the animation from an empty view.
     */
    public void check() {
        circleProgress = 0f;
        checkProgress = 0f;
        ValueAnimator circle = ValueAnimator.ofFloat(0f, 1f).setDuration(300L);
        circle.addUpdateListener(new CheckViewAnimationListener(this, 1));
        ValueAnimator tick = ValueAnimator.ofFloat(0f, 1f).setDuration(300L);
        // Timeline: circle 0 to 300 ms, tick 300 to 600 ms, then from 600 to 900 ms a bounce in
        // which the scale goes from 1 to 1.15 and back.
        tick.setStartDelay(300L);
        tick.addUpdateListener(new CheckViewAnimationListener(this, 0));
        ValueAnimator scale = ValueAnimator.ofFloat(1f, 1.15f, 1f).setDuration(300L);
        scale.setStartDelay(600L);
        scale.addUpdateListener(new CheckViewAnimationListener(this, 2));
        circle.start();
        tick.start();
        scale.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a 120 by 120 view gets stroke 10 and circle bounds 10 to 110. The inset equals
        // the full stroke, so the arc, which is centred on the bounds, stays inside the view.
        float stroke = Math.min(w, h) / 12f;
        paint.setStrokeWidth(stroke);
        circleBounds.set(stroke, stroke, w - stroke, h - stroke);
        checkPath.reset();
        // For 120 by 120 the tick runs (33.6, 62.4) to (52.8, 81.6) to (87.6, 43.2).
        checkPath.moveTo(w * 0.28f, h * 0.52f);
        checkPath.lineTo(w * 0.44f, h * 0.68f);
        checkPath.lineTo(w * 0.73f, h * 0.36f);
        pathMeasure.setPath(checkPath, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A start angle of -90 is the top of the circle, and the positive sweep runs clockwise.
        canvas.drawArc(circleBounds, -90f, 360f * circleProgress, false, paint);
        drawnPath.reset();
        // getSegment appends to drawnPath, which is why drawnPath is reset just before. Length
        // times progress gives the partial tick; before any size is known, the length is 0 and
        // nothing is drawn.
        pathMeasure.getSegment(0f, pathMeasure.getLength() * checkProgress, drawnPath, true);
        canvas.drawPath(drawnPath, paint);
    }
}

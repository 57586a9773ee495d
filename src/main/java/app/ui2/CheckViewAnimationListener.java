/*
 * Routes animator updates to one CheckView effect chosen by type. Type 0 drives check progress and
 * 1 drives circle progress. Any other value scales the view equally on both axes by the animated
 * value and redraws it.
 */
package app.ui2;

import android.animation.ValueAnimator;
import android.view.View;

import com.lorverio.whatsus.utils.CheckView;

import java.util.Objects;

public final class CheckViewAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final int type;
    public final CheckView checkView;

    public CheckViewAnimationListener(CheckView checkView, int type) {
        this.type = type;
        this.checkView = checkView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (type) {
            case 0:
                CheckView.updateCheckProgress(this.checkView, valueAnimator);
                return;
            case 1:
                CheckView.updateCircleProgress(this.checkView, valueAnimator);
                return;
            default:
                View view = this.checkView;
                Objects.requireNonNull((CheckView) view);
                // The animator must produce Float values, for example from ValueAnimator.ofFloat,
                // or this cast fails.
                float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                view.setScaleX(floatValue);
                view.setScaleY(floatValue);
                view.invalidate();
                return;
        }
    }
}

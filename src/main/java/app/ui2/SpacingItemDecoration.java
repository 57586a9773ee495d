/*
 * Insets every RecyclerView item by the same number of pixels on all four sides, read once from a
 * dimension resource in the constructor. Neighbouring items therefore sit twice that amount apart,
 * for example 16px for a spacing of 8px.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    public int spacing;

    public SpacingItemDecoration(Context context, @DimenRes int value) {
        this.spacing = context.getResources().getDimensionPixelSize(value);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutParams child = (RecyclerView.LayoutParams)view.getLayoutParams();
        child.getViewLayoutPosition();
        outRect.set(0, 0, 0, 0);
        outRect.set(spacing,spacing,spacing,spacing);
    }
}

/*
 * RecyclerView decoration that draws a tinted divider drawable under each visible child.
 * onDrawOver paints after the children, so the divider sits on top of item content. Each divider
 * spans the padded width and starts at the child's bottom edge plus its bottom margin, with a
 * height equal to the drawable's intrinsic height.
 */
package com.zenbetro.quranmp3.quranpakmp3offline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ColorDividerDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;

    public ColorDividerDecoration(Context context) {
        divider = context.getResources().getDrawable(R.drawable.recycler_horizontal_divider);
        divider.setColorFilter(0xFF0000FF, PorterDuff.Mode.MULTIPLY); // Set the color to blue
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        // Only children currently laid out are visited, so off-screen items get no divider.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}

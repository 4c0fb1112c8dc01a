package com.selvirel.fifteenpuzzle.views.board;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.selvirel.fifteenpuzzle.R;

/**
 * The board's paints, not a View: TaquinView draws the line and the dragged tile with the paints,
 * and each Cell its tile with tileDrawables[shade] and its number with textPaint.
 */
public final class BoardView {
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One tile drawable for each shade, in the colours of R.array.rainbow.
     */
    public final Drawable[] tileDrawables;

    public BoardView(Context context) {
        TypedArray ta = context.getResources().obtainTypedArray(R.array.rainbow);
        tileDrawables = new Drawable[ta.length()];
        for (int i = 0; i < tileDrawables.length; i++) tileDrawables[i] = new ColorDrawable(ta.getColor(i, 0));
        ta.recycle();

        linePaint.setColor(Color.DKGRAY);
        linePaint.setStrokeWidth(4);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(4);
        fillPaint.setColor(Color.LTGRAY);
        textPaint.setColor(Color.BLACK);
    }
}

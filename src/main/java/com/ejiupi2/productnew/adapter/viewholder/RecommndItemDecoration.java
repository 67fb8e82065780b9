/*
 * Spaces and colours the cells of a two-column product grid. getItemOffsets gives every cell
 * narrower than a full row a gap on each side, plus edge space on its outer side and top space
 * above. onDraw fills each such cell's decorated bounds with the colour before the items draw over
 * them, so the colour shows only in the gaps. Both skip full-width items through isGridCell.
 */
package com.ejiupi2.productnew.adapter.viewholder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 两列推荐商品的间隔：占一列的格子四周留 4dp 的缝（边上再加 edgeSpace，上面再加 topSpace），缝用 color 画出；
 * 占满整行的条目不留缝
 */
public class RecommndItemDecoration extends RecyclerView.ItemDecoration {

    private final GridLayoutManager layoutManager;
    private final Paint paint = new Paint();
    private final int gap;
    private final int edgeSpace;
    private final int topSpace;

    public RecommndItemDecoration(GridLayoutManager layoutManager, Context context, int color, int edgeSpace, int topSpace) {
        this.layoutManager = layoutManager;
        // 4dp rounded to pixels. Neighbouring cells each add one gap, so the seam between them is
        // two gaps, the same as the two gaps on each outer edge.
        this.gap = (int) (4 * context.getResources().getDisplayMetrics().density + 0.5f);
        this.edgeSpace = edgeSpace;
        this.topSpace = topSpace;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views without an adapter position, such as removed ones, get no offsets.
        if (position == RecyclerView.NO_POSITION || !isGridCell(position)) {
            return;
        }
        // Span index 0 marks the left column; every other cell is treated as the right column.
        boolean left = layoutManager.getSpanSizeLookup().getSpanIndex(position, layoutManager.getSpanCount()) == 0;
        // With gap 8, edgeSpace 12 and topSpace 0, a left cell gets left 28, top 8, right 8,
        // bottom 8, and a right cell gets the mirror image.
        outRect.set(left ? gap * 2 + edgeSpace : gap, gap + topSpace, left ? gap : gap * 2 + edgeSpace, gap);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && isGridCell(position)) {
                // Decorated bounds include the offsets, so this paints the gap area around each
                // cell.
                c.drawRect(layoutManager.getDecoratedLeft(child), layoutManager.getDecoratedTop(child),
                        layoutManager.getDecoratedRight(child), layoutManager.getDecoratedBottom(child), paint);
            }
        }
    }

    private boolean isGridCell(int position) {
        // A span size smaller than the span count marks a column cell; full-width items equal the
        // span count.
        return layoutManager.getSpanSizeLookup().getSpanSize(position) < layoutManager.getSpanCount();
    }
}

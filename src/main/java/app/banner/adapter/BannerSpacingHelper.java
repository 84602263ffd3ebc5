/*
 * Sizes and spaces banner pages: at creation each page is made narrower than its RecyclerView, and
 * at bind time it gets side padding plus outer margins on the first and last positions only. Both
 * spacing values are static fields set through the instance setters, so every helper, and so every
 * adapter, shares the latest values, and setting them affects only views created or bound
 * afterwards. Values are taken as dp and converted to pixels with ScreenUtil.
 */
package app.banner.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.convenientbanner.utils.ScreenUtil;

public class BannerSpacingHelper {
    public static int itemSpacing;
    public static int edgeSpacing;

    public void adjustItemWidth(ViewGroup parent, View itemView) {
        ViewGroup.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        // Subtracts both spacings on each side, e.g. edge 10 and item 5 remove (10 + 5) * 2 = 30
        // dp, converted to pixels, from the parent's width; a parent not yet laid out has width 0
        // and yields a negative width.
        int availableWidth = parent.getWidth() - ScreenUtil.dip2px(itemView.getContext(), (edgeSpacing + itemSpacing) * 2);
        lp.width = availableWidth;
        itemView.setLayoutParams(lp);
    }

    public void applyItemSpacing(View itemView, int currentPosition, int totalItems) {
        // Edge spacing is applied as horizontal padding on every page, so adjacent pages are
        // visually separated by twice this amount.
        int itemPadding = ScreenUtil.dip2px(itemView.getContext(), edgeSpacing);
        itemView.setPadding(itemPadding, 0, itemPadding, 0);

        // Only the first and last positions get an outer margin of edge plus item spacing,
        // insetting the ends of the list; every other position gets 0, which also clears margins
        // left on a recycled view.
        int leftMargin = currentPosition == 0 ? itemPadding + ScreenUtil.dip2px(itemView.getContext(), itemSpacing) : 0;
        int rightMargin = currentPosition == totalItems - 1 ? itemPadding + ScreenUtil.dip2px(itemView.getContext(), itemSpacing) : 0;
        applyMargins(itemView, leftMargin, 0, rightMargin, 0);
    }

    private void applyMargins(View itemView, int left, int top, int right, int bottom) {
        // The cast relies on the view having RecyclerView layout params, which are margin layout
        // params.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        // Layout params are only reassigned when a margin actually changes, because
        // setLayoutParams requests a new layout pass.
        if (lp.leftMargin != left || lp.topMargin != top || lp.rightMargin != right || lp.bottomMargin != bottom) {
            lp.setMargins(left, top, right, bottom);
            itemView.setLayoutParams(lp);
        }
    }

    public void setItemSpacing(int spacing) {
        itemSpacing = spacing;
    }

    public void setEdgeSpacing(int spacing) {
        edgeSpacing = spacing;
    }
}

// Stand-in for the ConvenientBanner library 2.1.5 (not served): a banner page's view holder.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class Holder<T> extends RecyclerView.ViewHolder {
    public Holder(View itemView) {
        super(itemView);
    }

    /** Shows data in itemView. */
    public abstract void updateUI(T data);
}

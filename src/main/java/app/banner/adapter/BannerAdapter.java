/*
 * Adapter for a banner list that inflates each page from a layout supplied by a
 * CBViewHolderCreator, binds items from a shared data list, and forwards clicks as data indices.
 * With infinite on, it reports three times the real count and maps each adapter position back into
 * the data with a modulo. Every created page gets its width set, and every bound page its padding
 * and margins, by a BannerSpacingHelper, so pages are narrower than the list and the outer ones
 * are inset.
 */
package app.banner.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.List;

public class BannerAdapter<T> extends RecyclerView.Adapter<Holder> {
    public List<T> data;
    public CBViewHolderCreator holderCreator;
    public OnItemClickListener onItemClickListener;
    public boolean infinite;
    public BannerSpacingHelper spacingHelper;

    public BannerAdapter(CBViewHolderCreator holderCreator, List<T> data, boolean infinite) {
        this.holderCreator = holderCreator;
        this.data = data;
        this.infinite = infinite;
        this.spacingHelper = new BannerSpacingHelper();
    }

    /**
     * Static accessor for callers that hold only an adapter reference; it returns the listener as
     * currently set, which may be null.
     */
    public static OnItemClickListener getOnItemClickListener(BannerAdapter bannerAdapter) {
        return bannerAdapter.onItemClickListener;
    }

    public int getRealCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = holderCreator.getLayoutId();
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        // Width must be fixed before the holder wraps the view, because it depends on the parent's
        // current width.
        spacingHelper.adjustItemWidth(parent, itemView);
        return holderCreator.createHolder(itemView);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Edge margins are decided against getItemCount(), so in infinite mode only the first and
        // last of the tripled positions get them, not each copy of the data's ends.
        spacingHelper.applyItemSpacing(holder.itemView, position, getItemCount());

        // Maps a virtual position to a data index, e.g. 4 items in infinite mode give 12
        // positions, and position 9 binds item 9 % 4 = 1.
        int realPosition = position % data.size();
        holder.updateUI(data.get(realPosition));
        if (onItemClickListener != null) {
            // A fresh listener is attached on every bind so a recycled view always reports the
            // index of the item it now shows.
            holder.itemView.setOnClickListener(new PositionClickListener(realPosition));
        }
    }

    @Override
    public int getItemCount() {
        if (data.size() == 0) {
            return 0;
        }
        // Tripling gives room to scroll both ways from the middle copy; an empty list stays at 0
        // so no page is shown.
        return infinite ? data.size() * 3 : data.size();
    }

    public boolean isInfinite() {
        return infinite;
    }

    public void setInfinite(boolean infinite) {
        this.infinite = infinite;
    }

    public void setOnItemClickListener(OnItemClickListener onBannerItemClickListener) {
        this.onItemClickListener = onBannerItemClickListener;
    }

    /**
     * Holds a data index and, on click, reads the adapter's listener at that moment, so a listener
     * cleared after binding is simply not called.
     */
    public class PositionClickListener implements View.OnClickListener {
        public int position;

        public PositionClickListener(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position);
            }
        }
    }
}

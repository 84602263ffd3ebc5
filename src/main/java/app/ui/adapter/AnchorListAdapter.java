/*
 * Binds anchor entries to item_anchor rows. Each row shows a name, a description and a
 * circle-cropped avatar, and a PlayButtonView mirrors the entry's playing flag, duration and
 * progress. Clicks on the play button and on tvUse go to the adapter's child-click listener.
 */
package app.ui.adapter;

import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.welvobex.selsadex.R;
import com.welvobex.selsadex.entity.AnchorListEntity;
import com.welvobex.selsadex.widget.PlayButtonView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.util.ImageLoader;

import org.jetbrains.annotations.NotNull;

/**
 * 角色播放列表
 */
public final class AnchorListAdapter extends BaseQuickAdapter<AnchorListEntity.Example, BaseViewHolder> {
  public AnchorListAdapter() {
    super(R.layout.item_anchor);
    addChildClickViewIds(R.id.playButton, R.id.tvUse);
  }

  @Override
  public void convert(@NotNull BaseViewHolder holder, @NotNull AnchorListEntity.Example item) {
    ConstraintLayout clParent = holder.getView(R.id.clParent);
    ImageView ivHead = holder.getView(R.id.ivHead);
    PlayButtonView playButton = holder.getView(R.id.playButton);
    // Only the first row takes the bg_ffffff_top_10 drawable. The else branch resets every other
    // row to white, so a recycled view does not keep the first row's background.
    if (holder.getLayoutPosition() == 0) {
      clParent.setBackgroundResource(R.drawable.bg_ffffff_top_10);
    } else {
      clParent.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
    }
    playButton.setPlaying(item.isPlaying());
    playButton.setMax(item.getDuration());
    playButton.setProgress(item.getProgress());
    // The divider shows on every row but the last: with 3 items, positions 0 and 1 show it and
    // position 2 hides it.
    holder.setVisible(R.id.line, holder.getLayoutPosition() != getData().size() - 1);
    holder.setText(R.id.tvName, item.getAnchor_name())
            .setText(R.id.tvDesc, item.getAnchor_desc());
    ImageLoader.loadCircleCropImage(getContext(), item.getAnchor_cover(), ivHead);
  }
}

/*
 * Binds example entries to item_main_example rows: anchor name, example name, a cover picture and
 * a circle-cropped avatar, with a PlayButtonView mirroring the playing state, duration and
 * progress. Clicks on the play button and on ivInput go to the child-click listener.
 */
package app.ui.adapter;

import android.widget.ImageView;

import com.welvobex.selsadex.R;
import com.welvobex.selsadex.entity.ExampleListEntity;
import com.welvobex.selsadex.widget.PlayButtonView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.util.ImageLoader;

import org.jetbrains.annotations.NotNull;

public final class ExampleListAdapter extends BaseQuickAdapter<ExampleListEntity.Example, BaseViewHolder> {
  public ExampleListAdapter() {
    super(R.layout.item_main_example);
    addChildClickViewIds(R.id.playButton, R.id.ivInput);
  }

  @Override
  public void convert(@NotNull BaseViewHolder holder, @NotNull final ExampleListEntity.Example item) {
    ImageView ivPic = holder.getView(R.id.ivPic);
    ImageView ivHead = holder.getView(R.id.ivHead);
    PlayButtonView playButton = holder.getView(R.id.playButton);
    // The space view is gone on every row except the last, so only the final row keeps the
    // trailing gap.
    holder.setGone(R.id.space, holder.getLayoutPosition() != getData().size() - 1);
    holder.setText(R.id.tvName, item.getAnchor_name())
            .setText(R.id.tvStyle, item.getExample_name());
    playButton.setPlaying(item.isPlaying());
    playButton.setMax(item.getDuration());
    playButton.setProgress(item.getProgress());
    // getDimension returns pixels as a float and the cast drops the fraction, so 13.75 becomes 13.
    ImageLoader.loadTransformedImage(getContext(), item.getExample_cover(), (int) getContext().getResources().getDimension(R.dimen.dp_5), ivPic);
    ImageLoader.loadCircleCropImage(getContext(), item.getAnchor_cover(), ivHead);
  }
}

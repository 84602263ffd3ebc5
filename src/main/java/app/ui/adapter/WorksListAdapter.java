/*
 * Binds works to item_my_works rows: name, description, a cover image and a PlayButtonView driven
 * by the playing state, duration and progress. Each work's showMore flag opens an action panel and
 * hides the divider. Seven controls report their clicks through the child-click listener.
 */
package app.ui.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welvobex.selsadex.R;
import com.welvobex.selsadex.entity.WorksBean;
import com.welvobex.selsadex.widget.PlayButtonView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.util.ImageLoader;

import org.jetbrains.annotations.NotNull;

/**
 * 我的作品
 */
public final class WorksListAdapter extends BaseQuickAdapter<WorksBean, BaseViewHolder> {

  public WorksListAdapter() {
    super(R.layout.item_my_works);
    addChildClickViewIds(R.id.tvMore,
            R.id.playButton,
            R.id.tvDownload,
            R.id.tvModifyName,
            R.id.tvEdit,
            R.id.ivShared,
            R.id.tvDelete);
  }

  @Override
  public void convert(@NotNull BaseViewHolder holder, @NotNull final WorksBean item) {
    ConstraintLayout clParent = holder.getView(R.id.clParent);
    ImageView ivPic = holder.getView(R.id.ivHead);
    PlayButtonView playButton = holder.getView(R.id.playButton);
    TextView tvDownload = holder.getView(R.id.tvDownload);
    TextView tvMore = holder.getView(R.id.tvMore);
    // The first row gets the bg_ffffff_top_10 drawable and the rest get plain white. The else
    // branch also resets recycled views.
    if (holder.getLayoutPosition() == 0) {
      clParent.setBackgroundResource(R.drawable.bg_ffffff_top_10);
    } else {
      clParent.setBackgroundColor(getContext().getResources().getColor(R.color.white));
    }

    holder.setText(R.id.tvName, item.getName())
            .setText(R.id.tvInfo, item.getDescription());
    ImageLoader.loadTransformedImage(getContext(), item.getIconUrl(), (int) getContext().getResources().getDimension(R.dimen.dp_5), ivPic);

    playButton.setPlaying(item.isPlaying());
    playButton.setMax(item.getDuration());
    playButton.setProgress(item.getProgress());
    holder.setGone(R.id.llMore, !item.isShowMore());
    // The divider shows only on a row that is neither last nor expanded, so the last row and any
    // row with showMore set both hide it.
    holder.setVisible(R.id.line, holder.getLayoutPosition() != getData().size() - 1 && !item.isShowMore());

    int imgHei = (int) getContext().getResources().getDimension(R.dimen.dp_30);
    Drawable drawableExport = getContext().getResources().getDrawable(R.mipmap.icon_export);
    Drawable drawableMore = getContext().getResources().getDrawable(R.mipmap.icon_more_set);
    // setCompoundDrawables draws by each drawable's bounds, so both icons are first sized to a
    // dp_30 square; without bounds they would not appear.
    drawableExport.setBounds(0, 0, imgHei, imgHei);
    drawableMore.setBounds(0, 0, imgHei, imgHei);
    tvDownload.setCompoundDrawables(null, drawableExport, null, null);
    tvMore.setCompoundDrawables(null, drawableMore, null, null);
  }
}

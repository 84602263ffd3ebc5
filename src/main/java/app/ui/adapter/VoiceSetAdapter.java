/*
 * Binds a plain list of strings to item_voice_set_item rows, writing each string into tvItem, with
 * no child clicks registered.
 */
package app.ui.adapter;

import com.welvobex.selsadex.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.jetbrains.annotations.NotNull;

public final class VoiceSetAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
  public VoiceSetAdapter() {
    super(R.layout.item_voice_set_item);
  }

  @Override
  public void convert(@NotNull BaseViewHolder holder, @NotNull String item) {
    holder.setText(R.id.tvItem, item);
  }
}

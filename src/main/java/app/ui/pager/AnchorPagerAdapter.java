/*
 * Supplies one AnchorListFragment page per AnchorListEntity, titled and keyed by the entity's
 * cate_name, so the base class can follow pages across list changes. Each page gets its whole
 * entity, serialized into its arguments under AnchorActivity.ANCHOR_TYPE_KEY.
 */
package app.ui.pager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.welvobex.selsadex.entity.AnchorListEntity;
import com.welvobex.selsadex.ui.AnchorActivity;

import app.example.fragment.AnchorListFragment;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * 主播
 */
public final class AnchorPagerAdapter extends CategoryPagerAdapter<String> {

    public final Context context;
    public final List<AnchorListEntity> anchorList;

    public AnchorPagerAdapter(@NotNull FragmentManager fm, @NotNull Context context,
                              @NotNull List<AnchorListEntity> anchorList) {
        super(fm);
        this.context = context;
        this.anchorList = anchorList;
    }

    @Override
    public int getCount() {
        return anchorList.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return anchorList.get(position).getCate_name();
    }

    @Nullable
    @Override
    public String getKey(int position) {
        // Returns null past the end of the list, so the base class sees a stale slot as a changed
        // page instead of indexing out of range. getPageTitle has no such check.
        return anchorList.size() > position ? anchorList.get(position).getCate_name() : null;
    }

    @NotNull
    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(AnchorActivity.ANCHOR_TYPE_KEY, anchorList.get(position));
        Fragment fragment = new AnchorListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean isSameItem(@Nullable String item1, @Nullable String item2) {
        return TextUtils.equals(item1, item2);
    }

    @Override
    public int indexOf(@Nullable String item) {
        for (int i = 0, len = anchorList.size(); i < len; i++) {
            // Matches by category name and returns the first hit, so duplicate names all resolve
            // to the lower index. TextUtils.equals also treats null and null as equal.
            if (TextUtils.equals(anchorList.get(i).getCate_name(), item)) {
                return i;
            }
        }
        return -1;
    }
}

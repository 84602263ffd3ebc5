/*
 * Supplies one WordTemplateListFragment page per ExampleListEntity, titled and keyed by cate_name
 * so the base class can match existing pages to their new positions. Each page's arguments carry
 * its entity, serialized under MainExampleFragment.EXAMPLE_TYPE_KEY.
 */
package app.ui.pager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.welvobex.selsadex.entity.ExampleListEntity;
import com.welvobex.selsadex.ui.fragment.MainExampleFragment;

import app.example.fragment.WordTemplateListFragment;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public final class ExampleTabPagerAdapter extends CategoryPagerAdapter<String> {

    public final Context context;
    public final List<ExampleListEntity> exampleList;

    public ExampleTabPagerAdapter(@NotNull FragmentManager fm, @NotNull Context context,
                                  @NotNull List<ExampleListEntity> exampleList) {
        super(fm);
        this.context = context;
        this.exampleList = exampleList;
    }

    @Override
    public int getCount() {
        return exampleList.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return exampleList.get(position).getCate_name();
    }

    @Nullable
    @Override
    public String getKey(int position) {
        // Null past the end lets the base class treat a slot left over from a longer list as
        // changed. getPageTitle does no bounds check.
        return exampleList.size() > position ? exampleList.get(position).getCate_name() : null;
    }

    @NotNull
    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(MainExampleFragment.EXAMPLE_TYPE_KEY, exampleList.get(position));
        Fragment fragment = new WordTemplateListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean isSameItem(@Nullable String item1, @Nullable String item2) {
        return TextUtils.equals(item1, item2);
    }

    @Override
    public int indexOf(@Nullable String item) {
        for (int i = 0, len = exampleList.size(); i < len; i++) {
            // Scans in order and returns the first index whose category name equals the key. If
            // none does, it returns -1, which makes the base class destroy that page.
            if (TextUtils.equals(exampleList.get(i).getCate_name(), item)) {
                return i;
            }
        }
        return -1;
    }
}

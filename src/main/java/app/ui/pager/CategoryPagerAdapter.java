/*
 * Lets pages follow data changes by key rather than by position. Each created fragment is wrapped
 * in a PageHolder that holds getKey's value for its position, and the holder is stored in
 * pageHolders at that index. Every callback that receives the page object unwraps it to the
 * fragment before calling the superclass.
 */
package app.ui.pager;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 适配器 FragmentPagerAdapter FragmentStatePagerAdapter
 */
public abstract class CategoryPagerAdapter<T> extends FragmentStatePagerAdapter {

  public List<PageHolder> pageHolders = new ArrayList<>();

  public CategoryPagerAdapter(FragmentManager fm) {
    // Behavior 类型为 1,只有当前页的 Fragment 会进入 onResume()
    super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
  }

  /**
   * 获取对象唯一标识
   */
  abstract public T getKey(int position);

  /**
   * 判断是同一个对象，通过对象中的唯一标识
   *
   * @return true是是同一个对象，false则不是
   */
  abstract public boolean isSameItem(T item1, T item2);

  /**
   * 获取对象的下标
   *
   * @return 返回T对应的下标，-1标识没找到
   */
  abstract public int indexOf(T item);

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    // The slot is set to null rather than removed, so the other holders' indexes stay equal to
    // their positions.
    pageHolders.set(position, null);
    super.destroyItem(container, position, ((PageHolder) object).fragment);
  }

  @Override
  public int getItemPosition(Object object) {
    PageHolder pageHolder = (PageHolder) object;
    // The lookup compares holders by identity, because PageHolder does not override equals.
    // Example, with a subclass that returns null past the end: keys A,B,C become A,C. The holder
    // for C at slot 2 sees null, indexOf gives 1, so the page moves to 1. B at slot 1 sees C,
    // indexOf gives -1, so POSITION_NONE destroys it.
    if (pageHolders.contains(pageHolder)) {
      // 先判断是否同一个对象 不是再查找下标
      if (isSameItem(pageHolder.key, getKey(pageHolders.indexOf(pageHolder)))) {
        return POSITION_UNCHANGED;
      } else {
        int index = indexOf(pageHolder.key);
        if (index < 0) {
          // 不存在,销毁页面,重新加载
          return POSITION_NONE;
        }
        // 同T对象改变下标
        return index;
      }
    }
    return POSITION_UNCHANGED;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    // Pads with nulls so set works at any position: an empty list asked for position 2 grows to
    // three slots.
    while (pageHolders.size() <= position) {
      pageHolders.add(null);
    }
    Fragment fragment = (Fragment) super.instantiateItem(container, position);
    PageHolder pageHolder = new PageHolder(fragment, getKey(position));
    pageHolders.set(position, pageHolder);
    return pageHolder;
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return super.isViewFromObject(view, ((PageHolder) object).fragment);
  }

  @Override
  public void setPrimaryItem(ViewGroup container, int position, Object object) {
    super.setPrimaryItem(container, position, ((PageHolder) object).fragment);
  }

  public class PageHolder {
    public Fragment fragment;
    public T key;

    public PageHolder(Fragment fragment, T key) {
      this.fragment = fragment;
      this.key = key;
    }
  }
}

// Stand-in for the ConvenientBanner library 2.1.5 (not served): a tap on a banner page.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}

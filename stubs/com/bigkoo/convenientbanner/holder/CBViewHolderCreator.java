// Stand-in for the ConvenientBanner library 2.1.5 (not served): makes the banner's page holders.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

public interface CBViewHolderCreator {
    Holder createHolder(View itemView);

    int getLayoutId();
}

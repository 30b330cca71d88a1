// Stand-in for ConvenientBanner 2.0.x's page holder: makes one page view and binds data to it.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {

    /** Builds the page view; called once per holder. */
    View createView(Context context);

    /** Binds the data of the real (not looped) page position. */
    void UpdateUI(Context context, int position, T data);
}

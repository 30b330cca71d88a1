// Stand-in for ConvenientBanner 2.0.x's holder factory.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {

    /** Returns a new holder; the banner calls it once per page, in page order. */
    H createHolder();
}

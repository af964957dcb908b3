// Stand-in for ConvenientBanner's CBViewHolderCreator (com.bigkoo.convenientbanner, library not
// served): makes a new page Holder for each page the banner builds.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}

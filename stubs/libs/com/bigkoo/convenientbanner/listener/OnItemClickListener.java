// Stand-in for ConvenientBanner's OnItemClickListener (com.bigkoo.convenientbanner, library not
// served): a tap on a page, with the position of its data.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}

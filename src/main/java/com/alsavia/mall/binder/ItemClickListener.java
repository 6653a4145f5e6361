package com.alsavia.mall.binder;

import android.view.View;

/**
 * Click callback shared by the list binders. position is the holder's adapter position, which can
 * be RecyclerView.NO_POSITION while a row is being removed.
 */
public interface ItemClickListener {

    void onItemClick(View view, int position);
}

/*
 * BaseAdapter implementing the view-holder pattern for ListView-style widgets. getView asks the
 * subclass for a holder when no recycled view is given and stores it in the view's tag; on
 * recycled views it takes the holder back from the tag. It binds the holder for the position in
 * both cases. Subclasses supply createViewHolder and bindViewHolder.
 */
package com.alsavia.mall.support;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 带有ViewHolder的BaseAdapter
 */
public abstract class ViewHolderAdapter<VH extends ViewHolderAdapter.ViewHolder, T> extends BaseAdapter {
    protected Context context;
    /**
     * The list is held by reference; changes become visible after notifyDataSetChanged.
     */
    protected ArrayList<T> items;

    public ViewHolderAdapter(Context context, ArrayList<T> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list gives null; an out-of-range position throws from ArrayList.get.
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        View view;
        if (convertView == null) {
            holder = createViewHolder(parent, position);
            view = holder.itemView;
            // The tag is what lets recycled views recover their holder.
            view.setTag(holder);
        } else {
            // Assumes the recycled view was made by this adapter and still carries its holder tag.
            holder = (VH) convertView.getTag();
            view = convertView;
        }

        bindViewHolder(holder, position);

        return view;
    }

    public abstract void bindViewHolder(VH holder, int position);

    public abstract VH createViewHolder(ViewGroup parent, int position);

    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View view) {
            // Rejects null here so getView never tags or returns a null view.
            if (view == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            itemView = view;
        }
    }
}

/*
 * Binds search-history rows whose holder reports two different actions through one
 * ItemClickListener. A tap on the row passes the row view and its adapter position. The delete
 * button's xUtils @Event handler passes a null view with the same position. The listener must
 * therefore tell deletion from selection by whether the view argument is null.
 */
package com.alsavia.mall.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.model.SearchHistory;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import me.drakeet.multitype.ItemViewBinder;

public class SearchHistoryBinder extends ItemViewBinder {
    private ItemClickListener listener;

    public SearchHistoryBinder(ItemClickListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object model) {
        bindItem((SearchHistoryHolder) viewHolder, (SearchHistory) model);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return createViewHolder(inflater, container);
    }

    @NonNull
    protected SearchHistoryHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        View root = inflater.inflate(R.layout.item_search_history, container, false);
        return new SearchHistoryHolder(root);
    }

    protected void bindItem(@NonNull SearchHistoryHolder holder, @NonNull SearchHistory model) {
        // The listener is set on every bind because recycled holders may have been bound by
        // another binder instance.
        holder.listener = listener;
        holder.nameView.setText(model.getName());
    }

    static class SearchHistoryHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.history_name)
        TextView nameView;

        ItemClickListener listener;

        SearchHistoryHolder(View root) {
            super(root);

            // Besides filling nameView, the inject call registers the @Event method onDeleteEvent
            // on the delete button; without it the delete button does nothing.
            x.view().inject(this, root);

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onItemClick(v, getAdapterPosition());
                }
            });
        }

        @Event(R.id.delete_history)
        private void onDeleteEvent(View v) {
            // A null view is the only signal that delete was pressed rather than the row itself,
            // so listeners must not dereference the view without a null check.
            if (listener != null)
                listener.onItemClick(null, getAdapterPosition());
        }
    }
}

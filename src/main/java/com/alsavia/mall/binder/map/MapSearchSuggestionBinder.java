/*
 * Binds MapSearchSuggestion items in a MultiType list. onCreateViewHolder inflates the suggestion
 * row, and onBindViewHolder hands each item to bindSuggestion. The two protected hooks,
 * createViewHolder and bindSuggestion, are where a subclass can change the layout or fill the row.
 * As written, rows show only the static content of the layout.
 */
package com.alsavia.mall.binder.map;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsavia.mall.R;
import com.alsavia.mall.model.test.MapSearchSuggestion;

import me.drakeet.multitype.ItemViewBinder;

public class MapSearchSuggestionBinder extends ItemViewBinder<MapSearchSuggestion, MapSearchSuggestionBinder.SuggestionHolder> {

    @Override
    protected void onBindViewHolder(@NonNull SuggestionHolder holder, @NonNull MapSearchSuggestion item) {
        bindSuggestion(holder, item);
    }

    @Override
    @NonNull
    protected SuggestionHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @NonNull
    protected SuggestionHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Passing the parent with attachToRoot false keeps the XML layout params while leaving
        // attachment to the RecyclerView.
        View itemView = inflater.inflate(R.layout.item_map_search_suggestion, parent, false);
        return new SuggestionHolder(itemView);
    }

    protected void bindSuggestion(@NonNull SuggestionHolder holder, @NonNull MapSearchSuggestion suggestion) {
        // nothing is bound for a suggestion item
    }

    static class SuggestionHolder extends RecyclerView.ViewHolder {

        SuggestionHolder(View itemView) {
            super(itemView);
        }

    }

}

/*
 * Shows a FlowSort item as a TagFlowLayout of text tags, one for each string in the item's list.
 * The binder holds a context for inflating tags and one tag click listener shared by every row.
 * Each bind sets that listener and installs a fresh TagAdapter built from the item's strings.
 */
package com.alsavia.mall.binder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.model.FlowSort;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FlowSortBinder extends ItemViewBinder<FlowSort, FlowSortBinder.FlowSortViewHolder> {
    private TagFlowLayout.OnTagClickListener tagClickListener;
    /**
     * Handed to the holder on each bind and used to inflate the tag views, instead of the parent's
     * context.
     */
    private Context                          context;

    public FlowSortBinder(Context context, TagFlowLayout.OnTagClickListener tagClickListener) {
        this.tagClickListener = tagClickListener;
        this.context = context;
    }

    @NonNull
    @Override
    protected FlowSortViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_flow_sort, parent, false);
        return new FlowSortViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull FlowSortViewHolder holder, @NonNull FlowSort item) {
        holder.flowLayout.setOnTagClickListener(tagClickListener);
        holder.setTags(context, item.getItems());
    }

    static class FlowSortViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.flow_layout)
        TagFlowLayout flowLayout;

        FlowSortViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            // Set once per holder, limiting the layout to one selected tag at a time.
            flowLayout.setMaxSelectCount(1);
        }

        /**
         * Replacing the adapter on each bind makes the layout rebuild its tags from the new list,
         * so three strings give three tag views.
         */
        void setTags(final Context context, List<String> items) {
            TagAdapter adapter = new TagAdapter<String>(items) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    return createTagView(parent, position, s);
                }

                public View createTagView(FlowLayout parent, int position, String s) {
                    // The cast requires item_flow_tag to have a TextView as its root. The view is
                    // created against the layout as parent without being attached, and the adapter
                    // returns it for the layout to add.
                    TextView root = (TextView) LayoutInflater.from(context).inflate(R.layout.item_flow_tag, parent, false);
                    root.setText(s);
                    return root;
                }
            };
            flowLayout.setAdapter(adapter);
        }
    }
}

/*
 * Shows a bottom-sheet list of strings and reports taps by position. The constructors inflate a
 * layout and inject its views, and setupList attaches an adapter that chooses a row binder from
 * displayType each time a row is bound. A wrapping click listener passes each tap to the caller's
 * listener and then closes the sheet unless dismissOnSelect is off.
 */
package com.alsavia.mall.widget;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.binder.HomeListBinder;
import com.alsavia.mall.binder.ItemClickListener;
import com.alsavia.mall.binder.PopListBinder;
import com.alsavia.mall.binder.PopRedBinder;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ClassLinker;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ListPopPicker extends BottomSheetDialog {

    /**
     * Lets lint restrict setDisplayType to the three constants below.
     */
    @IntDef({TYPE_PLAIN, TYPE_CHECKED, TYPE_RADIO})
    public @interface TYPE {
    }

    public static final int TYPE_PLAIN = 0;
    public static final int TYPE_CHECKED = 1;
    public static final int TYPE_RADIO = 2;

    @ViewInject(R.id.pop_list)
    private RecyclerView list;
    @ViewInject(R.id.pop_title)
    private TextView titleView;

    private ItemClickListener itemClickListener;
    /**
     * Handed to the adapter in setupList; setItems refills this same list in place, so the adapter
     * keeps working from it.
     */
    private List<String> items = new ArrayList<>();
    private boolean dismissOnSelect = true;
    private @TYPE
    int displayType = TYPE_PLAIN;

    /**
     * For a custom layout, which must contain R.id.pop_list or setupList throws; pop_title is
     * optional. This constructor starts with no items and no listener.
     */
    public ListPopPicker(@NonNull Context context, @LayoutRes int layoutRes) {
        super(context, R.style.AppTheme_TransDialog);
        View contentView = LayoutInflater.from(getContext()).inflate(layoutRes, null);
        setContentView(contentView);
        x.view().inject(this, contentView);
        setupList();
    }

    /**
     * Keeps the caller's list as the backing list instead of copying it.
     */
    public ListPopPicker(@NonNull Context context, List<String> items, ItemClickListener listener) {
        super(context, R.style.AppTheme_TransDialog);
        this.items = items;
        this.itemClickListener = listener;
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_pop_list, null);
        setContentView(contentView);
        x.view().inject(this, contentView);
        setupList();
    }

    public ListPopPicker(@NonNull Context context) {
        this(context, new ArrayList<String>(), null);
    }

    /**
     * Also shows the layout's own title view when there is one, because setupList hides it.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Copies first because if the argument is this same list, clear() would empty the source
     * before addAll. Null is ignored.
     */
    public void setItems(List<String> items) {
        if (items != null) {
            List<String> copy = new ArrayList<>(items);
            this.items.clear();
            this.items.addAll(copy);
            list.getAdapter().notifyDataSetChanged();
        }
    }

    public void setDisplayType(@TYPE int displayType) {
        this.displayType = displayType;
    }

    public void setDismissOnSelect(boolean dismissOnSelect) {
        this.dismissOnSelect = dismissOnSelect;
    }

    private void setupList() {
        if (titleView != null) {
            titleView.setVisibility(View.GONE);
        }
        if (list == null) {
            throw new NullPointerException("can not find R.id.pop_list in rootLayout");
        }
        list.setItemAnimator(new DefaultItemAnimator());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setNestedScrollingEnabled(false);
        // Reads itemClickListener and dismissOnSelect when a tap happens, so setters called after
        // construction still take effect.
        ItemClickListener listener = new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(view, position);
                if (dismissOnSelect) {
                    dismiss();
                }
            }
        };
        MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        adapter.register(String.class)
                .to(new PopListBinder(listener),
                        new HomeListBinder(listener),
                        new PopRedBinder(listener))
                .withClassLinker(new ClassLinker<String>() {
                    @NonNull
                    @Override
                    public Class<? extends ItemViewBinder<String, ?>>
                    index(int position, @NonNull String s) {
                        // Runs on every bind: TYPE_RADIO uses PopRedBinder, TYPE_CHECKED uses
                        // HomeListBinder, and any other value uses PopListBinder.
                        if (displayType == TYPE_RADIO) {
                            return PopRedBinder.class;
                        } else if (displayType == TYPE_CHECKED) {
                            return HomeListBinder.class;
                        } else {
                            return PopListBinder.class;
                        }
                    }
                });
        list.setAdapter(adapter);
    }
}

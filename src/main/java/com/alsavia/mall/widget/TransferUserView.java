/*
 * Lets the user look up transfer recipients by typing an 11-character phone number, then pick one
 * from the result list. Each text change either hides the results and notifies the listener, or,
 * at exactly 11 characters, posts a query to queryUrl with queryType. The reply shows the returned
 * users, the recommend-register prompt or an alert. Selecting a row checks only that user and
 * reports it with its position. The host must set a listener before the user types or taps, and a
 * query URL before any lookup is sent.
 */
package com.alsavia.mall.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavia.mall.R;
import com.alsavia.mall.binder.ItemClickListener;
import com.alsavia.mall.binder.TransferUserBinder;
import com.alsavia.mall.model.TransferUser;
import com.alsavia.mall.model.requset.TransferUserInfoParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.ListInfo;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.StaggeredGridLayoutFixManager;
import com.alsavia.mall.support.http.SimpleCallback;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @类描述 某记录下的收件人信息
 */
public class TransferUserView extends LinearLayout implements ItemClickListener {
    /**
     * 查询类型
     */
    public static final int QUERY_MODE_1 = 1;
    public static final int QUERY_MODE_2 = 2;
    public static final int QUERY_MODE_3 = 3;

    /**
     * @类描述 获取用户信息的回调接口
     */
    public interface OnGetUserInfoListener {
        /**
         * Called after a row is tapped, with the newly checked user and its index in the list.
         */
        void onSelected(TransferUser user, int position);

        void onScan();

        /**
         * Called on each failed lookup: a refused code, one of the alert codes, or a request
         * error.
         */
        void onFail();

        /**
         * Called whenever the input is not 11 characters long, after the results and prompt are
         * hidden.
         */
        void onTxtChange();
    }

    @ViewInject(R.id.phone)
    EditText phoneInput;
    @ViewInject(R.id.transfer_list)
    RecyclerView transferList;
    @ViewInject(R.id.recommend_register)
    View recommendRegister;
    @ViewInject(R.id.txt_query_result)
    TextView queryResult;

    /**
     * The adapter's backing list; showUsers refills it in place so the adapter keeps seeing the
     * same list.
     */
    protected List<Object> items;
    private OnGetUserInfoListener listener;
    private String queryUrl;
    /**
     * Sent unchanged with every query; it starts at 0, which matches none of the QUERY_MODE
     * constants, until setQueryType is called.
     */
    private int queryType = 0;

    public TransferUserView(Context context) {
        super(context);
        initView();
    }

    public TransferUserView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TransferUserView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_transfer_user, this);
        x.view().inject(this);

        transferList.setItemAnimator(new DefaultItemAnimator());
        // A staggered grid with one column, so the results show as a plain vertical list.
        transferList.setLayoutManager(new StaggeredGridLayoutFixManager(1, StaggeredGridLayoutManager.VERTICAL));

        items = new ArrayList<>();
        MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        adapter.register(TransferUser.class, new TransferUserBinder(this));
        transferList.setAdapter(adapter);

        // Results and the register prompt start hidden until a lookup finishes.
        recommendRegister.setVisibility(GONE);
        transferList.setVisibility(GONE);
    }

    public void setOnGetUserInfoListener(OnGetUserInfoListener listener) {
        this.listener = listener;
    }

    public void setQueryUrl(String queryUrl) {
        this.queryUrl = queryUrl;
    }

    /**
     * 设置查询类型
     */
    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    public String getPhoneNumber() {
        return phoneInput.getText().toString();
    }

    /**
     * 输入改变
     */
    @Event(value = R.id.phone, type = TextWatcher.class, method = "afterTextChanged", setter = "addTextChangedListener")
    private void afterTextChanged(Editable editable) {
        String phoneNumber = phoneInput.getText().toString();
        // Only the length is checked, so any 11 characters, such as 12345678901, trigger a query,
        // and deleting one character hides the list again.
        if (phoneNumber.length() == 11) {
            queryUser(phoneNumber);
        } else {
            recommendRegister.setVisibility(GONE);
            transferList.setVisibility(GONE);
            listener.onTxtChange();
        }
    }

    /**
     * 点击推荐注册图片和扫一扫
     */
    @Event({R.id.recommend_register, R.id.qrcode_scan})
    private void onClickEvent(View view) {
        switch (view.getId()) {
            //推荐注册
            case R.id.recommend_register:
                // Casts the context to Activity, so this view must be hosted in an Activity for
                // this tap to work.
                AppHelper.shareInvite((Activity) getContext(),"1");
                break;
            //扫一扫
            case R.id.qrcode_scan:
                listener.onScan();
                break;
        }
    }

    /**
     * 查询收件人
     */
    private void queryUser(String phoneNumber) {
        // Without a query URL no request is sent and no listener callback fires.
        if (TextUtils.isEmpty(queryUrl))
            return;

        TransferUserInfoParams params = new TransferUserInfoParams(queryUrl, phoneNumber, queryType);
        x.http().post(params, new SimpleCallback<BaseResult<ListInfo<TransferUser>>>() {
            @Override
            public void onSuccess(BaseResult<ListInfo<TransferUser>> result) {
                // Code 0 shows the rows; 272 and 273 show the message in a modal alert and hide
                // the list without the register prompt; any other code shows the prompt, puts the
                // message in the result text and shows a toast.
                if (result.getCode() == 0) {
                    showUsers(result.getData().getRows());
                } else if (result.getCode() == 272 ||
                        result.getCode() == 273) {
                    new AlertDialog.Builder(getContext()).setMessage(result.getMsg())
                            .setPositiveButton(R.string.text_confirm, null).setCancelable(false).create().show();
                    showFailure(false, "");
                } else {
                    showFailure(true, result.getMsg());
                    Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A request error shows the register prompt but keeps the earlier result text,
                // since the message passed is empty.
                showFailure(true, "");
            }
        });
    }

    /**
     * 展示收件人
     *
     * @param users 收件人列表
     */
    private void showUsers(List<TransferUser> users) {
        // The list is cleared first so results for an earlier number don't mix with the new ones.
        items.clear();
        items.addAll(users);
        transferList.getAdapter().notifyDataSetChanged();
        transferList.setVisibility(VISIBLE);
        recommendRegister.setVisibility(GONE);
    }

    /**
     * 显示失败信息
     */
    private void showFailure(boolean showRecommand, String message) {
        // This method only ever shows the prompt; showUsers and a short input are the places that
        // hide it.
        if (showRecommand) {
            recommendRegister.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(message))
                queryResult.setText(message);
        }
        transferList.setVisibility(GONE);
        listener.onFail();
    }

    /**
     * 设置text
     */
    public void setText(String text) {
        phoneInput.setText(text);
    }

    /**
     * 选择收件人
     */
    @Override
    public void onItemClick(View holder, int position) {
        // Unchecks every user first, so at most one stays checked.
        for (Object item : items) {
            if (item instanceof TransferUser) {
                ((TransferUser) item).setChecked(false);
            }
        }

        // position indexes items directly because the adapter is backed by that same list.
        TransferUser user = (TransferUser) items.get(position);
        user.setChecked(true);
        transferList.getAdapter().notifyDataSetChanged();

        listener.onSelected(user, position);
    }
}

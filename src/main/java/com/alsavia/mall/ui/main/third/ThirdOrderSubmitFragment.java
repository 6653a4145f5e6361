/*
 * Lets the user submit a third-party order number. The submit button is enabled only while the
 * field has text. Submitting shows a progress dialog, POSTs the number and toasts the server's
 * message. The title-bar action opens the order history through the host ThirdOrderActivity, and a
 * hint view opens a help page in WebActivity.
 */
package com.alsavia.mall.ui.main.third;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alsavia.mall.R;
import com.alsavia.mall.model.requset.ThirdOrderParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.support.BaseFragment;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.support.http.SimpleCallback;
import com.alsavia.mall.ui.main.WebActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_3rd_order)
public class ThirdOrderSubmitFragment extends BaseFragment {
    private static final String TAG = "ThirdOrderFragment";

    @ViewInject(R.id.third_order_no)
    EditText orderNoInput;
    @ViewInject(R.id.third_order_submit)
    Button submitButton;

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(getString(R.string.title_3rd_order));
        ((FragmentContainerActivity) getActivity()).setRightAction(true, getString(R.string.text_history), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ThirdOrderActivity) getActivity()).showOrderList();
            }
        });
    }

    /**
     * xUtils attaches this method as the field's TextWatcher through addTextChangedListener and
     * calls it after each edit; it ignores the Editable argument and reads the field again.
     */
    @Event(value = R.id.third_order_no, type = TextWatcher.class,
            setter = "addTextChangedListener", method = "afterTextChanged")
    private void afterTextChanged(Editable s) {
        // Any non-empty text, even only spaces, enables submit; the number's format is not checked
        // here.
        boolean hasNo = !TextUtils.isEmpty(orderNoInput.getText().toString());
        submitButton.setEnabled(hasNo);
    }

    @Event({R.id.third_order_hint, R.id.third_order_submit})
    private void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.third_order_hint:
                WebActivity.startWithNavigation(getContext(),
                        "https://shop.example/H5/AboutUs/ApplyHelpCopyOrder",
                        true);
                break;

            case R.id.third_order_submit:
                submitOrder();
                break;
        }
    }

    private void submitOrder() {
        ((FragmentContainerActivity) getActivity()).showProgress(getString(R.string.text_submitting), true);
        String orderNo = orderNoInput.getText().toString();
        ThirdOrderParams params = new ThirdOrderParams(orderNo);
        x.http().post(params, new SimpleCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                // The server's msg is shown whatever its code, so a rejected number also reaches
                // the user through this toast.
                Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
                // The base onFinished runs before the dialog is dismissed, keeping
                // SimpleCallback's own finishing step first.
                super.onFinished();
                dismissProgress();
            }
        });
    }
}

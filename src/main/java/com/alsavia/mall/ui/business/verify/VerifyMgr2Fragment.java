/*
 * Shows the merchant verification overview and routes the user to the matching follow-up screen.
 * Each time the fragment resumes, it fetches the status for base info, medicine review and online
 * payment. The response sets the status texts, enables or disables the entries and fills the
 * editable flags that the click handler later passes to VerifyActivity. Online payment either
 * opens a web page, or first goes through the permit flow. That flow picks an image in
 * onActivityResult, uploads it in uploadOpenPermit, then opens the page on success or reopens the
 * picker on failure.
 */
package com.alsavia.mall.ui.business.verify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavia.mall.R;
import com.alsavia.mall.model.Image;
import com.alsavia.mall.model.requset.ImageUploadParams;
import com.alsavia.mall.model.requset.xParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.VerifyStatus2;
import com.alsavia.mall.support.BaseFragment;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.support.http.ResultCallback;
import com.alsavia.mall.support.http.UserSession;
import com.alsavia.mall.support.picker.SelectPictureActivity;
import com.alsavia.mall.ui.main.WebActivity;
import com.alsavia.mall.widget.DialPromptDialog;

import java.io.File;
import java.util.ArrayList;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 商家管理
 */
@ContentView(R.layout.fragment_verify_mgr2)
public class VerifyMgr2Fragment extends BaseFragment {

    private static final String TAG = "VerifyMgr2Fragment";

    /**
     * Request code for the permit picker; onActivityResult only acts when this code comes back
     * with RESULT_OK.
     */
    private static final int REQUEST_PICK_PERMIT = 1;

    /**
     * Filled from the status response and passed to VerifyActivity.openPage when the matching
     * entry is clicked.
     */
    private boolean baseEditable;
    private boolean medicineEditable;
    /**
     * True only for online-pay status 2. It chooses between opening the payment page and first
     * asking for a permit picture.
     */
    private boolean onlinePayOpened;
    private String[] statusTexts;
    /**
     * Keeps the last picked permit. A later pick that returns no image leaves the old path in
     * place, and that path is uploaded again.
     */
    private String permitPath;

    @ViewInject(R.id.verify_base_status)
    TextView baseStatusView;

    @ViewInject(R.id.verify_medicine_status)
    TextView medicineStatusView;

    @ViewInject(R.id.verify_online_pay)
    TextView onlinePayView;

    @ViewInject(R.id.verify_error_layout)
    ViewGroup errorLayout;

    @ViewInject(R.id.verify_error_msg)
    TextView errorMsgView;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Status codes index straight into this array, so the array must be loaded before any
        // response is handled.
        statusTexts = getResources().getStringArray(R.array.medicine_photo_status);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.title_verify_mgr);
        // The status reloads on every resume, including the return from VerifyActivity pages and
        // the web page.
        loadVerifyStatus();
    }

    private void loadVerifyStatus() {
        ((FragmentContainerActivity) getActivity()).showProgress(getString(R.string.text_updating), false);
        x.http().get(new xParams("https://api.mall.example/Merchant/ajax_VerifyStatus"),
                new ResultCallback<BaseResult<VerifyStatus2>>() {
                    @Override
                    public void onRealSuccess(BaseResult<VerifyStatus2> result) {
                        if (result.getCode() == 0) {
                            VerifyStatus2 data = result.getData();
                            // A successful response with no data leaves all views and flags as
                            // they were, although the progress dialog is still dismissed in
                            // onFinished.
                            if(data==null){
                                return ;
                            }
                            baseStatusView.setEnabled(true);
                            // Status 2 disables the entry but still marks it editable. Status 100
                            // shows the read-only text and keeps the entry clickable with editable
                            // false. Every other code is used as an index into statusTexts, so it
                            // must fall inside that array.
                            switch (data.getBaseInfo()) {
                                case 2:
                                    baseStatusView.setEnabled(false);
                                    baseEditable = true;
                                    baseStatusView.setText(statusTexts[data.getBaseInfo()]);
                                    break;
                                case 100:
                                    baseEditable = false;
                                    baseStatusView.setText(getString(R.string.text_read_only));
                                    break;
                                default:
                                    baseEditable = true;
                                    baseStatusView.setText(statusTexts[data.getBaseInfo()]);
                                    break;
                            }

                            medicineStatusView.setEnabled(true);
                            switch (data.getMedicine()) {
                                case 2:
                                    medicineStatusView.setEnabled(false);
                                    medicineEditable = true;
                                    medicineStatusView.setText(statusTexts[data.getMedicine()]);
                                    break;
                                case 100:
                                    medicineEditable = false;
                                    medicineStatusView.setText(getString(R.string.text_read_only));
                                    break;
                                default:
                                    medicineEditable = true;
                                    medicineStatusView.setText(statusTexts[data.getMedicine()]);
                                    break;
                            }

                            // Codes 1 and 2 both show the same prompt and differ only in the
                            // opened flag. Codes 100 and 0 disable the entry. Any other code
                            // leaves the view and flag as they were.
                            switch (data.getOnlinePay()) {
                                case 1:
                                    onlinePayOpened = false;
                                    onlinePayView.setText("去开通");
                                    onlinePayView.setEnabled(true);
                                    break;
                                case 2:
                                    onlinePayOpened = true;
                                    onlinePayView.setText("去开通");
                                    onlinePayView.setEnabled(true);
                                    break;
                                case 100:
                                    onlinePayView.setText("已开通");
                                    onlinePayView.setEnabled(false);
                                    break;
                                case 0:
                                    onlinePayView.setText("未开通");
                                    onlinePayView.setEnabled(false);
                                    break;
                            }

                            String errorMsg=data.getMessage();
                            boolean errorMsgEmpty=TextUtils.isEmpty(errorMsg);
                            // The error block shows only when the server message is non-empty.
                            errorLayout.setVisibility(errorMsgEmpty?View.GONE:View.VISIBLE);
                            errorMsgView.setText(errorMsg);
                        }
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        dismissProgress();
                    }
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 上传开户许可证
        if (requestCode == REQUEST_PICK_PERMIT && resultCode == Activity.RESULT_OK ) {
            // An empty or null picker result keeps the earlier permitPath rather than clearing it.
            ArrayList<Image> images = SelectPictureActivity.getPictures(resultCode, data);
            if (images != null && images.size() > 0) {
                permitPath = images.get(0).getPath();
            }
            // The upload is attempted even when nothing new was picked; uploadOpenPermit returns
            // early if no path was ever set.
            uploadOpenPermit();
        }
    }

    /**
     * 上传图片
     */
    private void uploadOpenPermit() {
        // No path means no request and no progress dialog.
        if (TextUtils.isEmpty(permitPath)) {
            return;
        }
        ((FragmentContainerActivity) getActivity()).showProgress(getString(R.string.text_uploading), false);
        x.http().post(new ImageUploadParams(new File(permitPath), "openPermit"),
                new ResultCallback<BaseResult>() {
                    @Override
                    public void onRealSuccess(BaseResult result) {
                        LogUtil.d(""+result.getMsg());
                        // On success the payment page opens with the current user id. Otherwise
                        // the picker is reopened so the user can try another image. Both branches
                        // then toast the server message.
                        if (result.getCode() == 0) {// 上传成功
                            WebActivity.startWithUrl(getContext(),"https://api.mall.example/yjfApi/OpenPaymentAccount?uid="+UserSession.getUserId());
                        }else{
                            SelectPictureActivity.start(VerifyMgr2Fragment.this, "开户许可证", REQUEST_PICK_PERMIT,1,1,1);
                        }
                        Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        LogUtil.e("uploadOpenPermit",ex);
                        // A network error also reopens the picker, so the user stays in the permit
                        // loop until an upload succeeds or they back out.
                        SelectPictureActivity.start(VerifyMgr2Fragment.this, "开户许可证", REQUEST_PICK_PERMIT,1,1,1);
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        dismissProgress();
                    }
                });
    }

    @Event({R.id.verify_base_status, R.id.verify_medicine_status, R.id.verify_online_pay,R.id.verify_help_call})
    private void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.verify_base_status:
                ((VerifyActivity) getActivity()).openPage(VerifyActivity.START_VERIFIED, baseEditable);
                break;
            case R.id.verify_medicine_status:
                ((VerifyActivity) getActivity()).openPage(VerifyActivity.START_REVIEW, medicineEditable);
                break;
            case R.id.verify_online_pay:
                // If the account is already flagged as opened, the picture step is skipped;
                // otherwise the permit must be uploaded first.
                if (onlinePayOpened) {
                    WebActivity.startWithUrl(getContext(), "https://api.mall.example/yjfApi/OpenPaymentAccount?uid=" + UserSession.getUserId());
                } else {// 未开通
                    SelectPictureActivity.start(VerifyMgr2Fragment.this, "开户许可证", REQUEST_PICK_PERMIT,1,1,1);
                }
                break;
            case R.id.verify_help_call:
                // Opens a dialog that prompts the user to call the fixed help number.
                new DialPromptDialog(getContext(),"4000123456").show();
                break;
        }
    }

    @Override
    public String getName() {
        return TAG;
    }
}

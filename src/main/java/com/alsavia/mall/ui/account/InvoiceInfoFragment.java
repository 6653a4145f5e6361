/*
 * Loads, shows and submits the user's invoice details: taxpayer type, enterprise type, company,
 * bank, shipping and payment fields, plus one certificate image. On start the form is filled from
 * the server, and the server's editable flag decides whether the inputs, the confirm button and
 * the picture callbacks are usable. Choosing a taxpayer type shows either the email section or the
 * extra fields that apply to that type, and validation requires exactly the visible set. A valid
 * form is confirmed in a dialog, then posted as JSON with the certificate file if one is chosen.
 * certifyImages backs the picture list, and an Image with an empty path stands for an empty slot.
 */
package com.alsavia.mall.ui.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alsavia.mall.R;
import com.alsavia.mall.binder.ImageSelectViewBinder;
import com.alsavia.mall.model.Image;
import com.alsavia.mall.model.ImageAD;
import com.alsavia.mall.model.business.InvoiceInfo;
import com.alsavia.mall.model.requset.GetCredInfoParams;
import com.alsavia.mall.model.requset.UpdateCredInfoParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.BaseFragment;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.support.ImageCompressor;
import com.alsavia.mall.support.StaggeredGridLayoutFixManager;
import com.alsavia.mall.support.http.SimpleCallback;
import com.alsavia.mall.support.http.UserSession;
import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.util.ArrayList;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_invoice_info)
public class InvoiceInfoFragment extends BaseFragment implements ImageSelectViewBinder.OnItemClickListener {
    private static final String TAG = "InvoiceInfoFragment";
    /**
     * Request code for the image picker; onActivityResult handles only results that carry it.
     */
    private static final int REQUEST_PICK_IMAGE = 1000;

    @ViewInject(R.id.scrollView)
    ViewGroup scrollView;

    @ViewInject(R.id.ensure)
    TextView ensureButton;

    @ViewInject(R.id.small_taxpayer)
    private CheckedTextView smallTaxpayerCheck;

    @ViewInject(R.id.normal_taxpayer)
    private CheckedTextView normalTaxpayerCheck;

    @ViewInject(R.id.enterprise_0)
    private CheckedTextView enterprise0Check;

    @ViewInject(R.id.enterprise_1)
    private CheckedTextView enterprise1Check;

    @ViewInject(R.id.mer_name)
    private EditText merNameInput;

    @ViewInject(R.id.company_name)
    private EditText companyNameInput;

    @ViewInject(R.id.tax_num)
    private EditText taxNumInput;

    @ViewInject(R.id.email)
    private EditText emailInput;

    @ViewInject(R.id.company_address)
    private EditText companyAddressInput;

    @ViewInject(R.id.company_tel)
    private EditText companyPhoneInput;

    @ViewInject(R.id.open_bank)
    private EditText openBankInput;

    @ViewInject(R.id.bank_account)
    private EditText bankAccountInput;

    @ViewInject(R.id.recycler_certify)
    private RecyclerView certifyRecycler;

    @ViewInject(R.id.get_address)
    private EditText getAddressInput;

    @ViewInject(R.id.contact_person)
    private EditText contactPersonInput;

    @ViewInject(R.id.contact_phone_number)
    private EditText contactPhoneInput;

    @ViewInject(R.id.pay_company_name)
    private EditText payCompanyNameInput;

    @ViewInject(R.id.service_account)
    private EditText serviceAccountInput;

    @ViewInject(R.id.email_layout)
    private View emailLayout;

    @ViewInject(R.id.normal_taxpayer_extra)
    private View normalTaxpayerExtra;

    /**
     * Backing list of certifyAdapter; only index 0 is read as the certificate, and an entry whose
     * path is empty counts as no certificate.
     */
    private ArrayList<Image> certifyImages;
    private MultiTypeAdapter certifyAdapter;

    /**
     * Set by setFormEnabled; while false the picture select, add and delete callbacks return
     * without acting.
     */
    private boolean editable = false;

    public static InvoiceInfoFragment newInstance() {
        // The arguments bundle is empty; the fragment reads no arguments.
        Bundle args = new Bundle();
        InvoiceInfoFragment fragment = new InvoiceInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(getString(R.string.complete_invoice_info));

        certifyImages = new ArrayList<>();
        // Starts with a single placeholder entry with an empty path, so the list shows one empty
        // slot.
        certifyImages.add(new Image("", true));

        certifyAdapter = new MultiTypeAdapter(certifyImages);
        // Passes this fragment as the binder's click listener; fillForm may replace this binder
        // later.
        certifyAdapter.register(Image.class, new ImageSelectViewBinder(this, 4));
        certifyRecycler.setAdapter(certifyAdapter);
        // Turns off nested scrolling for the picture list.
        certifyRecycler.setNestedScrollingEnabled(false);
        certifyRecycler.setItemAnimator(new DefaultItemAnimator());
        // Two columns, laid out vertically.
        certifyRecycler.setLayoutManager(new StaggeredGridLayoutFixManager(2, StaggeredGridLayoutManager.VERTICAL));
        certifyAdapter.notifyDataSetChanged();

        setHasEventBus();
        // The form is filled only after the server answers; until then every view keeps its layout
        // default.
        loadInvoiceInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled picks and results for other request codes.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PICK_IMAGE) {
            final ArrayList<BaseMedia> medias = Boxing.getResult(data);
            if (medias == null) {
                return;
            }

            // Only the first picked item is used, which matches the single-image picker mode.
            ImageCompressor.compress(medias.get(0).getPath(), new FileCallback() {
                @Override
                public void callback(boolean isSuccess, String outfile, Throwable t) {
                    if (isSuccess) {
                        LogUtil.d("compressFile after size=" + new File(outfile).length());
                        // Inserting at the front and dropping the last entry keeps the list size
                        // fixed: [placeholder] becomes [compressed, placeholder] and then
                        // [compressed]. If compression fails, the list is left unchanged.
                        certifyImages.add(0, new Image(outfile, true));
                        certifyImages.remove(certifyImages.size() - 1);
                        certifyAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Shows progress, fetches the saved invoice info, and fills the form on code 0; otherwise it
     * shows the server message, or a generic HTTP error on failure.
     */
    private void loadInvoiceInfo() {
        ((FragmentContainerActivity) getActivity()).showProgress(getString(R.string.text_updating), false);

        GetCredInfoParams params = new GetCredInfoParams();
        x.http().get(params, new SimpleCallback<BaseResult<InvoiceInfo>>() {
            @Override
            public void onSuccess(BaseResult<InvoiceInfo> result) {
                if (result.getCode() == 0) {
                    fillForm(result.getData());
                } else {
                    Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Toast.makeText(x.app(), x.app().getString(R.string.http_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Progress is hidden once the request ends, after success or error.
                dismissProgress();
            }
        });
    }

    /**
     * Copies server data into the form and then sets whether it can be edited.
     */
    private void fillForm(InvoiceInfo invoiceInfo) {
        // Goes through onClickEvent so the checked state and the section visibility are set
        // exactly as a user tap would; a taxType other than 0 or 1 leaves both types unchecked.
        if (invoiceInfo.getTaxType() == 0) {
            onClickEvent(smallTaxpayerCheck);
        } else if (invoiceInfo.getTaxType() == 1) {
            onClickEvent(normalTaxpayerCheck);
        }
        // Any enterType other than 0 selects the second enterprise option.
        if (invoiceInfo.getEnterType() == 0) {
            onClickEvent(enterprise0Check);
        } else {
            onClickEvent(enterprise1Check);
        }
        merNameInput.setText(invoiceInfo.getMerName());
        companyNameInput.setText(invoiceInfo.getCompanyName());
        taxNumInput.setText(invoiceInfo.getTaxpayerIdNum());
        emailInput.setText(invoiceInfo.getEmail());
        companyAddressInput.setText(invoiceInfo.getCompanyAddress());
        companyPhoneInput.setText(invoiceInfo.getCompanyPhone());
        openBankInput.setText(invoiceInfo.getBankBelong());
        bankAccountInput.setText(invoiceInfo.getBankCardNum());
        getAddressInput.setText(invoiceInfo.getShippingAddress());
        contactPersonInput.setText(invoiceInfo.getShippingName());
        contactPhoneInput.setText(invoiceInfo.getShippingPhone());

        // A read-only form gets a binder without a click listener
        certifyAdapter.register(Image.class, new ImageSelectViewBinder(invoiceInfo.getEditable() == 0 ? this : null, 4));
        // The list is replaced by one ImageAD entry that holds the server's certificate URL made
        // absolute.
        certifyImages.clear();
        certifyImages.add(new ImageAD(AppHelper.toAbsoluteUrl(invoiceInfo.getNormalCertifyUrl()), false));

        // When a certificate URL exists, confirm stays disabled until onMsgEvent gets a
        // DownLoadEvent that asks for a check.
        if (!TextUtils.isEmpty(invoiceInfo.getNormalCertifyUrl())) {
            ensureButton.setEnabled(false);
        }

        certifyAdapter.notifyDataSetChanged();
        payCompanyNameInput.setText(invoiceInfo.getCompanyName2());
        serviceAccountInput.setText(invoiceInfo.getPayBankCardNum());

        // A server editable value of 0 means the form can be edited; any other value locks it.
        setFormEnabled(invoiceInfo.getEditable() == 0);

        // Stores the server's pass type in the session.
        UserSession.setInvoiceStatus(invoiceInfo.getPassType());
    }

    /**
     * Also hides the confirm button when locked. The picture list is not disabled here; its
     * callbacks check editable instead.
     */
    private void setFormEnabled(boolean enabled) {
        editable = enabled;

        scrollView.setEnabled(enabled);
        if (enabled) {
            ensureButton.setVisibility(View.VISIBLE);
        } else {
            ensureButton.setVisibility(View.GONE);
        }
        smallTaxpayerCheck.setEnabled(enabled);
        normalTaxpayerCheck.setEnabled(enabled);
        enterprise0Check.setEnabled(enabled);
        enterprise1Check.setEnabled(enabled);
        merNameInput.setEnabled(enabled);
        companyNameInput.setEnabled(enabled);
        taxNumInput.setEnabled(enabled);
        emailInput.setEnabled(enabled);
        companyAddressInput.setEnabled(enabled);
        companyPhoneInput.setEnabled(enabled);
        openBankInput.setEnabled(enabled);
        bankAccountInput.setEnabled(enabled);

        getAddressInput.setEnabled(enabled);
        contactPersonInput.setEnabled(enabled);
        contactPhoneInput.setEnabled(enabled);

        payCompanyNameInput.setEnabled(enabled);
        serviceAccountInput.setEnabled(enabled);
    }

    @Event({R.id.ensure, R.id.small_taxpayer, R.id.normal_taxpayer, R.id.enterprise_0, R.id.enterprise_1})
    private void onClickEvent(View v) {
        // Called both for taps and from fillForm.
        switch (v.getId()) {
            case R.id.ensure:
                validateAndConfirm();
                break;
            // The two taxpayer options exclude each other: small shows the email section and hides
            // the extra fields, normal does the reverse. Both clear the error marks set by
            // validateAndConfirm.
            case R.id.small_taxpayer:
                smallTaxpayerCheck.setChecked(true);
                emailLayout.setVisibility(View.VISIBLE);
                normalTaxpayerCheck.setChecked(false);
                normalTaxpayerExtra.setVisibility(View.GONE);
                smallTaxpayerCheck.setError(null);
                normalTaxpayerCheck.setError(null);
                break;
            case R.id.normal_taxpayer:
                smallTaxpayerCheck.setChecked(false);
                emailLayout.setVisibility(View.GONE);
                normalTaxpayerCheck.setChecked(true);
                normalTaxpayerExtra.setVisibility(View.VISIBLE);
                smallTaxpayerCheck.setError(null);
                normalTaxpayerCheck.setError(null);
                break;
            // The two enterprise options exclude each other in the same way and also clear their
            // error marks.
            case R.id.enterprise_0:
                enterprise0Check.setChecked(true);
                enterprise1Check.setChecked(false);
                enterprise0Check.setError(null);
                enterprise1Check.setError(null);
                break;
            case R.id.enterprise_1:
                enterprise0Check.setChecked(false);
                enterprise1Check.setChecked(true);
                enterprise0Check.setError(null);
                enterprise1Check.setError(null);
                break;
        }
    }

    /**
     * Each check stops at the first failure, so only one problem is reported at a time. The tax
     * number is always required.
     */
    private void validateAndConfirm() {
        if (!AppHelper.checkRequired(taxNumInput)) {
            return;
        }

        // With no taxpayer type chosen, both options are marked with an error and a toast asks the
        // user to choose a taxpayer type.
        if (!(smallTaxpayerCheck.isChecked() || normalTaxpayerCheck.isChecked())) {
            smallTaxpayerCheck.setError("error");
            normalTaxpayerCheck.setError("error");
            Toast.makeText(getContext(), "请选择纳税人类型", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // A small taxpayer needs only the email.
            if (smallTaxpayerCheck.isChecked()) {
                if (!AppHelper.checkRequired(emailInput)) {
                    return;
                }
            }
            // A normal taxpayer needs seven fields, checked in this order, then a digits-only bank
            // account, then a certificate.
            if (normalTaxpayerCheck.isChecked()) {
                if (!AppHelper.checkRequired(companyAddressInput)) {
                    return;
                } else if (!AppHelper.checkRequired(companyPhoneInput)) {
                    return;
                } else if (!AppHelper.checkRequired(openBankInput)) {
                    return;
                } else if (!AppHelper.checkRequired(bankAccountInput)) {
                    return;
                } else if (!AppHelper.checkRequired(getAddressInput)) {
                    return;
                } else if (!AppHelper.checkRequired(contactPersonInput)) {
                    return;
                } else if (!AppHelper.checkRequired(contactPhoneInput)) {
                    return;
                }

                if (!AppHelper.isDigitsOnly(bankAccountInput.getText().toString())) {
                    String error = getString(R.string.toast_input_correct_account);
                    bankAccountInput.setError(error);
                    Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The placeholder entry has an empty path, so a list that holds only the
                // placeholder fails this check.
                if (certifyImages.size() == 0 || TextUtils.isEmpty(certifyImages.get(0).getPath())) {
                    Toast.makeText(getContext(), "请选择一般纳税人证明", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }

        // Whichever enterprise type is chosen, the service account is required and must be digits
        // only.
        if (!enterprise0Check.isChecked() && !enterprise1Check.isChecked()) {
            enterprise0Check.setError("error");
            enterprise1Check.setError("error");
            Toast.makeText(getContext(), "请选择企业类型", Toast.LENGTH_SHORT).show();
            return;
        } else {
            if (!AppHelper.checkRequired(serviceAccountInput)) {
                return;
            }

            if (!AppHelper.isDigitsOnly(serviceAccountInput.getText().toString())) {
                String error = getString(R.string.toast_input_correct_account);
                serviceAccountInput.setError(error);
                Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The dialog cannot be dismissed by tapping outside it; only the positive button submits,
        // and cancel just closes it.
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.dialog_invoice_ensure)
                .setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitInvoiceInfo();
                    }
                })
                .setNegativeButton(R.string.text_cancel, null)
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Builds the request from every field, including fields in sections that are hidden for the
     * chosen taxpayer type.
     */
    private void submitInvoiceInfo() {
        InvoiceInfo invoiceInfo = new InvoiceInfo();
        if (smallTaxpayerCheck.isChecked()) {
            invoiceInfo.setTaxType(0);
        } else if (normalTaxpayerCheck.isChecked()) {
            invoiceInfo.setTaxType(1);
        }
        // Any state other than the first enterprise option checked is sent as 1.
        invoiceInfo.setEnterType(enterprise0Check.isChecked() ? 0 : 1);

        invoiceInfo.setMerName(merNameInput.getText().toString());
        invoiceInfo.setCompanyName(companyNameInput.getText().toString());
        invoiceInfo.setTaxpayerIdNum(taxNumInput.getText().toString());
        invoiceInfo.setEmail(emailInput.getText().toString());

        invoiceInfo.setCompanyAddress(companyAddressInput.getText().toString());
        invoiceInfo.setCompanyPhone(companyPhoneInput.getText().toString());
        invoiceInfo.setBankBelong(openBankInput.getText().toString());
        invoiceInfo.setBankCardNum(bankAccountInput.getText().toString());

        invoiceInfo.setShippingAddress(getAddressInput.getText().toString());
        invoiceInfo.setShippingName(contactPersonInput.getText().toString());
        invoiceInfo.setShippingPhone(contactPhoneInput.getText().toString());

        invoiceInfo.setCompanyName2(payCompanyNameInput.getText().toString());
        invoiceInfo.setPayBankCardNum(serviceAccountInput.getText().toString());

        // The form goes as a JSON string; the certificate is attached only when index 0 has a
        // path, otherwise the file is null.
        String json = JSON.toJSONString(invoiceInfo);
        File file = null;
        if (certifyImages.size() != 0 && !TextUtils.isEmpty(certifyImages.get(0).getPath())) {
            file = Image.getFile(certifyImages.get(0));
        }

        ((FragmentContainerActivity) getActivity()).showProgress(getString(R.string.text_submitting), false);

        x.http().post(new UpdateCredInfoParams(json, file), new SimpleCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                if (result.getCode() == 0) {
                    // On code 0 the session's invoice status is set to 2 before the screen closes.
                    UserSession.setInvoiceStatus(2);
                    finishWithResult();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Toast.makeText(x.app(), x.app().getString(R.string.http_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dismissProgress();
            }
        });
    }

    private void finishWithResult() {
        // The host activity's result is set before going back, so its caller receives RESULT_OK.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().onBackPressed();
    }

    @Override
    public void onClickSelectPicture(int position) {
        // The picker opens only while the form is editable; position is not used.
        if (!editable) {
            return;
        }

        BoxingConfig config = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG);
        // Single-image picker with a camera option that uses the system camera icon; the result
        // comes back in onActivityResult.
        config.needCamera(android.R.drawable.ic_menu_camera);
        Boxing.of(config)
                .withIntent(getContext(), BoxingActivity.class)
                .start(this, REQUEST_PICK_IMAGE);
    }

    @Override
    public void onDeletePicture(int position) {
        if (!editable) {
            return;
        }

        // Removing an entry and appending a placeholder keeps the list size fixed: [img] becomes
        // [placeholder].
        certifyImages.remove(position);
        certifyImages.add(new Image("", true));
        certifyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAddPicture(int position) {
        // Opens the same picker as onClickSelectPicture, under the same editable check.
        if (!editable) {
            return;
        }

        BoxingConfig config = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG);
        config.needCamera(android.R.drawable.ic_menu_camera);
        Boxing.of(config)
                .withIntent(getContext(), BoxingActivity.class)
                .start(this, REQUEST_PICK_IMAGE);
    }

    /**
     * Delivered on the main thread, so the button can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(Image.DownLoadEvent event) {
        // Only events that ask for a check re-enable the confirm button that fillForm disabled.
        if (event.needCheck) {
            ensureButton.setEnabled(true);
        }
    }

    @Override
    public String getName() {
        return TAG;
    }
}

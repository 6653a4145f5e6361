/*
 * Shows a merchant's verification details as an editable or read-only form, loads the saved record
 * from the server, and can post it back with the chosen images as files. onActivityCreated builds
 * two adapters over documentList and photoList, then loadBaseInfo fetches the record and fillForm
 * copies it into the inputs and both lists. The lists and remainingPhotoSlots are shared state:
 * the picker listeners, onActivityResult, onItemClick, isFormValid and submitForm all read and
 * change them. Editing depends on the "boolean" argument from newInstance. fillForm must run
 * before any picker or submit step, because those steps assume the list layout it creates.
 */
package com.alsavia.mall.ui.business.verify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alsavia.mall.R;
import com.alsavia.mall.binder.CategoryBinder;
import com.alsavia.mall.binder.CategoryPlusBinder;
import com.alsavia.mall.binder.ImageSelectViewBinder;
import com.alsavia.mall.binder.ItemClickListener;
import com.alsavia.mall.model.Address;
import com.alsavia.mall.model.BaseInfo;
import com.alsavia.mall.model.Category;
import com.alsavia.mall.model.CategoryPlus;
import com.alsavia.mall.model.Image;
import com.alsavia.mall.model.ImageAD;
import com.alsavia.mall.model.SelectItem;
import com.alsavia.mall.model.requset.BaseInfoParams;
import com.alsavia.mall.model.requset.xParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.support.BaseFragment;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.support.ImageCompressor;
import com.alsavia.mall.support.LocationMgr;
import com.alsavia.mall.support.StaggeredGridLayoutFixManager;
import com.alsavia.mall.support.http.ResultCallback;
import com.alsavia.mall.ui.main.LocationActivity;
import com.alsavia.mall.ui.main.select.SimpleSelectItemActivity;
import com.alsavia.mall.widget.ListPopPicker;
import com.alsavia.mall.widget.VerifyAddressView;
import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_verify_info2)
public class VerifyInfo2Fragment extends BaseFragment implements ItemClickListener {

    private static final String TAG = "VerifyInfo2Fragment";

    @ViewInject(R.id.verify_scroll_view)
    NestedScrollView scrollView;
    @ViewInject(R.id.verify_mer_name)
    EditText merchantNameInput;
    @ViewInject(R.id.verify_company_name)
    EditText companyNameInput;
    @ViewInject(R.id.verify_role_type)
    TextView roleTypeView;
    @ViewInject(R.id.verify_shop_type)
    TextView shopTypeView;
    @ViewInject(R.id.verify_license_num)
    private EditText licenseNumInput;
    @ViewInject(R.id.image_layout1)
    RecyclerView documentRecycler;
    @ViewInject(R.id.verify_license_address)
    private VerifyAddressView licenseAddressView;
    @ViewInject(R.id.verify_shop_address)
    VerifyAddressView shopAddressView;
    @ViewInject(R.id.verify_shop_address_detail)
    EditText shopAddressDetailInput;
    @ViewInject(R.id.verify_person)
    EditText personInput;
    @ViewInject(R.id.verify_mer_phone)
    EditText merchantPhoneInput;
    @ViewInject(R.id.verify_introduction)
    EditText introductionInput;
    @ViewInject(R.id.image_layout2)
    RecyclerView photoRecycler;
    @ViewInject(R.id.verify_submit)
    Button submitButton;

    /**
     * Holds the chosen business type. It comes from the loaded record or from the select screen,
     * and submitForm writes it back into baseInfo.
     */
    SelectItem businessType;
    /**
     * Display names for the role picker. A role is stored as its index in this list, so the role
     * set in the record selects an entry by position, and submitForm converts the shown name back
     * into that index.
     */
    private List<String> roleTypes;

    /**
     * Server record loaded by loadBaseInfo. It is never null after the load ends, and submitForm
     * changes it in place before serializing it.
     */
    private BaseInfo baseInfo;

    /**
     * Shop photo bounds. isFormValid requires at least MIN_PHOTOS, and the multi-picker limits a
     * selection to the slots still free out of MAX_PHOTOS.
     */
    private static final int MIN_PHOTOS = 3;
    private static final int MAX_PHOTOS = 9;

    /**
     * Both lists mix Category headers with image entries, so fixed positions matter. documentList
     * is header, license image, header, ID front, ID back (indices 0 to 4). photoList is header,
     * photos, optional add placeholder, then the payment toggle and permit entries.
     */
    private List<Object> documentList;
    private List<Object> photoList;
    /**
     * Number of shop photo slots still empty. Photos occupy photoList indices 1 through MAX_PHOTOS
     * - remainingPhotoSlots, which submitForm and isFormValid both rely on.
     */
    private int remainingPhotoSlots = MAX_PHOTOS;
    /**
     * When false, the image binders get no click listener, every text input is disabled,
     * onClickEvent ignores clicks and isFormValid always fails, which keeps submit off.
     */
    private boolean editable = false;

    /**
     * Separate request codes let onActivityResult tell a document replacement from a single or
     * multi shop photo pick.
     */
    private static final int REQUEST_CODE_DOCUMENT_IMAGE = 16;
    private static final int REQUEST_CODE_SHOP_IMAGE_SINGLE = 32;
    private static final int REQUEST_CODE_SHOP_IMAGE_MULTI = 33;

    /**
     * Puts the edit flag under the key "boolean", which onActivityCreated reads back.
     */
    public static VerifyInfo2Fragment newInstance(boolean editable) {
        Bundle args = new Bundle();
        args.putBoolean("boolean", editable);
        VerifyInfo2Fragment fragment = new VerifyInfo2Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Arguments must have been set through newInstance, or getArguments() has nothing to read
        // here.
        editable = getArguments().getBoolean("boolean");

        roleTypes = Arrays.asList(getResources().getStringArray(R.array.role_list));

        // Nested scrolling is off so that both grids scroll with the outer NestedScrollView
        // instead of on their own.
        documentRecycler.setNestedScrollingEnabled(false);
        documentRecycler.setItemAnimator(new DefaultItemAnimator());
        documentRecycler.setLayoutManager(new StaggeredGridLayoutFixManager(2, StaggeredGridLayoutManager.VERTICAL));
        documentList = new ArrayList<>();
        MultiTypeAdapter documentAdapter = new MultiTypeAdapter(documentList);
        documentAdapter.register(Category.class, new CategoryBinder(R.layout.item_purchase_category));
        // Passing a null listener makes the image cells non-interactive in read-only mode.
        documentAdapter.register(Image.class, new ImageSelectViewBinder(editable ? documentClickListener : null));
        documentRecycler.setAdapter(documentAdapter);

        photoRecycler.setNestedScrollingEnabled(false);
        photoRecycler.setItemAnimator(new DefaultItemAnimator());
        photoRecycler.setLayoutManager(new StaggeredGridLayoutFixManager(2, StaggeredGridLayoutManager.VERTICAL));
        photoList = new ArrayList<>();
        MultiTypeAdapter photoAdapter = new MultiTypeAdapter(photoList);
        // Passing this fragment makes CategoryPlusBinder report checkbox toggles to onItemClick,
        // which adds or removes the permit rows.
        photoAdapter.register(CategoryPlus.class, new CategoryPlusBinder(this));
        photoAdapter.register(Category.class, new CategoryBinder(R.layout.item_purchase_category));
        photoAdapter.register(Image.class, new ImageSelectViewBinder(editable ? photoClickListener : null));
        photoRecycler.setAdapter(photoAdapter);

        // Registers for events so that onMsgEvent can re-check the form when image download events
        // arrive.
        setHasEventBus();

        // The request is asynchronous, so the lists are still empty here and are filled only once
        // it finishes.
        loadBaseInfo();
        // Enables or disables the text inputs and sets the submit button label for the mode.
        setInputsEnabled(editable);
    }

    /**
     * Covers only the EditTexts and the button label. The selector views and image cells are gated
     * by the editable checks elsewhere.
     */
    private void setInputsEnabled(boolean enabled) {
        merchantNameInput.setEnabled(enabled);
        companyNameInput.setEnabled(enabled);
        licenseNumInput.setEnabled(enabled);
        shopAddressDetailInput.setEnabled(enabled);
        personInput.setEnabled(enabled);
        merchantPhoneInput.setEnabled(enabled);
        introductionInput.setEnabled(enabled);
        submitButton.setText(getString(enabled ? R.string.text_apply_submit : R.string.text_apply_not_enable));
    }

    /**
     * Shows a progress dialog, GETs the saved record, and hands it to fillForm when the request
     * finishes.
     */
    private void loadBaseInfo() {
        ((FragmentContainerActivity) getActivity()).showProgress(getString(R.string.text_updating), false);

        xParams reqParams = new xParams("https://mall.example/Merchant/ajax_GetBaseInfo");
        x.http().get(reqParams, new ResultCallback<BaseResult<BaseInfo>>() {

            @Override
            public void onRealSuccess(BaseResult<BaseInfo> result) {
                // Only code 0 is accepted. Any other code leaves baseInfo null, and onFinished
                // replaces it with an empty record.
                if (result.getCode() == 0) {
                    baseInfo = result.getData();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dismissProgress();
                // The form is still filled with an empty BaseInfo when the load produced nothing,
                // so every later step can use baseInfo without a null check.
                if (baseInfo == null) {
                    baseInfo = new BaseInfo();
                }
                fillForm();
            }
        });
    }

    /**
     * Copies the record into the inputs and builds the fixed layout of both image lists. It
     * appends to the lists, so it relies on running once over empty lists.
     */
    private void fillForm() {
        merchantNameInput.setText(baseInfo.getMerchantName());
        companyNameInput.setText(baseInfo.getCompanyName());

        // The range check skips the label for negative or out-of-range role indices, so the view
        // stays empty and submit validation later rejects it.
        int roleType = baseInfo.getRoleType();
        if (roleType >= 0 && roleType < roleTypes.size()) {
            roleTypeView.setText(roleTypes.get(roleType));
        }

        // A type with an empty id counts as not chosen, both here and when submitting.
        businessType = baseInfo.getBusinessType();
        if (businessType != null && !TextUtils.isEmpty(businessType.getId())) {
            shopTypeView.setText(businessType.getContent());
        }

        licenseNumInput.setText(baseInfo.getBusinessLicenseNum());

        // Fixed order: header at 0, license image at 1, header at 2, ID front at 3, ID back at 4.
        // submitForm reads indices 1, 3 and 4 directly.
        documentList.add(new Category("营业执照"));
        documentList.add(new ImageAD(AppHelper.toAbsoluteUrl(baseInfo.getBusinessLicenseURL()), false));
        documentList.add(new Category("法人身份证"));
        documentList.add(new ImageAD(AppHelper.toAbsoluteUrl(baseInfo.getIdCardAURL()), false));
        documentList.add(new ImageAD(AppHelper.toAbsoluteUrl(baseInfo.getIdCardBURL()), false));
        // One full refresh after all five entries are added.
        documentRecycler.getAdapter().notifyDataSetChanged();

        // Both addresses are kept in fields so the location picker can replace them and submitForm
        // can send them back.
        shopAddress = baseInfo.getShopAddress();
        fillShopAddress();

        licenseAddress = baseInfo.getAddress();
        fillLicenseAddress();

        personInput.setText(baseInfo.getContactName());
        merchantPhoneInput.setText(baseInfo.getMerchantPhone());
        introductionInput.setText(baseInfo.getIntroduction());

        // The header stays at index 0, so saved photos start at index 1.
        photoList.add(new Category("店面实体照<font size=\"2\" color=\"grey\">(3~9张需包含一张悬挂营业执照的照片)</font>"));
        List<ImageAD> list = baseInfo.getPhotos();
        if (list != null) {
            photoList.addAll(list);
        }
        // Free slots come from the saved photo count. For example, 4 saved photos give 9 - 4 = 5
        // free slots, and the photos sit at indices 1 to 4.
        remainingPhotoSlots = MAX_PHOTOS - (list == null ? 0 : baseInfo.getPhotos().size());
        // The empty Image is the add button. It is added only while editing and while a slot is
        // free, so a record with 9 photos gets none.
        if (editable && remainingPhotoSlots > 0) {
            // placeholder for adding more shop photos
            photoList.add(new Image("", false));
        }

        String openPermitUrl = baseInfo.getOpenPermitURL();

        // The online-payment toggle appears only in edit mode, checked when a permit already
        // exists.
        if (editable) {
            photoList.add(new CategoryPlus("开通在线支付", !TextUtils.isEmpty(openPermitUrl)));
        }
        // A saved permit adds a header and its image, which leaves the permit image as the last
        // entry of photoList.
        if (!TextUtils.isEmpty(openPermitUrl)) {
            photoList.add(new Category("开户许可证"));
            photoList.add(new ImageAD(AppHelper.toAbsoluteUrl(openPermitUrl), false));
        }
        photoRecycler.getAdapter().notifyDataSetChanged();
        // Submit is enabled only if the loaded images already satisfy the checks in isFormValid.
        submitButton.setEnabled(isFormValid());
    }

    /**
     * xUtils binds these five view ids to this handler.
     */
    @Event({R.id.verify_role_type, R.id.verify_shop_type,
            R.id.verify_license_address, R.id.verify_shop_address,
            R.id.verify_submit
    })
    private void onClickEvent(View view) {
        // Read-only mode ignores every click, including submit.
        if (!editable)
            return;
        switch (view.getId()) {
            case R.id.verify_role_type:
                // The picker reports a position in roleTypes, and the label is set from that same
                // list so submitForm can map it back.
                new ListPopPicker(getContext(), roleTypes, new ItemClickListener() {

                    @Override
                    public void onItemClick(View view, int position) {
                        roleTypeView.setText(roleTypes.get(position));
                        roleTypeView.setError(null);
                    }
                }).show();
                break;

            case R.id.verify_shop_type:
                // Passes the current type, if valid, so the select screen can show it as
                // preselected.
                ArrayList<SelectItem> defaultIndustrys = new ArrayList<>();
                if (businessType != null && !TextUtils.isEmpty(businessType.getId())) {
                    defaultIndustrys.add(businessType);
                }
                SimpleSelectItemActivity.startFromFragment(this, SimpleSelectItemActivity.REQUEST_CODE, defaultIndustrys);
                break;

            case R.id.verify_license_address:
                // The location screen opens only when a last location exists. Otherwise a location
                // dialog is shown.
                if (LocationMgr.getInstance().getLastLocation() != null) {
                    LocationActivity.startFromFragment(this);
                    // Records which address the result belongs to, because both address views
                    // share LocationActivity.REQUEST_CODE.
                    pickingLicenseAddress = true;
                } else {
                    AppHelper.showLocationDialog(getContext(), null);
                }
                break;

            case R.id.verify_shop_address:
                if (LocationMgr.getInstance().getLastLocation() != null) {
                    LocationActivity.startFromFragment(this);
                    pickingLicenseAddress = false;
                } else {
                    AppHelper.showLocationDialog(getContext(), null);
                }
                break;

            case R.id.verify_submit:
                // Images are checked first, then the selectors, then the text fields in order, and
                // each check stops at the first failure.
                if (!isFormValid()) {
                    Toast.makeText(getContext(), "请检查图片是否已选择!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The label must match one of the roleTypes entries, which rules out a blank or
                // unset view.
                String roleName = roleTypeView.getText().toString();
                if (!roleTypes.contains(roleName)) {
                    roleTypeView.setError("error");
                    Toast.makeText(getContext(), "角色类型必选!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The same empty-id rule as fillForm: a type without an id counts as missing.
                if (businessType == null || TextUtils.isEmpty(businessType.getId())) {
                    shopTypeView.setError("error");
                    Toast.makeText(getContext(), "行业类型必选!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!AppHelper.checkRequiredWithName(merchantNameInput, getString(R.string.text_mer_name)))
                    return;
                if (!AppHelper.checkRequiredWithName(companyNameInput, getString(R.string.text_corp_name)))
                    return;
                if (!AppHelper.checkRequiredWithName(licenseNumInput, getString(R.string.text_license_number)))
                    return;

                // The address views are checked for their own content rather than for the stored
                // Address objects.
                if (TextUtils.isEmpty(licenseAddressView.getAddress())) {
                    licenseAddressView.setError(getString(R.string.text_license_address));
                    return;
                }
                if (TextUtils.isEmpty(shopAddressView.getAddress())) {
                    shopAddressView.setError("省市区必选!");
                    return;
                }
                if (!AppHelper.checkRequiredWithName(shopAddressDetailInput, getString(R.string.text_address_detail)))
                    return;
                if (!AppHelper.checkRequiredWithName(personInput, getString(R.string.text_contactar)))
                    return;
                if (!AppHelper.checkRequiredWithName(merchantPhoneInput, getString(R.string.text_mer_phone)))
                    return;
                if (!AppHelper.checkRequiredWithName(introductionInput, getString(R.string.text_mer_intro)))
                    return;
                submitForm();
                break;

            default:
                break;
        }
    }

    /**
     * Moves the form values into baseInfo, serializes it to JSON, and sends the images as separate
     * files in the same POST.
     */
    private void submitForm() {
        baseInfo.setMerchantName(merchantNameInput.getText().toString());
        baseInfo.setCompanyName(companyNameInput.getText().toString());

        String roleName = roleTypeView.getText().toString();
        int index = roleTypes.indexOf(roleName);
        baseInfo.setRoleType(index);
        baseInfo.setBusinessType(businessType);

        baseInfo.setBusinessLicenseNum(licenseNumInput.getText().toString());
        // Image URLs and photos are cleared in the JSON because the images go as file parameters
        // below.
        baseInfo.setBusinessLicenseURL(null);
        baseInfo.setAddress(licenseAddress);

        baseInfo.setIdCardAURL(null);
        baseInfo.setIdCardBURL(null);

        // Writes the detail text into the stored shop Address object itself, so shopAddress must
        // already hold an address at this point.
        shopAddress.setDetailAddress(shopAddressDetailInput.getText().toString());
        baseInfo.setShopAddress(shopAddress);
        baseInfo.setContactName(personInput.getText().toString());
        baseInfo.setMerchantPhone(merchantPhoneInput.getText().toString());
        baseInfo.setIntroduction(introductionInput.getText().toString());
        baseInfo.setPhotos(null);
        baseInfo.setOpenPermitURL(null);

        // The JSON is logged and then wrapped in BaseInfoParams as the body of the POST.
        String json = JSON.toJSONString(baseInfo);
        LogUtil.d(json);
        BaseInfoParams reqParams = new BaseInfoParams(json);

        // Indices 1, 3 and 4 are the license and the two ID images laid out by fillForm.
        reqParams.setBusinessLicense(Image.getFile(documentList.get(1)));
        reqParams.setIdCardA(Image.getFile(documentList.get(3)));
        reqParams.setIdCardB(Image.getFile(documentList.get(4)));
        List<Image> photosFile = new ArrayList<>();
        // Takes photo entries only, skipping the header. For example, with 5 free slots the end
        // index is 10 - 5 = 5, so indices 1 to 4 are included.
        List<Object> objects = photoList.subList(1, (MAX_PHOTOS + 1) - remainingPhotoSlots);
        for (Object object : objects) {
            if (object instanceof Image) {
                photosFile.add((Image) object);
            }
        }
        reqParams.setPhotos(photosFile);
        // The permit is read from the last entry of photoList.
        reqParams.setOpenPermit(Image.getFile(photoList.get(photoList.size() - 1)));

        ((FragmentContainerActivity) getActivity()).showProgress(getString(R.string.text_submitting), false);
        // On success the server message is shown. Navigation happens only for code 0.
        x.http().post(reqParams, new ResultCallback<BaseResult>() {
            @Override
            public void onRealSuccess(BaseResult result) {
                Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                if (result.getCode() == 0) {
                    // With type id "1000" the flow continues to the review page; any other type
                    // simply closes this page.
                    if ("1000".equals(businessType.getId())) {
                        // The activity intent's "boolean" extra decides whether this page is
                        // popped before the review page opens.
                        if (!getActivity().getIntent().getBooleanExtra("boolean", false)) {
                            getActivity().onBackPressed();
                        }
                        ((VerifyActivity) getActivity()).openPage(VerifyActivity.START_REVIEW, true);
                    } else {
                        getActivity().onBackPressed();
                    }
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dismissProgress();
            }
        });
    }

    /**
     * Handles results from the location screen, the select screen and the image picker, in that
     * order.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, so no state changes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == LocationActivity.REQUEST_CODE) {
                // The flag set in onClickEvent decides which address receives the shared location
                // result.
                if (pickingLicenseAddress) {
                    licenseAddress = LocationActivity.parseResult(requestCode, resultCode, data);
                    fillLicenseAddress();
                } else {
                    shopAddress = LocationActivity.parseResult(requestCode, resultCode, data);
                    fillShopAddress();
                }
            }

            if (requestCode == SimpleSelectItemActivity.REQUEST_CODE) {
                ArrayList<SelectItem> selectItems = SimpleSelectItemActivity.parseResults(requestCode, resultCode, data);
                // Only the first selected item is used.
                if (selectItems != null && selectItems.size() > 0) {
                    businessType = selectItems.get(0);
                    if (businessType != null) {
                        shopTypeView.setText(businessType.getContent());
                        shopTypeView.setError(null);
                        // Type id "1000" shows the next-step label and any other type shows save,
                        // matching where submitForm navigates.
                        submitButton.setText("1000".equals(businessType.getId()) ? R.string.text_next : R.string.text_save);
                    }
                }
            }

            // A null result ends handling here, so the image branches below run only for picker
            // returns.
            ArrayList<BaseMedia> result = Boxing.getResult(data);
            if (result == null) { return; }

            // Compression runs before the list changes, and the list is updated only when
            // compression succeeds.
            if (requestCode == REQUEST_CODE_DOCUMENT_IMAGE) {
                ImageCompressor.compress(result.get(0).getPath(), new FileCallback() {
                    @Override
                    public void callback(boolean isSuccess, String outfile, Throwable t) {
                        if (isSuccess) {
                            LogUtil.d("compressFile after size=" + new File(outfile).length());
                            // Insert then remove replaces the entry at pendingDocumentIndex in
                            // place, so the fixed indices stay the same.
                            documentList.add(pendingDocumentIndex, new Image(outfile, true));
                            documentList.remove(pendingDocumentIndex + 1);
                            documentRecycler.getAdapter().notifyDataSetChanged();
                            submitButton.setEnabled(isFormValid());
                        }
                    }
                });
            }

            if (requestCode == REQUEST_CODE_SHOP_IMAGE_SINGLE) {
                ImageCompressor.compress(result.get(0).getPath(), new FileCallback() {
                    @Override
                    public void callback(boolean isSuccess, String outfile, Throwable t) {
                        if (isSuccess) {
                            LogUtil.d("compressFile after size=" + new File(outfile).length());
                            // Replaces one entry in place, either a shop photo or the permit slot,
                            // without changing remainingPhotoSlots.
                            photoList.add(pendingPhotoIndex, new Image(outfile, true));
                            photoList.remove(pendingPhotoIndex + 1);
                            photoRecycler.getAdapter().notifyDataSetChanged();
                            submitButton.setEnabled(isFormValid());
                        }
                    }
                });
            }

            // Each picked file is compressed separately, and each success inserts it before the
            // add placeholder.
            if (requestCode == REQUEST_CODE_SHOP_IMAGE_MULTI) {
                for (BaseMedia r : result) {
                    ImageCompressor.compress(r.getPath(), new FileCallback() {
                        @Override
                        public void callback(boolean isSuccess, String outfile, Throwable t) {
                            if (isSuccess) {
                                LogUtil.d("compressFile after size=" + new File(outfile).length());
                                photoList.add(pendingPhotoIndex, new Image(outfile, true));
                                // Advancing the index keeps each new photo ahead of the
                                // placeholder and after the previous one.
                                pendingPhotoIndex++;
                                remainingPhotoSlots--;
                                // drop the add placeholder once all photo slots are filled
                                if (photoList.size() > (MAX_PHOTOS + 2) && photoList.get((MAX_PHOTOS + 1)) instanceof Image) {
                                    photoList.remove((MAX_PHOTOS + 1));
                                }
                                photoRecycler.getAdapter().notifyDataSetChanged();
                                submitButton.setEnabled(isFormValid());
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Shows the shop address parts and detail text. An empty address leaves the view and the
     * detail input unchanged.
     */
    private void fillShopAddress() {
        if (!Address.isEmpty(shopAddress)) {
            String province = shopAddress.getProvinceName();
            String city = shopAddress.getCityName();
            String district = shopAddress.getDistrictName();

            shopAddressView.setProvince(province);
            shopAddressView.setCity(city);
            shopAddressView.setDistrict(district);
            shopAddressView.setError(null);
            shopAddressView.invalidate();
            shopAddressDetailInput.setText(shopAddress.getDetailAddress());
        }
    }

    /**
     * Resets the view first, so an empty license address clears what was shown before.
     */
    private void fillLicenseAddress() {
        licenseAddressView.reset();
        if (!Address.isEmpty(licenseAddress)) {
            String province = licenseAddress.getProvinceName();
            String city = licenseAddress.getCityName();
            String district = licenseAddress.getDistrictName();
            licenseAddressView.setProvince(province);
            licenseAddressView.setCity(city);
            licenseAddressView.setDistrict(district);
            licenseAddressView.setStreet(licenseAddress.getStreetName());
            licenseAddressView.setError(null);
            licenseAddressView.invalidate();
        }
    }

    /**
     * Set when a location pick starts and read when its result arrives.
     */
    private boolean pickingLicenseAddress = false;

    private Address licenseAddress;

    private Address shopAddress;

    /**
     * Positions of the entries waiting for a picker result. They are set when the picker is
     * launched.
     */
    private int pendingDocumentIndex;
    private int pendingPhotoIndex;

    /**
     * Document cells only ever replace a single image, so select and add both open a one-image
     * picker.
     */
    private ImageSelectViewBinder.OnItemClickListener documentClickListener = new ImageSelectViewBinder.OnItemClickListener() {
        @Override
        public void onClickSelectPicture(int position) {
            // Single-image mode with a camera option. The pick comes back under
            // REQUEST_CODE_DOCUMENT_IMAGE.
            BoxingConfig config = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG).needCamera(android.R.drawable.ic_menu_camera);
            Boxing.of(config).withIntent(getContext(), BoxingActivity.class).start(VerifyInfo2Fragment.this, REQUEST_CODE_DOCUMENT_IMAGE);
            pendingDocumentIndex = position;
        }

        @Override
        public void onDeletePicture(int position) {
            // The cell becomes an empty Image so the layout keeps five entries and isFormValid
            // blocks submit until it is replaced.
            documentList.remove(position);
            documentList.add(position, new Image("", true));
            documentRecycler.getAdapter().notifyDataSetChanged();
        }

        @Override
        public void onAddPicture(int position) {
            BoxingConfig config = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG).needCamera(android.R.drawable.ic_menu_camera);
            Boxing.of(config).withIntent(getContext(), BoxingActivity.class).start(VerifyInfo2Fragment.this, REQUEST_CODE_DOCUMENT_IMAGE);
            pendingDocumentIndex = position;
        }
    };

    /**
     * Handles the shop photo grid, where the last entry is the permit slot and all other image
     * entries are shop photos or the add placeholder.
     */
    private ImageSelectViewBinder.OnItemClickListener photoClickListener = new ImageSelectViewBinder.OnItemClickListener() {

        @Override
        public void onClickSelectPicture(int position) {
            BoxingConfig config = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG).needCamera(android.R.drawable.ic_menu_camera);
            Boxing.of(config).withIntent(getContext(), BoxingActivity.class).start(VerifyInfo2Fragment.this, REQUEST_CODE_SHOP_IMAGE_SINGLE);
            pendingPhotoIndex = position;
        }

        @Override
        public void onDeletePicture(int position) {
            // When the last entry is deleted, it is the permit image, so it is reset to an empty
            // slot and remainingPhotoSlots stays the same.
            if (photoList.size()-1 == position) {
                photoList.remove(position);
                photoList.add(position, new Image("", true));
            } else {
                photoList.remove(position);
                // Removing a photo frees a slot, and the remaining photos shift down by one.
                remainingPhotoSlots++;
                // A count of 1 means the grid was full and had no placeholder. After the removal
                // the photos sit at indices 1 to 8, so the placeholder goes at index 9.
                if (remainingPhotoSlots == 1) {
                    photoList.add(MAX_PHOTOS, new Image("", true));
                }
            }
            photoRecycler.getAdapter().notifyDataSetChanged();
        }

        @Override
        public void onAddPicture(int position) {
            // The last position is the permit slot, which takes one image. Any other add position
            // is the photo placeholder.
            if (position == photoList.size()-1) {
                BoxingConfig config = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG).needCamera(android.R.drawable.ic_menu_camera);
                Boxing.of(config).withIntent(getContext(), BoxingActivity.class).start(VerifyInfo2Fragment.this, REQUEST_CODE_SHOP_IMAGE_SINGLE);
                pendingPhotoIndex = position;
            } else {
                // Multi-select is capped at the free slot count, so a pick cannot exceed
                // MAX_PHOTOS.
                BoxingConfig config = new BoxingConfig(BoxingConfig.Mode.MULTI_IMG).needCamera(android.R.drawable.ic_menu_camera);
                config.withMaxCount(remainingPhotoSlots);
                Boxing.of(config).withIntent(getContext(), BoxingActivity.class).start(VerifyInfo2Fragment.this, REQUEST_CODE_SHOP_IMAGE_MULTI);
                pendingPhotoIndex = position;
            }
        }
    };

    /**
     * Runs on the main thread because it updates the submit button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(Image.DownLoadEvent event) {
        if (event.needCheck) {
            submitButton.setEnabled(isFormValid());
        }
    }

    /**
     * Returns true only when editing, every document cell passes the image check, the last
     * photoList entry passes, and at least MIN_PHOTOS photo entries pass.
     */
    private boolean isFormValid() {
        // Read-only mode always reports invalid, which keeps submit disabled.
        if (!editable) {
            return false;
        }
        // Each of the five document entries must pass Image.isNotImageOrWithPath.
        for (Object o : documentList) {
            if (!Image.isNotImageOrWithPath(o)) {
                return false;
            }
        }
        // The last entry is the permit slot when online payment is on.
        if (!Image.isNotImageOrWithPath(photoList.get(photoList.size()-1))) {
            return false;
        }
        // at least MIN_PHOTOS shop photos are required
        if (remainingPhotoSlots <= MAX_PHOTOS - MIN_PHOTOS) {
            // Checks from index 0 through the last photo. For example, with 4 photos (5 free
            // slots) count is min(size - 1, 5), which covers the header and photos 1 to 4.
            int count = Math.min(photoList.size() - 1, (MAX_PHOTOS + 1) - remainingPhotoSlots);
            for (int i = 0; i < count; i++) {
                if (!Image.isNotImageOrWithPath(photoList.get(i))) {
                    return false;
                }
            }
        } else {
            // Fewer than MIN_PHOTOS photos fails even if every entry passes.
            return false;
        }
        return true;
    }

    /**
     * Receives the payment checkbox toggle from CategoryPlusBinder, with the position of its
     * CategoryPlus entry.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (view instanceof CompoundButton) {
            CompoundButton checkBox = (CompoundButton) view;
            // The toggled position is expected to hold the CategoryPlus entry.
            CategoryPlus item = (CategoryPlus) photoList.get(position);
            item.setCheck(checkBox.isChecked());
            // Checking adds a permit header and an empty image at the end, so the last entry
            // becomes the permit slot that isFormValid tests.
            if (checkBox.isChecked()) {
                photoList.add(new Category("开户许可证"));
                photoList.add(new ImageAD("", false));
            } else {
                // Unchecking removes those last two entries, but only when the last entry is an
                // Image.
                if (photoList.get(photoList.size() - 1) instanceof Image) {
                    photoList.remove(photoList.size() - 1);
                    photoList.remove(photoList.size() - 1);
                }
            }
            photoRecycler.getAdapter().notifyDataSetChanged();
            // The scroll is delayed 100 ms so the grid has re-laid out and the new rows are
            // reachable at the bottom.
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }, 100);
        }
        submitButton.setEnabled(isFormValid());
    }

    /**
     * Returns the fixed TAG string as this fragment's name.
     */
    @Override
    public String getName() {
        return TAG;
    }
}

/*
 * Lets the user choose how many units of each attribute of one product to report, or which serial
 * numbers, and sends the choice back as a sticky event. The mode argument decides two things:
 * which row binders createAdapter registers, and whether amounts or serialsGroups is filled.
 * loadPurchaseDetail fetches the product's detail and showPurchaseDetail turns each stock entry
 * into a row. The binder callbacks update the running totalAmount, totalPrice and
 * totalServicePrice, checked against the product's maxCount. The ensure button packs those totals
 * and the selected rows into a SelectedGoods and leaves the screen.
 */
package com.alsavia.mall.ui.business.report;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavia.mall.R;
import com.alsavia.mall.binder.business.report.AttributeAmountSerialsViewBinder;
import com.alsavia.mall.binder.business.report.AttributeAmountViewBinder;
import com.alsavia.mall.binder.business.report.GoodsSerialsViewBinder;
import com.alsavia.mall.model.ProductStock;
import com.alsavia.mall.model.business.PurchaseDetail;
import com.alsavia.mall.model.business.report.AttributeAmount;
import com.alsavia.mall.model.business.report.AttributeAmountSerials;
import com.alsavia.mall.model.business.report.GoodsSerials;
import com.alsavia.mall.model.business.report.SelectedGoods;
import com.alsavia.mall.model.requset.EditProductParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.BaseListFragment;
import com.alsavia.mall.support.http.ResultCallback;
import com.alsavia.mall.support.http.UserSession;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_goods_attr_amount)
public class GoodsAttributeAmountFragment extends BaseListFragment implements AttributeAmountSerialsViewBinder.OnExpandListener,
        AttributeAmountViewBinder.OnChangeAmountListener, GoodsSerialsViewBinder.OnItemCheckedListener {

    private static final String TAG = "GoodsAttributeAmountFragment";

    /**
     * Values of mode; any other value registers no binder and adds no rows.
     */
    public static final int TYPE_AMOUNT = 0;
    public static final int TYPE_SERIALS = 1;

    private int mode;
    private String stringArg;

    private PurchaseDetail purchaseDetail;
    /**
     * Filled only in TYPE_AMOUNT mode and kept alongside items, so fillAmountGoods can read the
     * selected rows.
     */
    private ArrayList<AttributeAmount> amounts;
    /**
     * Filled only in TYPE_SERIALS mode and indexed by stock position, unlike items, which shifts
     * as groups expand. This is why serial rows carry a parent position and list position to find
     * their group here.
     */
    private ArrayList<AttributeAmountSerials> serialsGroups;

    private int payInvoiceType;

    @ViewInject(R.id.total_price)
    TextView totalPriceText;

    private double totalPrice = 0;
    private double totalServicePrice = 0;
    private int totalAmount = 0;

    /**
     * Packs the mode, the product argument passed to EditProductParams, and the pay invoice type
     * under the keys that onActivityCreated reads back.
     */
    public static GoodsAttributeAmountFragment newInstance(int type, String arg, int payInvoiceType) {
        Bundle args = new Bundle();
        args.putInt("integer", type);
        args.putString("string", arg);
        args.putInt("data", payInvoiceType);

        GoodsAttributeAmountFragment fragment = new GoodsAttributeAmountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The arguments are read before the base class work runs, because createAdapter switches
        // on mode. If no arguments are set, the defaults are amount mode, an empty product
        // argument and pay invoice type 2.
        Bundle args = getArguments();
        if (null != args) {
            mode = args.getInt("integer", TYPE_AMOUNT);
            stringArg = args.getString("string", "");

            payInvoiceType = args.getInt("data", 2);
        }

        super.onActivityCreated(savedInstanceState);
        totalPriceText.setText("0.00");
    }

    @Override
    public void onStart() {
        super.onStart();

        // The cast fails unless this fragment is hosted by ReportOrderActivity.
        ReportOrderActivity activity = (ReportOrderActivity) getActivity();
        activity.setTitle(getString(R.string.title_attribute_amount));
        activity.setRightAction(true, "", null);
    }

    @Override
    protected MultiTypeAdapter createAdapter() {
        MultiTypeAdapter adapter = new MultiTypeAdapter();

        switch (mode) {
            case TYPE_AMOUNT:
                adapter.register(AttributeAmount.class, new AttributeAmountViewBinder(this));
                amounts = new ArrayList<>();
                break;
            case TYPE_SERIALS:
                adapter.register(AttributeAmountSerials.class, new AttributeAmountSerialsViewBinder(this));
                adapter.register(GoodsSerials.class, new GoodsSerialsViewBinder(this));
                serialsGroups = new ArrayList<>();
                break;
        }

        adapter.setItems(items);

        return adapter;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("integer", mode);
    }

    @Override
    protected void restoreState(@NonNull Bundle savedInstanceState) {
        // Only mode is restored from saved state; stringArg and payInvoiceType are not saved here.
        mode = savedInstanceState.getInt("integer", TYPE_AMOUNT);
    }

    @Override
    public void onRefresh() {
        loadPurchaseDetail();
    }

    /**
     * The toast covers only a nonzero result code. onFinished stops the loading indicator and
     * turns pull-to-refresh off after the single load.
     */
    private void loadPurchaseDetail() {
        x.http().get(new EditProductParams(stringArg),
                new ResultCallback<BaseResult<PurchaseDetail>>() {
                    @Override
                    public void onRealSuccess(BaseResult<PurchaseDetail> result) {
                        // Skips the work if the fragment has lost its context before the response
                        // arrived.
                        if (getContext() == null) {
                            return;
                        }
                        if (result.getCode() != 0) {
                            Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            showPurchaseDetail(result.getData());
                        }
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        finishLoading();
                        disableRefresh();
                    }
                });
    }

    private void showPurchaseDetail(PurchaseDetail detail) {
        purchaseDetail = detail;

        List<ProductStock> stocks = detail.getPropertyList();

        // With no stock entries, the method returns before items is cleared, so earlier rows
        // remain.
        if (null == stocks || stocks.size() == 0) {
            return;
        }

        items.clear();

        for (int position = 0; position < stocks.size(); position++) {

            // For role 1, the sale price is replaced by the purchase price.
            if (UserSession.getRole() == 1) {
                detail.setSalePrice(detail.getPurchasePrice());
            }

            ProductStock stock = stocks.get(position);

            switch (mode) {
                case TYPE_AMOUNT:
                    // One counter row per stock entry, priced with the product's order price and
                    // service price parsed as doubles.
                    AttributeAmount amount = new AttributeAmount(
                            stock.getId(),
                            stock.getProperty(),
                            stock.getStock(),
                            Double.valueOf(detail.getOrderPrice()),
                            Double.valueOf(detail.getServicePrice()));
                    amount.setKind(detail.getKind());
                    items.add(amount);
                    amounts.add(amount);
                    break;
                case TYPE_SERIALS:
                    // Each serial row records its index in the stock list and in the serial list.
                    // For example, the third serial of the second stock gets parent position 1 and
                    // list position 2.
                    List<ProductStock.Imei> imeis = stock.getImeilist();
                    ArrayList<GoodsSerials> serials = new ArrayList<>();

                    if (null != imeis) {
                        for (int index = 0; index < imeis.size(); index++) {
                            serials.add(new GoodsSerials(imeis.get(index).getImei(), position, index));
                        }
                    }

                    AttributeAmountSerials amountSerials = new AttributeAmountSerials(
                            stock.getId(),
                            stock.getProperty(),
                            stock.getStock(),
                            Double.valueOf(detail.getOrderPrice()),
                            Double.valueOf(detail.getServicePrice()),
                            serials, position);
                    items.add(amountSerials);
                    serialsGroups.add(amountSerials);
                    break;
            }
        }
    }

    @Override
    public void onAmountChange(int position, int changedAmount) {
        // The cast holds because in amount mode only AttributeAmount rows exist.
        AttributeAmount amount = (AttributeAmount) items.get(position);

        int maxCount = purchaseDetail.getMaxCount();

        // 非无限制
        if (maxCount != -1) {
            // 加上改变的数量后，总数大于最大数量，则不做改变（即不保存）
            if ((totalAmount + changedAmount - amount.getSelectCount()) > maxCount) {
                String toast = String.format(getString(R.string.toast_only_single_report), maxCount);
                Toast.makeText(getContext(), toast, Toast.LENGTH_SHORT).show();

                adapter.notifyDataSetChanged();
            } else {
                amount.setSelectCount(changedAmount);
            }
        } else {
            amount.setSelectCount(changedAmount);
        }

        double newTotalPrice = 0;
        double totalServicePrice = 0;
        int newTotalAmount = 0;

        // All totals are rebuilt from every row instead of being adjusted incrementally. Each
        // product is built as a BigDecimal from the value's string form, so a case like 2 × 19.99
        // + 1 × 5.5 sums to exactly 45.48 before converting back to double.
        try {
            for (int index = 0; index < items.size(); index++) {
                AttributeAmount amt = (AttributeAmount) items.get(index);

                newTotalAmount += amt.getSelectCount();

                BigDecimal tp = new BigDecimal(String.valueOf(newTotalPrice));
                BigDecimal singlePrice = new BigDecimal(String.valueOf(amt.getPrice()));
                BigDecimal countChanged = new BigDecimal(amt.getSelectCount());
                countChanged = countChanged.multiply(singlePrice);
                newTotalPrice = tp.add(countChanged).doubleValue();

                BigDecimal tsp = new BigDecimal(String.valueOf(totalServicePrice));
                BigDecimal singleServicePrice = new BigDecimal(String.valueOf(amt.getServicePrice()));
                BigDecimal serviceCountChanged = new BigDecimal(amt.getSelectCount());
                serviceCountChanged = serviceCountChanged.multiply(singleServicePrice);
                totalServicePrice = tsp.add(serviceCountChanged).doubleValue();
            }

            // The rebuilt totals also run after a refused change, so the fields stay consistent
            // with the saved counts.
            this.totalPrice = newTotalPrice;
            this.totalServicePrice = totalServicePrice;
            this.totalAmount = newTotalAmount;

            totalPriceText.setText(AppHelper.formatDouble(this.totalPrice));

            LogUtil.d("onAmountChange totalPrice=" + this.totalPrice
                    + " totalServicePrice=" + this.totalServicePrice
                    + " totalAmount=" + this.totalAmount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onExpand(int position) {
        LogUtil.d("onExpand position=" + position);

        // getListPosition is the group's index in serialsGroups. Its serial rows are inserted
        // right after the header.
        AttributeAmountSerials serials = (AttributeAmountSerials) items.get(position);
        items.addAll(position + 1, serialsGroups.get(serials.getListPosition()).getSerials());

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCollapse(int position) {
        LogUtil.d("onCollapse position=" + position);

        AttributeAmountSerials serials = (AttributeAmountSerials) items.get(position);
        // Removes the group's serial rows from items by equality, wherever they sit.
        items.removeAll(serials.getSerials());

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onChecked(int position, boolean isChecked) {
        boolean isToastOnly = false;

        int maxCount = purchaseDetail.getMaxCount();

        GoodsSerials goodsSerials = (GoodsSerials) items.get(position);

        // The limit applies only when checking and when maxCount is not -1. Unchecking is always
        // accepted. For example, with maxCount 2 and two serials already checked, a third check is
        // undone and a toast is shown.
        if (maxCount != -1) {
            if (isChecked) {
                // 单选中，加上改变的数量后，总数大于最大数量，则不做改变（即不保存）
                if ((totalAmount + 1) > maxCount) {
                    goodsSerials.setChecked(false);
                    adapter.notifyDataSetChanged();

                    isToastOnly = true;

                    String toast = String.format(getString(R.string.toast_only_single_report), maxCount);
                    Toast.makeText(getContext(), toast, Toast.LENGTH_SHORT).show();
                } else {
                    goodsSerials.setChecked(isChecked);
                }
            } else {
                // 取消选中，不作数量限制
                goodsSerials.setChecked(isChecked);
            }
        } else {
            // 无限制，只作选中保存
            goodsSerials.setChecked(isChecked);
        }

        // A refused check leaves the totals unchanged. Otherwise the group's unit price and
        // service price are added or subtracted once, and totalAmount moves by one.
        if (!isToastOnly) {

            GoodsSerials serials = (GoodsSerials) items.get(position);
            int parentPosition = serials.getParentListPosition();

            LogUtil.d("onChecked position=" + position
                    + " parentPosition=" + parentPosition
                    + " isChecked=" + isChecked);

            // The state is set on the entry reached through serialsGroups by parent and list
            // position, because fillSerialsGoods reads it from there.
            serials = serialsGroups.get(parentPosition).getSerials().get(serials.getListPosition());
            serials.setChecked(isChecked);

            try {
                if (isChecked) {
                    BigDecimal tp = new BigDecimal(String.valueOf(totalPrice));
                    BigDecimal price = new BigDecimal(String.valueOf(serialsGroups.get(parentPosition).getPrice()));
                    totalPrice = tp.add(price).doubleValue();

                    BigDecimal tsp = new BigDecimal(String.valueOf(totalServicePrice));
                    BigDecimal servicePrice = new BigDecimal(String.valueOf(serialsGroups.get(parentPosition).getServicePrice()));
                    totalServicePrice = tsp.add(servicePrice).doubleValue();

                    totalAmount++;
                } else {
                    BigDecimal tp = new BigDecimal(String.valueOf(totalPrice));
                    BigDecimal price = new BigDecimal(String.valueOf(serialsGroups.get(parentPosition).getPrice()));
                    totalPrice = tp.subtract(price).doubleValue();

                    BigDecimal tsp = new BigDecimal(String.valueOf(totalServicePrice));
                    BigDecimal servicePrice = new BigDecimal(String.valueOf(serialsGroups.get(parentPosition).getServicePrice()));
                    totalServicePrice = tsp.subtract(servicePrice).doubleValue();

                    totalAmount--;
                }

                LogUtil.d("onAmountChange totalPrice=" + this.totalPrice
                        + " totalServicePrice=" + this.totalServicePrice);

                totalPriceText.setText(AppHelper.formatDouble(totalPrice));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Event(R.id.ensure)
    private void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.ensure:
                // Nothing is sent while no unit or serial is selected.
                if (totalAmount <= 0) {
                    Toast.makeText(getContext(), R.string.toast_goods_not_empty, Toast.LENGTH_SHORT).show();
                } else {
                    // The price is passed as the formatted text shown on screen. The service price
                    // is passed as the double's string form.
                    SelectedGoods selectedGoods = new SelectedGoods(
                            purchaseDetail.getImageStr(),
                            purchaseDetail.getName(),
                            totalPriceText.getText().toString(),
                            String.valueOf(this.totalServicePrice));

                    selectedGoods.setId(purchaseDetail.getId());
                    selectedGoods.setSelectAmount(this.totalAmount);
                    selectedGoods.setPictureCount(purchaseDetail.getPictureCount());
                    selectedGoods.setPictureTip(purchaseDetail.getPictureTip());
                    selectedGoods.setInvoiceCount(purchaseDetail.getInvoiceCount());
                    selectedGoods.setType(purchaseDetail.getType());

                    switch (mode) {
                        case TYPE_AMOUNT:
                            fillAmountGoods(selectedGoods);
                            break;
                        case TYPE_SERIALS:
                            fillSerialsGoods(selectedGoods);
                            break;
                    }

                    selectedGoods.setPayInvoiceType(this.payInvoiceType);

                    // Sticky posting keeps the event available to a subscriber that registers
                    // after this post. Two back-stack entries are then popped, leaving both this
                    // screen and the one before it.
                    EventBus.getDefault().postSticky(new DoReportOrderFragment.SelectedGoodsEvent(selectedGoods));

                    getFragmentManager().popBackStack();
                    getFragmentManager().popBackStack();
                }
                break;
        }
    }

    /**
     * Only rows with a positive count are sent. The ProductStock's stock field carries the
     * selected count, not the available stock.
     */
    private void fillAmountGoods(SelectedGoods goods) {
        if (null == amounts || amounts.size() == 0) {
            return;
        }

        ArrayList<ProductStock> goodsAttrList = new ArrayList<>();

        for (AttributeAmount amount : amounts) {
            if (amount.getSelectCount() > 0) {
                ProductStock stock = new ProductStock();
                stock.setId(amount.getId());
                stock.setStock(amount.getSelectCount());

                goodsAttrList.add(stock);
            }
        }

        goods.setGoodsAttrList(goodsAttrList);
    }

    /**
     * For each group, the checked serials become an IMEI list whose size becomes the stock count.
     * Groups with nothing checked are left out.
     */
    private void fillSerialsGoods(SelectedGoods goods) {
        if (null == serialsGroups || serialsGroups.size() == 0) {
            return;
        }

        ArrayList<ProductStock> goodsAttrList = new ArrayList<>();

        for (AttributeAmountSerials serials : serialsGroups) {
            ProductStock stock = new ProductStock();
            stock.setId(serials.getId());

            ArrayList<ProductStock.Imei> imeiList = new ArrayList<>();

            for (GoodsSerials goodsSerials : serials.getSerials()) {
                if (goodsSerials.isChecked()) {
                    ProductStock.Imei imei = new ProductStock.Imei();
                    imei.setImei(goodsSerials.getGoodSerial());
                    imeiList.add(imei);
                }
            }

            if (imeiList.size() != 0) {
                stock.setImeilist(imeiList);
                stock.setStock(imeiList.size());

                goodsAttrList.add(stock);
            }
        }

        goods.setGoodsAttrList(goodsAttrList);
    }

    @Override
    public String getName() {
        return TAG;
    }
}

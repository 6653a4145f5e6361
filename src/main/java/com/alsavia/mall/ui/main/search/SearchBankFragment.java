/*
 * Lists banks from the server and returns the name of the tapped bank to SearchActivity. onRefresh
 * fetches the list into banks, and showBanks turns it into rows, with entries that are not real
 * banks shown as section headings. onKeywordChanged filters that cached list locally, without
 * another request, and restores the grouped view when the keyword is empty. Any keyword that
 * matches nothing shows a single NoData row.
 */
package com.alsavia.mall.ui.main.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.alsavia.mall.R;
import com.alsavia.mall.binder.BankViewBinder;
import com.alsavia.mall.binder.CategoryBinder;
import com.alsavia.mall.binder.ItemClickListener;
import com.alsavia.mall.model.Category;
import com.alsavia.mall.model.NoData;
import com.alsavia.mall.model.bank.Bank;
import com.alsavia.mall.model.requset.BankDataParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.ListInfo;
import com.alsavia.mall.support.BaseListFragment;
import com.alsavia.mall.support.http.ResultCallback;
import com.alsavia.mall.support.http.UserSession;
import com.github.promeg.pinyinhelper.Pinyin;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;
import org.xutils.x;

public class SearchBankFragment extends BaseListFragment implements ItemClickListener {

    private static final String TAG = "SearchBankFragment";

    /**
     * Null until the first request succeeds; both onRefresh and onKeywordChanged read it, so
     * filtering before the load gives only the NoData row.
     */
    private List<Bank> banks;
    private List<String> bankNames;

    public static SearchBankFragment newInstance() {
        Bundle args = new Bundle();
        SearchBankFragment fragment = new SearchBankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.font_color_white));
        bankNames = new ArrayList<>();
        disableRefresh();
    }

    @Override
    protected void restoreState(@NonNull Bundle savedState) {

    }

    @Override
    protected MultiTypeAdapter createAdapter() {
        MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        adapter.register(Category.class, new CategoryBinder(R.layout.item_city_title));
        adapter.register(Bank.class, new BankViewBinder(this));
        return adapter;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only Bank rows end the search; taps on headings or the NoData row build an intent that
        // is never used.
        Object item = items.get(position);
        Intent data = new Intent();
        if (item instanceof Bank) {
            Bank bank = (Bank) item;
            data.putExtra("integer", SearchActivity.TYPE_BANK);
            data.putExtra("data", bank.getName());
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    @Override
    public void onRefresh() {
        // Business sessions send "1" and others "0", so the two kinds of user may get different
        // bank lists.
        String businessType = UserSession.isInBusiness() ? "1" : "0";
        BankDataParams params = new BankDataParams(businessType);
        x.http().get(params, new ResultCallback<BaseResult<ListInfo<Bank>>>() {
            @Override
            public void onRealSuccess(BaseResult<ListInfo<Bank>> response) {
                banks = response.getData().getRows();
                showBanks(banks);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Done in onFinished rather than onRealSuccess so the loading state ends even when
                // the request fails.
                finishLoading();
            }
        });
    }

    /**
     * Keeps the server's order, so a heading entry groups the real banks that follow it; it does
     * not call finishLoading, which its callers do.
     */
    private void showBanks(List<Bank> banks) {
        items.clear();
        bankNames.clear();
        if (banks != null) {
            for (Bank bank : banks) {
                if (bank.isRealBank()) {
                    items.add(bank);
                } else {
                    items.add(new Category(bank.getName()));
                }
            }
        }
    }

    @Override
    public void onKeywordChanged(String newText) {
        super.onKeywordChanged(newText);

        if (TextUtils.isEmpty(newText)) {
            showBanks(banks);
        } else {
            items.clear();
            // the bank list may not have been loaded yet
            if (banks != null) {
                for (Bank bank : banks) {
                    String bankName = bank.getName();
                    // Heading entries are skipped, so filtered results are a flat list of real
                    // banks.
                    if (!bank.isRealBank()) {
                        continue;
                    }

                    // Name matching is case-sensitive on the raw keyword, while pinyin, code and
                    // initial are compared with the keyword in upper case; for example "zhong"
                    // becomes "ZHONG" and matches a name whose pinyin starts "ZHONGGUO". Codes and
                    // initials stored in lower case would never match.
                    if (bankName.contains(newText)
                            || Pinyin.toPinyin(bankName, "").contains(newText.toUpperCase())
                            || bank.getCode().contains(newText.toUpperCase())
                            || bank.getInitial().contains(newText.toUpperCase())) {
                        items.add(bank);
                    }
                }
            }
        }

        // Also reached with an empty keyword when the loaded list is empty.
        if (items.isEmpty()) {
            items.add(new NoData(true));
        }

        // Called here because filtering is local and no request callback will end the loading
        // state.
        finishLoading();
    }

    @Override
    public String getName() {
        return TAG;
    }
}

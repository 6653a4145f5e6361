/*
 * Hosts one search fragment, chosen by the integer "integer" extra, and hands back a picked string
 * to the screen that launched it. The static start methods open it for a result, using the search
 * type as both the extra and the request code, and parseResult reads the "data" string the
 * fragments put in the result. onCreate sets the hint, the fragment and whether typing searches at
 * once. Typed text reaches the fragment through search() and onKeywordChanged, and the clear
 * button reaches it through SearchListener. The fragments read and set searchText and clearButton
 * directly, so both must stay package-visible.
 */
package com.alsavia.mall.ui.main.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.BaseListFragment;
import com.alsavia.mall.support.FragmentContainerActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_search)
public class SearchActivity extends FragmentContainerActivity {

    /**
     * Each type value is also the request code, so the caller's onActivityResult can tell which
     * search came back; the six values must stay distinct.
     */
    public static final int TYPE_CITY = 0xFF;
    public static final int TYPE_PRODUCT_SEARCH = 0xFE;
    public static final int TYPE_PRODUCT = 0xFD;
    public static final int TYPE_GOODS = 0xFC;
    public static final int TYPE_GOODS_EDIT = 0xFB;
    public static final int TYPE_BANK = 0xFA;

    @ViewInject(R.id.text_search)
    EditText searchText;
    @ViewInject(R.id.clear)
    View clearButton;

    /**
     * When true, every text change runs a search. onCreate sets it false for the product and goods
     * types, whose fragments save each keyword to history and start a query, so they search only
     * on the keyboard action or the search button.
     */
    private boolean searchOnTextChange = true;

    public @interface SearchType {
    }

    /**
     * The fragment later sets RESULT_OK with the chosen text, and the caller gets it through
     * parseResult with this type as the request code.
     */
    public static void start(Activity activity, @SearchType int type) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra("integer", type);
        activity.startActivityForResult(AppHelper.attachSignature(intent), type);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Same as start, but also puts purchaseMode under the "boolean" extra.
     */
    public static void start(Activity activity, @SearchType int type, boolean purchaseMode) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra("integer", type);
        intent.putExtra("boolean", purchaseMode);
        activity.startActivityForResult(AppHelper.attachSignature(intent), type);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * The result goes to the fragment's own onActivityResult; the fragment must be attached, since
     * its activity supplies the transition.
     */
    public static void startFromFragment(Fragment fragment, @SearchType int type) {
        Intent intent = new Intent(fragment.getContext(), SearchActivity.class);
        intent.putExtra("integer", type);
        fragment.startActivityForResult(AppHelper.attachSignature(intent), type);
        fragment.getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Returns null when the search was cancelled or carried no intent; otherwise the city or bank
     * name the fragment stored under "data".
     */
    public static String parseResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            return data.getStringExtra("data");
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra falls back to the city search; a value outside the constants hits
        // default, which leaves no fragment and the layout's own hint.
        int type = getIntent().getIntExtra("integer", TYPE_CITY);
        switch (type) {
            case TYPE_CITY:
                searchText.setHint(R.string.hint_search_city);
                replaceFragment(new SearchCityFragment());
                break;
            case TYPE_PRODUCT:
                // For product and goods searches the fragments then hide or show this button by
                // whether any history exists.
                clearButton.setVisibility(View.VISIBLE);
                searchText.setHint(R.string.hint_search_product);
                replaceFragment(SearchProductFragment.newInstance2(false, -1));
                searchOnTextChange = false;
                break;
            case TYPE_PRODUCT_SEARCH:
                clearButton.setVisibility(View.VISIBLE);
                searchText.setHint(R.string.hint_search_product);
                replaceFragment(new SimpleSearchFragment());
                searchOnTextChange = false;
                break;
            case TYPE_GOODS:
                clearButton.setVisibility(View.VISIBLE);
                searchText.setHint(R.string.hint_search_goods);
                replaceFragment(SearchGoodsFragment.newInstance());
                searchOnTextChange = false;
                break;
            case TYPE_GOODS_EDIT:
                clearButton.setVisibility(View.VISIBLE);
                searchText.setHint(R.string.hint_search_goods);
                replaceFragment(SearchShopFragment.newInstance());
                searchOnTextChange = false;
                break;
            case TYPE_BANK:
                searchText.setHint(R.string.hint_search_banks);
                replaceFragment(SearchBankFragment.newInstance());
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Placed in finish so every exit, including the fragments' own finish calls, uses the same
        // fade as the entry.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Event({R.id.action_search, R.id.clear})
    private void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.action_search:
                search(view);
                break;
            case R.id.clear:
                // City and bank fragments do not implement SearchListener, so for them a tap does
                // nothing.
                if (getCurrentFragment() instanceof SearchListener) {
                    ((SearchListener) getCurrentFragment()).onClearHistory();
                }
                break;
        }
    }

    /**
     * The view argument is not used; the keyword is always read from searchText, and a fragment
     * that is not a BaseListFragment gets nothing.
     */
    private void search(View view) {
        String keyword = searchText.getText().toString();

        Fragment fragment = getCurrentFragment();
        if (fragment instanceof BaseListFragment) {
            ((BaseListFragment) fragment).onKeywordChanged(keyword);
        }
    }

    @Event(
            value = R.id.text_search,
            type = TextView.OnEditorActionListener.class,
            method = "onEditorAction",
            setter = "setOnEditorActionListener"
    )
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search(searchText);
        }
        // Returning true reports every editor action as handled, not just the search action.
        return true;
    }

    @Event(
            value = R.id.text_search,
            type = TextWatcher.class,
            method = "onTextChanged",
            setter = "addTextChangedListener"
    )
    private void onTextChanged(CharSequence s, int start, int before, int count) {
        // Also fires when a fragment fills searchText from a history row, but for those types the
        // flag is false, so that path does not search twice.
        if (searchOnTextChange) {
            search(searchText);
        }
    }
}

/*
 * Shows a paged list of the user's recommendations. Each page is fetched from an endpoint chosen
 * by UserSession.isInBusiness and filtered by listType. Refresh loads page 0, and load-more loads
 * the page counter kept by BaseListFragment. The radio toggle sets listType and refreshes. A
 * successful reply also writes the server's total count into the title.
 */
package com.alsavia.mall.ui.account;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.CompoundButton;

import com.alsavia.mall.R;
import com.alsavia.mall.binder.RecommendHistoryViewBinder;
import com.alsavia.mall.model.RecommendHistory;
import com.alsavia.mall.model.requset.RecommendPageParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.ListInfo;
import com.alsavia.mall.support.BaseListFragment;
import com.alsavia.mall.support.http.UserSession;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.x;

@ContentView(R.layout.fragment_recommend_history)
public class RecommendHistoryFragment extends BaseListFragment {
   private static final String TAG = "RecommendHistoryFragment";

   public static RecommendHistoryFragment newInstance() {
      Bundle args = new Bundle();
      RecommendHistoryFragment fragment = new RecommendHistoryFragment();
      fragment.setArguments(args);
      return fragment;
   }

   @Override public String getName() {
      return TAG;
   }

   @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      getActivity().setTitle(R.string.title_recommend_history);
      if (getActivity() instanceof SettingActivity) {
         ((SettingActivity) getActivity()).setRightAction(true, null, null);
      }
      addLoadMoreListener();
   }

   @Override protected me.drakeet.multitype.MultiTypeAdapter createAdapter() {
      // Binds the base class's items list, so rows that ListCallback adds appear through this
      // adapter.
      me.drakeet.multitype.MultiTypeAdapter adapter = new me.drakeet.multitype.MultiTypeAdapter(items);
      adapter.register(RecommendHistory.class, new RecommendHistoryViewBinder());
      return adapter;
   }

   @Override protected void restoreState(@NonNull final Bundle savedInstanceState) {
   }

   @Override public void onRefresh() {
      loadPage(0);
   }

   @Override public void onLoadMore() {
      loadPage(page);
   }

   /**
    * 1 for the consumer list, 2 for the merchant list. Set by the toggle before each refresh.
    */
   private int listType = 1;

   private void loadPage(final int pageNo) {
      String url = "https://api.shop.example/";
      url += UserSession.isInBusiness() ? "Merchant/RecommendList" : "Consumer/ajax_RecommendList";
      RecommendPageParams params = new RecommendPageParams(url, pageNo, listType);

      x.http().get(params, new ListCallback<BaseResult<ListInfo<RecommendHistory>>>() {
         @Override public void onSuccess(BaseResult<ListInfo<RecommendHistory>> result) {
            // Lets ListCallback handle the list first. The title update below is extra work on top
            // of that.
            super.onSuccess(result);
            // Skips the title when the fragment is hidden or the code is not zero, so a late or
            // failed reply does not rename another page.
            if (isVisible() && result.getCode() == 0) {
               getActivity().setTitle(String.format(getString(R.string.format_recommend_history), result.getData().getTotal()));
            }
         }
      });
   }

   @Event(
           value = { R.id.transfer_consumer, R.id.transfer_merchant },
           type = CompoundButton.OnCheckedChangeListener.class,
           setter = "setOnCheckedChangeListener",
           method = "onCheckedChanged")
   private void onCheckedChanged(CompoundButton button, boolean isChecked) {
      // Only the newly checked button triggers a reload, so one toggle gives one refresh from page
      // 0 with the new listType.
      if (isChecked) {
         switch (button.getId()) {
            case R.id.transfer_consumer:
               listType = 1;
               onRefresh();
               break;

            case R.id.transfer_merchant:
               listType = 2;
               onRefresh();
               break;
         }
      }
   }

}

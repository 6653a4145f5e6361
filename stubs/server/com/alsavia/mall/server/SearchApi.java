// Stand-in for the app's server (not the real API): the endpoints of the search screens (bank picker).
package com.alsavia.mall.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The search screens' endpoints: General/ajax_bankData (the bank picker). Goods near me
 * (Store/ajax_SearchProduct) and the map's shops (Store/ajax_StoreList) are MallApi's.
 */
public class SearchApi extends Api {

    public SearchApi(Store store) {
        super(store);
    }

    @Override
    public void register(Routes routes) {
        routes.add("General/ajax_bankData", this::bankData);
    }

    /**
     * The banks an account of the type can be opened at (BankDataParams type "0" a consumer's, "1"
     * a business account → ListInfo&lt;Bank&gt;), A–Z by "initial", each letter led by a heading
     * row (realBank false, the letter as its name): {"code","name","initial","realBank"}.
     */
    private Object bankData(Request req) {
        String type = req.param("type", "0");
        List<JSONObject> banks = new ArrayList<>();
        for (JSONObject bank : store.table("banks")) {
            if (Arrays.asList(bank.getString("types").split(",")).contains(type)) {
                banks.add(bank);
            }
        }
        banks.sort(Comparator.comparing((JSONObject b) -> b.getString("initial")).thenComparing(b -> b.getString("code")));
        List<JSONObject> rows = new ArrayList<>();
        String letter = "";
        for (JSONObject bank : banks) {
            String initial = bank.getString("initial").substring(0, 1);
            if (!initial.equals(letter)) {
                letter = initial;
                rows.add(bankRow("", letter, letter, false));
            }
            rows.add(bankRow(bank.getString("code"), bank.getString("name"), bank.getString("initial"), true));
        }
        return list(rows);
    }

    private static JSONObject bankRow(String code, String name, String initial, boolean real) {
        JSONObject row = new JSONObject(true);
        row.put("code", code);
        row.put("name", name);
        row.put("initial", initial);
        row.put("realBank", real);
        return row;
    }
}

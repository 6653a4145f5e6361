package com.alsavia.mall.model.response;

import java.util.ArrayList;

/**
 * A shop page: the profile and the shop's goods categories.
 */
public class RspShopDetail {

    private RspShopInfo details;
    private ArrayList<TypeList> typelist;

    public RspShopInfo getDetails() {
        return details;
    }

    public void setDetails(RspShopInfo details) {
        this.details = details;
    }

    public ArrayList<TypeList> getTypelist() {
        return typelist;
    }

    public void setTypelist(ArrayList<TypeList> typelist) {
        this.typelist = typelist;
    }

    /**
     * One goods category of the shop. Ids "1" and "2" are the hot and discount lists.
     */
    public static class TypeList {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}

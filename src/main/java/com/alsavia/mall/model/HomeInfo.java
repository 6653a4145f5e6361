/*
 * Carries the data behind the home screen: a notice for NoticeDialog and a Rank block of summary
 * figures. Both parts are plain beans with accessors and no logic. Rank is a non-static inner
 * class, so each Rank instance needs an enclosing HomeInfo to be created. Rank keeps its figures
 * as strings and lists of strings, so any parsing or formatting is left to the caller.
 */
package com.alsavia.mall.model;

import com.alsavia.mall.widget.NoticeDialog;

import java.util.List;

public class HomeInfo {

    /**
     * Notice type nested in NoticeDialog; null when not set.
     */
    private NoticeDialog.Notice notice;

    private Rank ranking;

    public Rank getRanking() {
        return ranking;
    }

    public void setRanking(Rank ranking) {
        this.ranking = ranking;
    }

    public NoticeDialog.Notice getNotice() {
        return notice;
    }

    public void setNotice(NoticeDialog.Notice notice) {
        this.notice = notice;
    }




    /**
     * Field names use underscores, and the accessors keep the same spelling, as in
     * getLast_bill_money.
     */
    public class Rank {

        private String last_bill_money;
        private String people_num;
        private String store_num;

        /**
         * Three lists held and returned by reference; each is null until set.
         */
        private List<String> last_store_list;
        private List<String> last_city_list;
        private List<String> last_prov_list;

        /**
         * The _b and _c fields are independent strings with their own accessors.
         */
        private String last_felicityvalue_b;
        private String last_felicityvalue_c;

        private String last_total_money;

        public String getLast_bill_money() {
            return last_bill_money;
        }

        public void setLast_bill_money(String last_bill_money) {
            this.last_bill_money = last_bill_money;
        }

        public String getPeople_num() {
            return people_num;
        }

        public void setPeople_num(String people_num) {
            this.people_num = people_num;
        }

        public String getStore_num() {
            return store_num;
        }

        public void setStore_num(String store_num) {
            this.store_num = store_num;
        }

        public String getLast_total_money() {
            return last_total_money;
        }

        public void setLast_total_money(String last_total_money) {
            this.last_total_money = last_total_money;
        }

        public String getLast_felicityvalue_c() {
            return last_felicityvalue_c;
        }

        public void setLast_felicityvalue_c(String last_felicityvalue_c) {
            this.last_felicityvalue_c = last_felicityvalue_c;
        }

        public String getLast_felicityvalue_b() {
            return last_felicityvalue_b;
        }

        public void setLast_felicityvalue_b(String last_felicityvalue_b) {
            this.last_felicityvalue_b = last_felicityvalue_b;
        }

        public List<String> getLast_prov_list() {
            return last_prov_list;
        }

        public void setLast_prov_list(List<String> last_prov_list) {
            this.last_prov_list = last_prov_list;
        }

        public List<String> getLast_city_list() {
            return last_city_list;
        }

        public void setLast_city_list(List<String> last_city_list) {
            this.last_city_list = last_city_list;
        }

        public List<String> getLast_store_list() {
            return last_store_list;
        }

        public void setLast_store_list(List<String> last_store_list) {
            this.last_store_list = last_store_list;
        }
    }

}

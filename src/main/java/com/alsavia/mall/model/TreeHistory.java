/*
 * Carries one history row: date, tree type, detail and count text, plus a flag for whether a dot
 * is shown. The only constructor takes all five values, and the setters can change each one later.
 */
package com.alsavia.mall.model;

public class TreeHistory {
        private String date;
        private String treeType;
        private String detail;
        private String fakeCount;

        /**
         * The boolean accessor is named isShowDot, following bean naming for booleans.
         */
        private boolean showDot;

        /**
         * Four String parameters come in a row, so passing them out of order compiles and swaps
         * the displayed text.
         */
        public TreeHistory(String date, String treeType, String detail, String fakeCount, boolean showDot) {
                this.date = date;
                this.treeType = treeType;
                this.detail = detail;
                this.fakeCount = fakeCount;
                this.showDot = showDot;
        }

        public String getDate() {
                return date;
        }

        public void setDate(String date) {
                this.date = date;
        }

        public String getTreeType() {
                return treeType;
        }

        public void setTreeType(String treeType) {
                this.treeType = treeType;
        }

        public String getDetail() {
                return detail;
        }

        public void setDetail(String detail) {
                this.detail = detail;
        }

        public String getFakeCount() {
                return fakeCount;
        }

        public void setFakeCount(String fakeCount) {
                this.fakeCount = fakeCount;
        }

        public boolean isShowDot() {
                return showDot;
        }

        public void setShowDot(boolean showDot) {
                this.showDot = showDot;
        }
}

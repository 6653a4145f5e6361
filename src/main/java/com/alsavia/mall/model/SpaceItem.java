/*
 * Describes a spacer by a color resource id and a height in dp. Both values are fixed at
 * construction, since there are no setters.
 */
package com.alsavia.mall.model;

import com.alsavia.mall.R;

public class SpaceItem {
        private int bgColorResId;
        private int heightDp;

        /**
         * The defaults give a transparent 14 dp gap. The one-argument form also stays transparent
         * and takes only the height.
         */
        public SpaceItem() {
                bgColorResId = R.color.transparent;
                heightDp = 14;
        }

        public SpaceItem(int heightDp) {
                bgColorResId = R.color.transparent;
                this.heightDp = heightDp;
        }

        public SpaceItem(int bgColorResId, int heightDp) {
                this.bgColorResId = bgColorResId;
                this.heightDp = heightDp;
        }

        public int getBgColorResId() {
                return bgColorResId;
        }

        public int getHeightDp() {
                return heightDp;
        }

}

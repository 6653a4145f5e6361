package com.alsavia.mall.support;

import com.alsavia.mall.R;

/**
 * Status markers shared by the models and screens. The annotations only mark int values of one
 * kind; they have no members, so nothing enforces the values.
 */
public class STATUS {

    public static class product {
        /** product kind passed to ProductDetailActivity.start */
        public @interface TYPE {
        }

        /** shelf status of a managed product */
        public @interface MGR_TYPE {
        }
    }

    public static class stock {
        /** submit mode of the product editor */
        public @interface TYPE {
        }
    }

    public static class order {
        public static class consumer {
            /** order status of a consumer report order */
            public @interface STATE {
            }
        }
    }

    /**
     * Withdraw record status: 0 waiting, 2 processing, 1 paid out, -100 failed.
     */
    public static class Withdraw {

        public static String getText(int status) {
            switch (status) {
                case 0:
                    return "待审核";
                case 1:
                    return "已到账";
                case 2:
                    return "处理中";
                case -100:
                    return "提取失败";
                default:
                    return "";
            }
        }

        public static int getColorRes(int status) {
            switch (status) {
                case 0:
                    return R.color.md_orange_500;
                case 1:
                    return R.color.md_green_500;
                case 2:
                    return R.color.md_blue_500;
                case -100:
                    return R.color.md_red_500;
                default:
                    return R.color.font_color_grey;
            }
        }
    }
}

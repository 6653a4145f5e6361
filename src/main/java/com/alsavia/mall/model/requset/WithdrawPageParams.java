/*
 * Pages through records at the caller's path, with a type string added.
 */
package com.alsavia.mall.model.requset;

public class WithdrawPageParams extends PageParams {
    public String type;

    public WithdrawPageParams(String path, int page, String type) {
        super(path, page);
        this.type = type;
    }
}

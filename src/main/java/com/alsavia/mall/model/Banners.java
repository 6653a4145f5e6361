/*
 * Wraps a list of RspBanner entries so the whole banner set travels as one object; the getter
 * returns the same list it holds.
 */
package com.alsavia.mall.model;

import com.alsavia.mall.model.response.RspBanner;

import java.util.ArrayList;

public class Banners {
    private ArrayList<RspBanner> banners;

    public Banners(ArrayList<RspBanner> banners) {
        this.banners = banners;
    }

    public ArrayList<RspBanner> getBanners() {
        return banners;
    }

    public void setBanners(ArrayList<RspBanner> banners) {
        this.banners = banners;
    }
}

package com.alsavia.mall.model.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.alsavia.mall.model.Image;

import java.util.List;

/**
 * The merchant's own shop as the shop manager screen edits it. It is the shop profile of
 * RspShopInfo, read from the same keys; the images are its img_list.
 */
public class RspMyShopInfo extends RspShopInfo {

    @JSONField(serialize = false, deserialize = false)
    public List<Image> getImgList() {
        return getImageList();
    }
}

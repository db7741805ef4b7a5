/*
 * Plain holder for one promotion block: title, picture, link and payment id.
 */
package com.seltanex.soltefen.views.VideoSpace.dataModel.pojo;

public class VipPromotionBanner {
    public String title;
    //背景图地址
    public String picture;
    //点击跳转到H5页面的地址
    public String url;
    public long payment_id;
}

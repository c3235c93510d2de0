/*
 * Gson model of one product entry, with each field mapped from its JSON key by @SerializedName. It
 * implements Serializable, and every field is a String or a Long, so an entry can be put whole
 * into an Intent or Bundle. The price fields mix types: offPercent and prodPrice are Long, while
 * offerPrice, prodMRP and redeemPoints are kept as the strings the server sends.
 */
package com.melnelia.mvb.drawer.entity_product.entity_size_color;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Response implements Serializable {

    @SerializedName("detailLink")
    private String mDetailLink;
    /**
     * Held as a Long, so the JSON value must be a whole number; a fractional value such as 12.5
     * fails Gson parsing.
     */
    @SerializedName("offPercent")
    private Long mOffPercent;
    @SerializedName("offerPrice")
    private String mOfferPrice;
    @SerializedName("prodColor")
    private String mProdColor;
    @SerializedName("prodMRP")
    private String mProdMRP;
    @SerializedName("prodName")
    private String mProdName;
    /**
     * Numeric, unlike prodMRP and offerPrice, so callers comparing prices must convert between
     * String and Long themselves.
     */
    @SerializedName("prodPrice")
    private Long mProdPrice;
    /**
     * Size and colour are single strings per entry, as the server sends them; this class does not
     * split them into options.
     */
    @SerializedName("prodSize")
    private String mProdSize;
    @SerializedName("productId")
    private String mProductId;
    @SerializedName("productImg")
    private String mProductImg;
    @SerializedName("redeemPoints")
    private String mRedeemPoints;

    public String getDetailLink() {
        return mDetailLink;
    }

    public void setDetailLink(String detailLink) {
        mDetailLink = detailLink;
    }

    public Long getOffPercent() {
        return mOffPercent;
    }

    public void setOffPercent(Long offPercent) {
        mOffPercent = offPercent;
    }

    public String getOfferPrice() {
        return mOfferPrice;
    }

    public void setOfferPrice(String offerPrice) {
        mOfferPrice = offerPrice;
    }

    public String getProdColor() {
        return mProdColor;
    }

    public void setProdColor(String prodColor) {
        mProdColor = prodColor;
    }

    public String getProdMRP() {
        return mProdMRP;
    }

    public void setProdMRP(String prodMRP) {
        mProdMRP = prodMRP;
    }

    public String getProdName() {
        return mProdName;
    }

    public void setProdName(String prodName) {
        mProdName = prodName;
    }

    public Long getProdPrice() {
        return mProdPrice;
    }

    public void setProdPrice(Long prodPrice) {
        mProdPrice = prodPrice;
    }

    public String getProdSize() {
        return mProdSize;
    }

    public void setProdSize(String prodSize) {
        mProdSize = prodSize;
    }

    public String getProductId() {
        return mProductId;
    }

    public void setProductId(String productId) {
        mProductId = productId;
    }

    public String getProductImg() {
        return mProductImg;
    }

    public void setProductImg(String productImg) {
        mProductImg = productImg;
    }

    public String getRedeemPoints() {
        return mRedeemPoints;
    }

    public void setRedeemPoints(String redeemPoints) {
        mRedeemPoints = redeemPoints;
    }

}

/*
 * Gson model of a product list response: a message, a numeric success value and a list of Response
 * items, each exposed through a plain getter and setter pair.
 */
package com.melnelia.mvb.drawer.entity_product.entity_size_color;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductEnttityy {

    @SerializedName("msg")
    private String mMsg;
    @SerializedName("response")
    private List<Response> mResponse;
    @SerializedName("success")
    private Long mSuccess;

    public String getMsg() {
        return mMsg;
    }

    public void setMsg(String msg) {
        mMsg = msg;
    }

    public List<Response> getResponse() {
        return mResponse;
    }

    public void setResponse(List<Response> response) {
        mResponse = response;
    }

    public Long getSuccess() {
        return mSuccess;
    }

    public void setSuccess(Long success) {
        mSuccess = success;
    }

}

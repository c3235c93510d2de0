package com.melnelia.mvb.Entities;

import java.util.ArrayList;

/**
 * One MVB Prime category, filled by Gson from the primeCategory answer; its videos are set once
 * they have been fetched.
 */
public class CategoryPrimeVideosModel {

    private String catID;
    private String catName;
    private ArrayList<PrimeVideoModel> list = new ArrayList<>();

    public String getCatID() {
        return catID;
    }

    public String getCatName() {
        return catName;
    }

    public void setList(ArrayList<PrimeVideoModel> list) {
        this.list = list;
    }
}

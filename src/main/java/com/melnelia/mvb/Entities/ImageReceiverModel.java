package com.melnelia.mvb.Entities;

import java.util.ArrayList;

/**
 * A backend answer to a RestClient request, filled by Gson: success ("1" or "0") and msg in every
 * answer; the profile's images, search suggestions, earning history rows or an uploaded file's
 * address in the answers that carry them. A key the answer lacks reads as "" or an empty list.
 */
public class ImageReceiverModel {

    private String success = "";
    private String msg = "";
    private ArrayList<String> listProfileImg = new ArrayList<>();
    private ArrayList<String> suggestion = new ArrayList<>();
    private ArrayList<EarningHistoryModel> response = new ArrayList<>();
    private String file_link = "";

    public String getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public ArrayList<String> getListProfileImg() {
        return listProfileImg;
    }

    public ArrayList<String> getSuggestion() {
        return suggestion;
    }

    public ArrayList<EarningHistoryModel> getResponse() {
        return response;
    }

    public String getFile_link() {
        return file_link;
    }
}

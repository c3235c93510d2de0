/*
 * Plain holder for one earnings-history row, with a getter and a setter for each of its five text
 * values.
 */
package com.melnelia.mvb.Entities;

public class EarningHistoryModel {

    /**
     * Each field starts as an empty string, so a getter returns "" until its setter runs. The
     * setters store whatever they are given, null included, without checks.
     */
    private String claimDate="";
    private String claimLikes="";
    private String claimEarning="";
    private String claimStatus="";
    private String payDate="";

    public EarningHistoryModel() {// default constructor
    }

    public String getClaimDate() {
        return claimDate;
    }

    public void setClaimDate(String claimDate) {
        this.claimDate = claimDate;
    }

    public String getClaimLikes() {
        return claimLikes;
    }

    public void setClaimLikes(String claimLikes) {
        this.claimLikes = claimLikes;
    }

    public String getClaimEarning() {
        return claimEarning;
    }

    public void setClaimEarning(String claimEarning) {
        this.claimEarning = claimEarning;
    }

    public String getClaimStatus() {
        return claimStatus;
    }

    public void setClaimStatus(String claimStatus) {
        this.claimStatus = claimStatus;
    }

    public String getPayDate() {
        return payDate;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }
}

/*
 * Plain data holder for a launch showcase: an image, a title, detail text and an action with
 * button text and value. Each is set and read through getters and setters with no parsing or
 * validation.
 */
package com.melnelia.mvb.Entities;

public class

AppLaunchEntity {

    /**
     * These fields are package-private, so classes in this package can read or write them
     * directly, bypassing the setters; all start as null until set.
     */
    String showcaseImage;
    String showcaseDetail;
    String showcaseAction;
    String showcaseTitle;
    String showcaseAction_btntxt;
    String showcaseAction_Btnval;

    public String getShowcaseTitle() {
        return showcaseTitle;
    }

    public void setShowcaseTitle(String showcaseTitle) {
        this.showcaseTitle = showcaseTitle;
    }

    public String getShowcaseImage() {
        return showcaseImage;
    }

    public void setShowcaseImage(String showcaseImage) {
        this.showcaseImage = showcaseImage;
    }

    public String getShowcaseDetail() {
        return showcaseDetail;
    }

    public void setShowcaseDetail(String showcaseDetail) {
        this.showcaseDetail = showcaseDetail;
    }

    public String getShowcaseAction() {
        return showcaseAction;
    }

    public void setShowcaseAction(String showcaseAction) {
        this.showcaseAction = showcaseAction;
    }

    public String getShowcaseAction_btntxt() {
        return showcaseAction_btntxt;
    }

    public void setShowcaseAction_btntxt(String showcaseAction_btntxt) {
        this.showcaseAction_btntxt = showcaseAction_btntxt;
    }

    public String getShowcaseAction_Btnval() {
        return showcaseAction_Btnval;
    }

    public void setShowcaseAction_Btnval(String showcaseAction_Btnval) {
        this.showcaseAction_Btnval = showcaseAction_Btnval;
    }
}

/*
 * Plain data holder for one banner: display text, colours given as strings, links, a package name,
 * an action type and a launch number, each with a public field plus getter and setter. The adapter
 * parses the colour fields with Color.parseColor, chooses the click action from actionType, and
 * marks the ad placeholder it creates with ActionTypeAd while leaving all its other fields null.
 * No field is checked or converted when set.
 */
package kgs.com.promobannerlibrary;

public class PromotionBanner {

    public String title;
    public String subtitle;
    public String actionTitle;
    /**
     * Colour fields must be in a form Color.parseColor accepts, such as "#RRGGBB"; any other value
     * is caught during binding and the view keeps its default colour.
     */
    public String actionTitleColor;
    public String actionBgColor;
    public String purchaseProductID;
    /**
     * Compared with the running app's own package to pick between opening a link and launching
     * another app.
     */
    public String packageName;
    public String actionLink;
    public String titleColor;

    /**
     * Loaded by Glide as the item's background image.
     */
    public String bgContentLink;
    /**
     * Passed as the target of the action type 6 handler.
     */
    public String appStoreLink;

    /**
     * The adapter acts on codes 1, 2 and 6 on click and treats 101 as an ad; the default 0 draws a
     * promotion item with no click action.
     */
    public int actionType;
    public int promotion_from_launch_no;

    /**
     * A banner with this code is drawn with the ad layout, whatever its other fields hold.
     */
    public static final int ActionTypeAd = 101;




    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getActionTitle() {
        return actionTitle;
    }

    public void setActionTitle(String actionTitle) {
        this.actionTitle = actionTitle;
    }

    public String getActionTitleColor() {
        return actionTitleColor;
    }

    public void setActionTitleColor(String actionTitleColor) {
        this.actionTitleColor = actionTitleColor;
    }

    public String getActionBgColor() {
        return actionBgColor;
    }

    public void setActionBgColor(String actionBgColor) {
        this.actionBgColor = actionBgColor;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getPurchaseProductID() {
        return purchaseProductID;
    }

    public void setPurchaseProductID(String purchaseProductID) {
        this.purchaseProductID = purchaseProductID;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getActionLink() {
        return actionLink;
    }

    public void setActionLink(String actionLink) {
        this.actionLink = actionLink;
    }

    public String getBgContentLink() {
        return bgContentLink;
    }

    public String getAppStoreLink() {
        return appStoreLink;
    }

    public void setBgContentLink(String bgContentLink) {
        this.bgContentLink = bgContentLink;
    }

    public void setAppStoreLink(String appStoreLink) {
        this.appStoreLink = appStoreLink;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public int getPromotion_from_launch_no() {
        return promotion_from_launch_no;
    }

    public void setPromotion_from_launch_no(int promotion_from_launch_no) {
        this.promotion_from_launch_no = promotion_from_launch_no;
    }

}

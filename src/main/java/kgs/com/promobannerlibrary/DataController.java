/*
 * Keeps a banner list and one selected banner behind a single eagerly created instance returned by
 * getDataConroller. The list is static, so every instance sees the same one, while the selected
 * banner is per instance.
 */
package kgs.com.promobannerlibrary;

import java.util.ArrayList;

public class DataController {
    public static ArrayList<PromotionBanner> prpmobannerList = new ArrayList<PromotionBanner>();


    public static DataController getDataConroller(){
        return dataController;
    }
    public static DataController dataController  = new DataController();
    public PromotionBanner myPromotionBanner;


    public PromotionBanner getPromtionBanner() {
        return myPromotionBanner;
    }

    public ArrayList<PromotionBanner> getPrpmobannerList() {
        return prpmobannerList;
    }

    public void setPrpmobannerList(ArrayList<PromotionBanner>  plist) {
        // Stores the given reference without copying, so later changes the caller makes to plist
        // show up here.
        prpmobannerList =plist;
    }

    public void setpromobanner(PromotionBanner pbanner){
        myPromotionBanner = pbanner;

    }

}

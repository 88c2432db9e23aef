/*
 * Keeps promotion banners and two background bitmaps in memory in one shared instance, and detects
 * when the banner list changes. Before each setPromotionBanners, the current list's Gson JSON is
 * saved as lastPromotionsJson. hasPromotionsUpdate then reports true when the new list serialises
 * differently from the saved JSON.
 */
package kgs.com.promobannerlibrary;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.google.gson.Gson;

import java.util.List;

public class AppDataController {

    public static AppDataController instance = new AppDataController();

    public List<PromotionBanner> promotionBanners;
    public Bitmap      landingPageBackgroundImage;

    /**
     * Starts as "". The first set from a null list therefore counts as an update, even for an
     * empty list, which Gson writes as "[]".
     */
    public String lastPromotionsJson = "";
    public Bitmap storePageBackground;

    public static AppDataController getInstance() {
        return instance;
    }

    @Nullable
    public Bitmap getLandingPageBackgroundImage() {
        return landingPageBackgroundImage;
    }

    public List<PromotionBanner> getPromotionBanners() {
        return promotionBanners;
    }

    /**
     * Returns "" only when no list is held, so "no list" and "empty list" compare as different.
     */
    public String getPromotionsJson() {
        if (promotionBanners != null)
            return new Gson().toJson(promotionBanners);
        else
            return "";
    }

    @Nullable
    public Bitmap getStorePageBackground() {
        return storePageBackground;
    }

    public boolean hasPromotionsUpdate() {
        // Example: set list A, then set A again. The snapshot becomes json(A), the current JSON is
        // json(A), so the result is false.
        return !(lastPromotionsJson.equals(getPromotionsJson()));
    }

    public void setLandingPageBackgroundImage(Bitmap landingPageBackgroundImage) {
        this.landingPageBackgroundImage = landingPageBackgroundImage;
    }

    public void setPromotionBanners(List<PromotionBanner> promotionBanners) {
        // The snapshot must be taken before the field is replaced, or it would equal the new list.
        lastPromotionsJson = getPromotionsJson();
        this.promotionBanners = promotionBanners;
    }

    public void setStorePageBackground(Bitmap storePageBackground) {
        this.storePageBackground = storePageBackground;
    }
}

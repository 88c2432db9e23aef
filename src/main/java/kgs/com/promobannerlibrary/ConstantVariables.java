/*
 * Process-wide static flags: the native-ad flag starts true and the purchase flag starts false.
 */
package kgs.com.promobannerlibrary;

/**
 * Flags that BannerFragment copies from its arguments for AdManager.
 */
public class ConstantVariables {
    public static boolean isPurchasedUser;
    public static boolean shouldShowNativeAdRemoteConfig = true;
}

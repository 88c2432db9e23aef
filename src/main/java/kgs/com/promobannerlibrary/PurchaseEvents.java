package kgs.com.promobannerlibrary;

/**
 * EventBus message: the user has purchased, so BannerFragment stops counting on ads.
 */
public class PurchaseEvents {
}

/*
 * Holds one text message about an interstitial ad. The constructor replaces the default, and
 * toString prints it quoted.
 */
package app.ads.util;

public class InterstitialAdMessage {
    public String message="interstitial ad";
    public InterstitialAdMessage(String message){
        this.message =message;
    }

    @Override
    public String toString() {
        return "InterstitialAdMessage{" +
                "message='" + message + '\'' +
                '}';
    }
}

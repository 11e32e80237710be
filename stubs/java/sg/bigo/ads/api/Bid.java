// Stand-in for the Bigo Ads SDK's bid of a loaded ad: its price (the slot's registered price); the win / loss notices
// have no effect here.
package sg.bigo.ads.api;

public class Bid {
    private final double price;

    Bid(double price) {
        this.price = price;
    }

    public double getPrice() {
        return price;
    }

    public void notifyWin(Double myBidPrice, String secondBidPrice) {
    }

    public void notifyLoss(Double competingBidPrice, String lossReasonCode, int biddingAdId) {
    }
}

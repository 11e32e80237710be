// Stand-in for the Bigo Ads SDK's bid of a loaded ad: its price (the slot's registered price) and the win / loss
// notice the app sent back.
package sg.bigo.ads.api;

public class Bid {
    private final double price;
    private Double winPrice;
    private String lossReason;

    Bid(double price) {
        this.price = price;
    }

    public double getPrice() {
        return price;
    }

    public void notifyWin(Double myBidPrice, String secondBidPrice) {
        winPrice = myBidPrice;
    }

    public void notifyLoss(Double competingBidPrice, String lossReasonCode, int biddingAdId) {
        lossReason = lossReasonCode;
    }

    public Double getWinPrice() {
        return winPrice;
    }

    public String getLossReason() {
        return lossReason;
    }
}

// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.reward): the reward granted by a rewarded video.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}

// Stand-in for Google Mobile Ads (ads are not rebuilt here).
package com.google.android.gms.ads.reward;

public interface RewardItem {
}

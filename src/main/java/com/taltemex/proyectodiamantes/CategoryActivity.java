/*
 * Shows the category grid built from SplashActivity.catList and owns the interstitial ad that its
 * adapter checks on click. onCreate initializes the ads SDK, requests an ad and binds the adapter.
 * onRestart builds a new ad and a new adapter, so coming back to this screen re-reads the list and
 * the GlobalClass quiz flags, and clicks wait for the newly requested ad. The toolbar Home item
 * closes the screen.
 */
package com.taltemex.proyectodiamantes;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class CategoryActivity extends AppCompatActivity {
    private GridView catGrid;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        catGrid = findViewById(R.id.catGridview);
        CatGridAdapter catGridAdapter = new CatGridAdapter(SplashActivity.catList, mInterstitialAd);
        catGrid.setAdapter(catGridAdapter);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // A new ad object and request replace the old ones. The adapter is rebuilt below because
        // it keeps the ad object it was given.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        catGrid = findViewById(R.id.catGridview);
        CatGridAdapter catGridAdapter = new CatGridAdapter(SplashActivity.catList, mInterstitialAd);
        catGrid.setAdapter(catGridAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity, and the call still falls through to the superclass.
        if (item.getItemId() == android.R.id.home ) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}

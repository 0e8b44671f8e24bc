/*
 * Fills a grid with one tile per category name, and each tile opens SetsActivity for its category.
 * The enabled state of the three known categories comes from the shared
 * GlobalClass.listaBotonesQuiz flags at indexes 0, 1 and 2. Disabled tiles are painted grey
 * instead of a random color. The interstitial ad is shared with the owning activity, which loads
 * it, so a click starts the next screen and shows the ad only after that load has finished.
 */
package com.taltemex.proyectodiamantes;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import java.util.List;
import java.util.Random;

public class CatGridAdapter extends BaseAdapter {
    private List<String> catList;
    private InterstitialAd mInterstitialAd;

    public CatGridAdapter(List<String> catList, InterstitialAd interstitialAd) {
        this.catList = catList;
        mInterstitialAd = interstitialAd;
    }

    @Override
    public int getCount() {
        return catList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        if(view == null){
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.cat_item_layout, parent, false);
        }
        // The listener is set on every bind, which replaces any listener a reused view already
        // had, so a click always uses the current position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the category only once the interstitial ad is ready to show
                if (mInterstitialAd.isLoaded()){
                    Intent setIntent = new Intent(parent.getContext(), SetsActivity.class);
                    setIntent.putExtra("CATEGORY", catList.get(position));
                    // The category ID is one-based: position 0 sends 1 and position 2 sends 3.
                    setIntent.putExtra("CATEGORY ID", position + 1);
                    parent.getContext().startActivity(setIntent);
                    mInterstitialAd.show();
                }
            }
        });

        // Names are matched exactly; any other name leaves the enabled state and label as the
        // layout or reused view already had them.
        if(catList.get(position).equals("BASICO")) {
            view.setEnabled(GlobalClass.listaBotonesQuiz.get(0));
            TextView catName = view.findViewById(R.id.catName);
            catName.setText(R.string.boton_basico);

        }
        if(catList.get(position).equals("INTERMEDIO")) {
            view.setEnabled(GlobalClass.listaBotonesQuiz.get(1));
            TextView catName = view.findViewById(R.id.catName);
            catName.setText(R.string.boton_intermedio);

        }
        if(catList.get(position).equals("AVANZADO")) {
            view.setEnabled(GlobalClass.listaBotonesQuiz.get(2));
            TextView catName = view.findViewById(R.id.catName);
            catName.setText(R.string.boton_avanzado);
        }

        Random randomGene = new Random();
        // nextInt(255) gives 0 to 254 for each channel, so a tile gets a new opaque color every
        // time it is bound.
        int red = randomGene.nextInt(255);
        int green = randomGene.nextInt(255);
        int blue = randomGene.nextInt(255);

        view.setBackgroundColor(Color.argb(255, red, green, blue));

        // This check comes after the random color so that disabled tiles end up grey (128, 128,
        // 128).
        if(!view.isEnabled()) view.setBackgroundColor(Color.rgb(128, 128, 128));


        return view;
    }
}

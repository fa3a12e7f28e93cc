/*
 * Holds a fixed list of nine advertisement drawable ids and a hidden flag read from the app
 * settings.
 */
package com.ralderel.util;

import com.ralderel.pit.AppGlobal;
import com.ralderel.pitjz1y.R;
import com.ralderel.ui.IntBox;

import java.util.ArrayList;

public final class AdManager {
 private AppGlobal appGlobal;
 private ArrayList adItems;
 private int currentIndex = 0;

 private boolean hidden;

 public AdManager(AppGlobal appGlobal)
 {
   this.appGlobal = appGlobal;

   // Ids are boxed in IntBox in list order a1 to a3, then b1 to b6; currentIndex starts at the
   // first entry.
   this.adItems = new ArrayList();

   this.adItems.add(new IntBox(R.drawable.ad_a1));
   this.adItems.add(new IntBox(R.drawable.ad_a2));
   this.adItems.add(new IntBox(R.drawable.ad_a3));

   this.adItems.add(new IntBox(R.drawable.ad_b1));
   this.adItems.add(new IntBox(R.drawable.ad_b2));

   this.adItems.add(new IntBox(R.drawable.ad_b3));
   this.adItems.add(new IntBox(R.drawable.ad_b4));
   this.adItems.add(new IntBox(R.drawable.ad_b5));
   this.adItems.add(new IntBox(R.drawable.ad_b6));
 }

 public final void loadAdVisibility()
 {
   // Hidden is true only when section "Ad", key "Hide" holds exactly "1"; a missing value defaults
   // to "0" and leaves it false.
   this.hidden = "1".equals(this.appGlobal.getSettings().getValue("Ad",
       "Hide", "0"));
 }
}

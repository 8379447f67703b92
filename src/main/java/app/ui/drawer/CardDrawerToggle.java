/*
 * A drawer toggle that moves, shrinks and rounds a card view as the drawer slides, so the content
 * appears to be pushed aside.
 */
package app.ui.drawer;

import android.app.Activity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;

import com.google.android.material.card.MaterialCardView;

import sj.adhan.app.ui.home.activity.MainActivity;

public class CardDrawerToggle extends ActionBarDrawerToggle {
    public final MaterialCardView cardView;

    public CardDrawerToggle(MainActivity mainActivity, Activity activity, DrawerLayout drawerLayout, int openRes, int closeRes, MaterialCardView cardView) {
        super(activity, drawerLayout, openRes, closeRes);
        this.cardView = cardView;
    }

    @Override
    public void onDrawerSlide(View view, float slideOffset) {
        super.onDrawerSlide(view, slideOffset);
        // slideOffset runs from 0 when closed to 1 when open. At 0.5 with a 300-pixel drawer, the
        // card shifts 150 pixels and scales to about 0.917, and it reaches 5/6 scale when fully
        // open.
        float xOffset = view.getWidth() * slideOffset;
        cardView.setTranslationX(xOffset);
        cardView.setScaleX(1 - (slideOffset / 6));
        cardView.setScaleY(1 - (slideOffset / 6));
        // Corners stay square below a 20-pixel shift and become rounded to 48 beyond it.
        cardView.setRadius(xOffset < 20 ? 0 : 48);
    }
}

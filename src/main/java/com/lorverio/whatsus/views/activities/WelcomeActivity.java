/*
 * Shows a six-slide intro pager with a row of dots marking the current slide, then moves on to the
 * app lock check or the main screen. onCreate wires the pager, its adapter and a page listener.
 * The listener redraws the dots and swaps the skip text for the finish button on the last slide.
 * openNextScreen saves the "is_slider_shown" flag, so later launches skip straight ahead, and
 * picks the next activity from SyncManager's lock type.
 */
package com.lorverio.whatsus.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorverio.whatsus.R;
import com.lorverio.whatsus.WhatsUs;

import app.prefs.PreferenceStore;
import app.lock.SyncManager;
import app.ui.support.WelcomeClickListener;
import app.ui2.BaseLocaleActivity;

public class WelcomeActivity extends BaseLocaleActivity {
    public static final int FIRST_PAGE_INDEX = 0;
    public LinearLayout dotsLayout;
    public Button finishButton;
    public TextView skipText;
    public int[] slideLayouts;
    public ViewPager viewPager;
    /**
     * On the last page (index 5 of the six slides) only the finish button shows; on every other
     * page only the skip text shows.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int pos, float offset, int offsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            WelcomeActivity.this.updateDots(position);
            if (position == WelcomeActivity.this.slideLayouts.length - 1) {
                WelcomeActivity.this.finishButton.setVisibility(0);
                WelcomeActivity.this.skipText.setVisibility(8);
                return;
            }
            WelcomeActivity.this.finishButton.setVisibility(8);
            WelcomeActivity.this.skipText.setVisibility(0);
        }
    };


    /**
     * Inflates each slide on demand from slideLayouts. The inflated view itself is the page key,
     * so isViewFromObject compares by identity and destroyItem removes that same view.
     */
    public class SlidePagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View slide = getLayoutInflater().inflate(WelcomeActivity.this.slideLayouts[position], container, false);
            container.addView(slide);
            return slide;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return WelcomeActivity.this.slideLayouts.length;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // openNextScreen starts the next screen and calls finish, but the rest of onCreate still
        // runs, so the fields below are set even when the activity is closing.
        if (PreferenceStore.get(WhatsUs.getAppContext()).getBoolean("is_slider_shown", false)) {
            openNextScreen();
        }
        setContentView(R.layout.activity_welcome);
        this.viewPager = (ViewPager) findViewById(R.id.view_pager);
        this.dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);
        this.finishButton = (Button) findViewById(R.id.btnFinish);
        this.skipText = (TextView) findViewById(R.id.tvSkip);
        int[] layouts = {R.layout.welcome_slide_one, R.layout.welcome_slide_two, R.layout.welcome_slide_three, R.layout.welcome_slide_four, R.layout.welcome_slide_five, R.layout.welcome_slide_six};
        this.slideLayouts = layouts;
        // Must run after slideLayouts is assigned, because updateDots sizes the dot row from it.
        // Page 0 is the pager's starting page.
        updateDots(0);
        this.viewPager.setAdapter(new SlidePagerAdapter());
        this.viewPager.addOnPageChangeListener(this.pageChangeListener);
        // Skip and finish share one listener type and are told apart by the second argument.
        this.skipText.setOnClickListener(new WelcomeClickListener(this, 0));
        this.finishButton.setOnClickListener(new WelcomeClickListener(this, 1));
    }

    /**
     * Maps the stored lock type to a target: "0" to 4, "1" through "4" to 0 through 3, anything
     * else to -1. For example, "2" gives 1 and opens CheckAppLockActivity, while "0" gives 4 and
     * opens MainActivity. A null lock type would throw at the switch, because switching on a
     * String calls hashCode on it.
     */
    public final void openNextScreen() {
        // The flag is written before navigating, so the slider is skipped from the next launch on.
        PreferenceStore.get(WhatsUs.getAppContext()).edit().putBoolean("is_slider_shown", true).apply();
        String step = SyncManager.getLockType();
        int target = -1;
        switch (step) {
            case "0":
                target = 4;
                break;
            case "1":
                target = 0;
                break;
            case "2":
                target = 1;
                break;
            case "3":
                target = 2;
                break;
            case "4":
                target = 3;
                break;
            default:
                break;
        }
        // Steps "1" to "4" go to the app lock check, anything else to the main screen
        startActivity((target == 0 || target == 1 || target == 2 || target == 3) ? new Intent(WelcomeActivity.this, CheckAppLockActivity.class) : new Intent(WelcomeActivity.this, MainActivity.class));
        // Removes the welcome screen from the back stack.
        finish();
    }

    /**
     * Rebuilds every dot on each call. Both colours are taken at index currentPage, so each page
     * has its own colour pair, and both arrays need at least as many entries as there are slides.
     * On page 2, all six dots get inactiveColors[2], then dot 2 gets activeColors[2].
     */
    public final void updateDots(int currentPage) {
        TextView[] dot = new TextView[this.slideLayouts.length];
        int[] activeColors = getResources().getIntArray(R.array.array_dot_active);
        int[] inactiveColors = getResources().getIntArray(R.array.array_dot_inactive);
        this.dotsLayout.removeAllViews();
        for (int i = 0; i < dot.length; i++) {
            dot[i] = new TextView(this);
            // "&#8226;" is the HTML entity for a bullet character.
            dot[i].setText(Html.fromHtml("&#8226;"));
            dot[i].setTextSize(35.0f);
            dot[i].setTextColor(inactiveColors[currentPage]);
            this.dotsLayout.addView(dot[i]);
        }
        // Guards the index below when there are no slides.
        if (dot.length > 0) {
            dot[currentPage].setTextColor(activeColors[currentPage]);
        }
    }
}

/*
 * Builds a vertical layout: a strip of equal-width text tabs above a ViewPager that fills the rest
 * of the height. Clicking a tab moves the pager, and every page change, whether by click or by
 * swipe, recolours the tabs so that only the current one uses the primary colour.
 */
package com.prirovik.widgets.tab;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirovik.widgets.R;

/**
 * A row of tabs over a pager of TabFragments. The pager's adapter tells each fragment through
 * setUserVisibleHint whether its page is the one shown.
 */
public class TabView extends LinearLayout {
  private LinearLayout tabStrip;
  private ViewPager pager;

  public TabView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
    tabStrip = new LinearLayout(context);
    addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    pager = new ViewPager(context);
    // FragmentPagerAdapter tags its fragments with the pager's id, so the pager needs one.
    pager.setId(generateViewId());
    // A height of 0 with weight 1 gives the pager all the height left under the strip.
    addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
  }

  /**
   * Shows the fragments as pages, opening on defaultItem.
   */
  public void addItems(FragmentActivity activity, final TabFragment[] fragments, int defaultItem) {
    // 12 dp, converted to pixels for the tabs' top and bottom padding.
    int padding = (int) (12 * getResources().getDisplayMetrics().density);
    for (int i = 0; i < fragments.length; i++) {
      // A final copy of i, captured by this tab's click listener.
      final int position = i;
      TextView tab = new TextView(getContext());
      tab.setText(fragments[i].getTitle());
      tab.setGravity(Gravity.CENTER);
      tab.setPadding(0, padding, 0, padding);
      tab.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          pager.setCurrentItem(position);
        }
      });
      tabStrip.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }
    pager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
      @Override
      public Fragment getItem(int position) {
        return fragments[position];
      }

      @Override
      public int getCount() {
        return fragments.length;
      }
    });
    pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        // Keeps the tab colours in step on swipes as well as on clicks.
        selectTab(position);
      }
    });
    pager.setCurrentItem(defaultItem);
    // Colours are set directly because no page selection is reported when defaultItem is already
    // the current page, as with 0.
    selectTab(defaultItem);
  }

  private void selectTab(int position) {
    // The strip's children are only the TextViews added by addItems, so the cast holds.
    for (int i = 0; i < tabStrip.getChildCount(); i++) {
      TextView tab = (TextView) tabStrip.getChildAt(i);
      tab.setTextColor(getResources().getColor(i == position ? R.color.primary_color : R.color.prompt_default_text_color));
    }
  }
}

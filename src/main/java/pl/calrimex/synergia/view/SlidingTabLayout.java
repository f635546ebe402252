/*
 * The view owns one TabStrip child, which holds one inflated tab per adapter page. setViewPager
 * attaches a single internal listener to the pager and builds the tabs with the layout and text
 * view ids from setCustomTabView, so that call has to come first. From then on, each pager event
 * flows through the internal listener: it stores the page and scroll fraction in the strip, which
 * redraws the line, and scrolls the row to that tab. Only after that does it pass the event on to
 * the listener given to setOnPageChangeListener, if any.
 */
package pl.calrimex.synergia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs, one for each page of a ViewPager, titled with the adapter's page titles. A tab
 * click selects its page, and a line under the tabs follows the pager as it scrolls. The page
 * change listener given to setOnPageChangeListener hears the pager's events through this view.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private static final int INDICATOR_HEIGHT_DP = 3;

    /**
     * Created once in the constructor and kept as the only child, so every tab lookup by index
     * goes through it.
     */
    private final TabStrip tabStrip;
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener viewPagerPageChangeListener;
    /**
     * One instance for the view's lifetime, so setViewPager can remove exactly the listener it
     * added to the previous pager.
     */
    private final InternalViewPagerListener internalViewPagerListener = new InternalViewPagerListener();

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least the scroll view's width when the tabs are narrower than
        // it.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.indicatorColors = colors;
        tabStrip.invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPagerPageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs go and the old pager is detached first, so the old pager's scrolling no longer
        // moves this strip.
        tabStrip.removeAllViews();
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(internalViewPagerListener);
        }
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(internalViewPagerListener);
            // The pager must already have its adapter, because the tabs are built from it here and
            // only here.
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
            TextView tabTitleView = tabView.findViewById(tabViewTextViewId);
            tabTitleView.setText(adapter.getPageTitle(i));
            // A per-iteration final copy, so each tab's click selects its own page and not the
            // loop's last value.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tabView);
        }
        // Places the line under the pager's current page before any scroll event has arrived.
        tabStrip.onViewPagerPageChanged(viewPager.getCurrentItem(), 0f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        // getChildAt gives null for an index with no tab, and then no scroll happens.
        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            // Brings the tab's left edge, moved by the offset, to the row's left edge; the scroll
            // view keeps the position inside its scroll range.
            scrollTo(selectedChild.getLeft() + positionOffset, 0);
        }
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            tabStrip.onViewPagerPageChanged(position, positionOffset);
            View selectedTitle = tabStrip.getChildAt(position);
            // The row follows the swipe within the tab: at offset 0.5 on a 200 px tab, extraOffset
            // is 100 and the row scrolls halfway across it.
            int extraOffset = selectedTitle != null ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
            scrollToTab(position, extraOffset);
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // A settled selection has no scroll fraction, so the offset is reset to 0 and the line
            // sits fully under the tab.
            tabStrip.onViewPagerPageChanged(position, 0f);
            scrollToTab(position, 0);
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * The tabs in a row, with the selection line drawn under the selected tab and slid towards
     * the next one by the scroll offset.
     */
    private static class TabStrip extends LinearLayout {
        private final Paint indicatorPaint = new Paint();
        /**
         * Pixel height from the dp constant: at density 2.0, 3 dp gives 6 px.
         */
        private final int indicatorHeight;
        /**
         * Package-visible so the outer setSelectedIndicatorColors can swap in its own colours.
         */
        int[] indicatorColors = {0xFF33B5E5};
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // Without this a LinearLayout with no background skips onDraw, and the line would
            // never be drawn.
            setWillNotDraw(false);
            indicatorHeight = (int) (INDICATOR_HEIGHT_DP * getResources().getDisplayMetrics().density);
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            View selectedTitle = getChildAt(selectedPosition);
            // No tab at the stored position, as with an empty adapter, draws nothing.
            if (selectedTitle == null) {
                return;
            }
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            View nextTitle = getChildAt(selectedPosition + 1);
            // With no offset, or on the last tab, the line keeps the selected tab's own edges.
            if (selectionOffset > 0f && nextTitle != null) {
                // Each edge moves linearly toward the next tab's edge: a left of 0, a next left of
                // 200 and an offset of 0.25 give 0.25·200 + 0.75·0 = 50.
                left = (int) (selectionOffset * nextTitle.getLeft() + (1f - selectionOffset) * left);
                right = (int) (selectionOffset * nextTitle.getRight() + (1f - selectionOffset) * right);
            }
            // Colours repeat by position: with two colours, position 3 uses index 3 % 2 = 1.
            indicatorPaint.setColor(indicatorColors[selectedPosition % indicatorColors.length]);
            // The line spans the strip's bottom indicatorHeight pixels.
            canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
        }
    }
}

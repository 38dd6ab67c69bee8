/*
 * A ViewPager whose height follows the current page of MatchInfoFullFragment. The first time it
 * measures with exactly three children, it measures each child at natural height and keeps the
 * larger of that and the fragment's static height in three fields. Every later measure caps the
 * pager with AT_MOST at the stored value for MatchInfoFullFragment.currentPage.
 */
package com.fenvobex.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.fenvobex.fragments.MatchInfoFullFragment;

public class WrapContentHeightViewPager extends ViewPager {

    private int first;
    private int second;
    private int third;
    /**
     * Makes the child heights get computed once. Content that grows later does not change the
     * stored limits.
     */
    private boolean isFirst = true;

    public WrapContentHeightViewPager(Context context) {
        super(context);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // UNSPECIFIED is 0, so makeMeasureSpec(mode, mode) is an unspecified spec of size 0, which
        // lets each child report its natural height.
        int mode = MeasureSpec.UNSPECIFIED;
        int height = MatchInfoFullFragment.height;
        System.err.println("!!!!!! HEAIGHT FROM FRAGMENT ==" + height);
        // Until three children exist, the fields stay 0 and the pager is capped at 0 height.
        if (this.getChildCount() == 3 && isFirst) {
            isFirst = false;
            for (int i = 0; i < this.getChildCount(); i++) {
                View child = this.getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mode, mode));
                int h = child.getMeasuredHeight();
                System.err.println("!!!!!! HEAIGHT CHILD ==" + h);
                // Example: fragment height 400 with child heights 300, 500 and 450 gives second =
                // 405, first = 500, third = 450. For page 0 the cap is 500.
                int result = height > h ? height : h;
                switch (i) {
                    case 0:
                        // Child 0's height goes to second, with 5 added, and child 1's goes to
                        // first. Page 1 therefore uses child 0's height.
                        second = result + 5;
                        break;
                    case 1:
                        first = result;
                        break;
                    case 2:
                        third = result;
                        break;
                }
            }
        }

        heightMeasureSpec = MeasureSpec.makeMeasureSpec(getFragmentHeightParent(MatchInfoFullFragment.currentPage), MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int getFragmentHeightParent(int curentPosition) {
        // Any page index outside 0 to 2 caps the pager at 1 pixel.
        int result = 1;
        switch (curentPosition) {
            case 0:
                result = first;
                break;
            case 1:
                result = second;
                break;
            case 2:
                result = third;
                break;
        }
        return result;
    }
}

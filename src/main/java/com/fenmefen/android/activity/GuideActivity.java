/*
 * Shows a swipeable onboarding guide of full-screen images and a button that leaves it for the
 * main tab screen. init builds one center-cropped ImageView per entry in pics and hands them to
 * ViewPagerAdapter. A page-change listener relabels the button so the last page reads as "enter"
 * and earlier pages as "skip".
 */
package com.fenmefen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fenmefen.android.R;
import com.fenmefen.android.adapter.ViewPagerAdapter;
import com.fenmefen.android.common.activity.JRBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class GuideActivity extends JRBaseActivity {

    ViewPager viewPager;
    TextView startBtn;

    private ViewPagerAdapter vpAdapter;
    /**
     * Array order is page order, and the adapter's page count comes from its length, so the
     * last-page check in onPageSelected follows any change here.
     */
    private static final int[] pics = new int[]{
            R.drawable.img_guide_1,
            R.drawable.img_guide_2,
            R.drawable.img_guide_3};

    public static void start(Context from) {
        Intent intent = new Intent(from, GuideActivity.class);
        from.startActivity(intent);
    }

    @Override
    protected void initViews() {
        super.initViews();
        viewPager = findViewById(R.id.viewpage);
        startBtn = findViewById(R.id.btn_start);
        // The button leaves from any page, not only the last; finish() removes the guide from the
        // back stack so Back from the main screen does not return here.
        startBtn.setOnClickListener(view -> {
            MainTabActivity.start(GuideActivity.this);
            finish();
        });
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        initStatusBar(R.color.transparent, 0);

        List<View> views = new ArrayList<>();
        // One params object is shared by every page view; all pages fill the pager.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        for (int pic : pics) {
            ImageView imgView = new ImageView(this);
            imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imgView.setLayoutParams(params);
            imgView.setImageResource(pic);
            views.add(imgView);
        }
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        viewPager.addOnPageChangeListener(new GuidePageChanged());

        vpAdapter = new ViewPagerAdapter(views);
        viewPager.setAdapter(vpAdapter);
    }

    private class GuidePageChanged implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float v, int i1) {
        }

        @Override
        public void onPageSelected(int position) {
            // With three images the count is 3, so only position 2 shows the enter label and
            // positions 0 and 1 show the skip label.
            if (position == vpAdapter.getCount() - 1) {
                startBtn.setText("进入");
            } else {
                startBtn.setText("跳过");
            }
        }

        @Override
        public void onPageScrollStateChanged(int p1) {
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_guide;
    }
}

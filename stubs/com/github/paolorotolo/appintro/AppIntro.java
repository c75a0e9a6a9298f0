/*
 * Stand-in for the AppIntro library, whose AndroidX form no registry serves: a ViewPager of the
 * added slides over a bar with Skip, a slide indicator, Next and Done. Only the members that the
 * app calls are here.
 */
package com.github.paolorotolo.appintro;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public abstract class AppIntro extends AppCompatActivity {

    protected ViewPager pager;
    private final List<Fragment> slides = new ArrayList<>();
    private FragmentPagerAdapter adapter;
    private LinearLayout bar;
    private View separator;
    private Button skipButton, nextButton, doneButton;
    private TextView indicator;
    private boolean skipShown = true, progressButtonEnabled = true;
    private int selectedColor = 0xff000000, unselectedColor = 0xff888888;
    private int currentSlide;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        adapter = new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return slides.get(position);
            }

            @Override
            public int getCount() {
                return slides.size();
            }
        };
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Fragment old = slides.get(currentSlide);
                currentSlide = position;
                updateBar();
                onSlideChanged(old, slides.get(position));
            }
        });
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        separator = new View(this);
        root.addView(separator, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));

        bar = new LinearLayout(this);
        skipButton = new Button(this);
        // The Skip, Next and Done labels are fixed English text here, where the library takes them
        // from its string resources.
        skipButton.setText("Skip");
        skipButton.setOnClickListener(v -> onSkipPressed(slides.get(pager.getCurrentItem())));
        indicator = new TextView(this);
        indicator.setGravity(android.view.Gravity.CENTER);
        nextButton = new Button(this);
        nextButton.setText("Next");
        nextButton.setOnClickListener(v -> pager.setCurrentItem(pager.getCurrentItem() + 1));
        doneButton = new Button(this);
        doneButton.setText("Done");
        doneButton.setOnClickListener(v -> onDonePressed(slides.get(pager.getCurrentItem())));
        bar.addView(skipButton);
        bar.addView(indicator, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        bar.addView(nextButton);
        bar.addView(doneButton);
        root.addView(bar);
        setContentView(root);
    }

    public void addSlide(Fragment fragment) {
        slides.add(fragment);
        adapter.notifyDataSetChanged();
        updateBar();
    }

    private void updateBar() {
        boolean last = pager.getCurrentItem() == slides.size() - 1;
        skipButton.setVisibility(skipShown && !last ? View.VISIBLE : View.INVISIBLE);
        nextButton.setVisibility(progressButtonEnabled && !last ? View.VISIBLE : View.GONE);
        doneButton.setVisibility(progressButtonEnabled && last ? View.VISIBLE : View.GONE);
        // The indicator is a line of coloured text dots, where the library draws its dots as
        // views.
        SpannableStringBuilder dots = new SpannableStringBuilder();
        for (int i = 0; i < slides.size(); i++) {
            dots.append("● ");
            dots.setSpan(new ForegroundColorSpan(i == pager.getCurrentItem() ? selectedColor : unselectedColor),
                    2 * i, 2 * i + 1, 0);
        }
        indicator.setText(dots);
    }

    public void setFadeAnimation() {
        pager.setPageTransformer(false, (page, position) -> page.setAlpha(1 - Math.abs(position)));
    }

    public void setBarColor(int color) {
        bar.setBackgroundColor(color);
    }

    public void setSeparatorColor(int color) {
        separator.setBackgroundColor(color);
    }

    public void showSkipButton(boolean show) {
        skipShown = show;
        updateBar();
    }

    public void setProgressButtonEnabled(boolean enabled) {
        progressButtonEnabled = enabled;
        updateBar();
    }

    public void setColorDoneText(int color) {
        doneButton.setTextColor(color);
    }

    public void setColorSkipButton(int color) {
        skipButton.setTextColor(color);
    }

    /**
     * This colours the text of a Next button, where the library tints the image of a Next arrow.
     */
    public void setNextArrowColor(int color) {
        nextButton.setTextColor(color);
    }

    public void setIndicatorColor(int selected, int unselected) {
        selectedColor = selected;
        unselectedColor = unselected;
        updateBar();
    }

    public void onDonePressed(Fragment currentFragment) {
    }

    public void onSkipPressed(Fragment currentFragment) {
    }

    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
    }
}

/*
 * Runs the app's main screen. On a first start it hands over to the intro and stops. Otherwise it
 * loads the user data and the guides, works out the promo end and starts the background counts. It
 * then wires a pager of three fixed tab fragments to the tab bar. onStart reads the premium state
 * before the fragments start, and onResume refreshes the coins button. The remaining methods are
 * public click handlers taking a View, plus helpers the fragments call: promo and test state, tab
 * switching and rebuilding, lesson start and one-time guide hints.
 */
package com.veltario.ielts;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextPaint;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.material.tabs.TabLayout;
import com.veltario.ielts.dialogs.ExitDialog;
import com.veltario.ielts.dialogs.RateAppDialog;
import com.veltario.ielts.lessons.LessonIntentRouter;
import com.veltario.ielts.vocs.MyVocsActivity;
import com.veltario.ielts.vocs.VocsActivity;

import java.util.Calendar;

import app.anim.InterstitialCounter;
import app.ielts.tasks.AsyncLoadTask;
import app.ielts.tasks.RepeatListLauncher;
import app.ielts.tasks.StatsLauncher;
import app.ielts.words.AssetDatabaseHelper;
import app.model.GuideStep;
import app.model.UserData;

/**
 * The start: the learn, vocabulary and test tabs. The tabs' fragments look their views up in this
 * activity, and ask it for the premium, promo and test state.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Package-visible and read by isPromoActive; it holds the value from the last onStart.
     */
    boolean isPremium;
    /**
     * The last moment of the promo offer, or null when there is none.
     */
    Calendar promoEndDate;

    private ViewPager viewPager;
    /**
     * The fragments are made once with the activity and reused by the pager, so refreshTabs can
     * find them by index.
     */
    private final Fragment[] tabs = {new LearnFragment(), new SelectVocabularyFragment(), new TestFragment()};
    private final int[] tabTitles = {R.string.tab_learn, R.string.tab_vocabulary, R.string.tab_tests};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first start shows the intro, which stores introComplete when it is done or skipped.
        if (!getSharedPreferences("appUsing", MODE_PRIVATE).getBoolean("introComplete", false)) {
            startActivity(new Intent(this, IntroActivity.class));
            finish();
            // The return stops onCreate after finish, so nothing below runs without the layout.
            return;
        }
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.my_toolbar));

        UserData.load(this);
        // GuideStep.guides must be loaded before showHint looks a guide up by its code.
        GuideStep.loadGuides(this);
        if (UserData.instance.isPromoEnabled()) {
            // The offer runs to the end of today, and one day more when the counter says so.
            promoEndDate = Calendar.getInstance();
            promoEndDate.set(Calendar.HOUR_OF_DAY, 23);
            promoEndDate.set(Calendar.MINUTE, 59);
            promoEndDate.set(Calendar.SECOND, 59);
            // For example, a state of 1 ends the offer at 23:59:59 tomorrow, while a state of 0
            // ends it tonight.
            promoEndDate.add(Calendar.DATE, InterstitialCounter.getInstance(this).getState());
        }

        // Each start recounts the words and results and gathers the words due, so the tabs and the
        // lesson router see today. A finished lesson or test also gathers the new words for the
        // next lesson.
        StatsLauncher.start(this).cancel();
        StatsLauncher.start(this);
        RepeatListLauncher.start(this);
        if (getIntent().getBooleanExtra("isLessonOrTestCompleted", false)) {
            // Runs only after a finished lesson or test, based on the extra in the intent that
            // started this screen.
            new AsyncLoadTask(this).execute();
        }

        viewPager = (ViewPager) findViewById(R.id.pager);
        // All three tabs stay attached, since each looks its views up in this activity.
        viewPager.setOffscreenPageLimit(tabs.length - 1);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the shown tab is resumed and the others
        // stay started.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Returns the same stored fragment object for each position every time.
                return tabs[position];
            }

            @Override
            public int getCount() {
                return tabs.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Titles follow the tabs by index, so both arrays must keep the same order and
                // length.
                return getString(tabTitles[position]);
            }
        });
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabSelectListener(this));

        Button coinsButton = (Button) findViewById(R.id.coins_button);
        coinsButton.setOnClickListener(new PremiumButtonListener(this, coinsButton));
    }

    @Override
    protected void onStart() {
        // Read before the tabs start: premium may have been bought in the store or the premium
        // screen since.
        isPremium = UserData.instance.isSubscribed(this);
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The coins change in the store and the lessons.
        ((Button) findViewById(R.id.coins_button)).setText(UserData.instance.getRubinCalc(this) + " "
                + getString(R.string.user_experience));
    }

    public boolean isPromoActive() {
        Calendar now = Calendar.getInstance();
        // The promo is active while the user is not premium, a promo end exists and now is not
        // past it; at the exact end moment it still counts as active.
        return !isPremium && promoEndDate != null && !now.after(promoEndDate);
    }

    public boolean isPromo() {
        // Gives the same result as isPromoActive.
        return isPromoActive();
    }

    /**
     * The tests open once they have been built into the tests database.
     */
    public boolean areTestsUnlocked() {
        AssetDatabaseHelper helper = new AssetDatabaseHelper(this, "tests.db", 1);
        // Counts the rows of tests_meaning, and an empty table keeps the tests locked. The helper
        // is closed before returning, so the database isn't left open.
        long count = DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "tests_meaning");
        helper.close();
        return count > 0;
    }

    public void selectTab(int index) {
        // Index 2 is the tests tab, as startLesson uses it.
        viewPager.setCurrentItem(index);
    }

    /**
     * Builds the chosen tab's view anew, so it shows the current data. The tab layout already holds
     * the choice when its listeners hear of it; the pager may not have moved yet.
     */
    public void refreshTabs() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Uses the tab bar's selection, not the pager's current item.
        Fragment tab = tabs[((TabLayout) findViewById(R.id.tabs)).getSelectedTabPosition()];
        // A fragment that is not yet added has no view to rebuild, so it is skipped.
        if (tab.isAdded()) {
            // Detaching and then attaching with commitNow destroys and rebuilds the fragment's
            // view at once; allowing state loss lets this run even after the state is saved.
            fragmentManager.beginTransaction().detach(tab).commitNowAllowingStateLoss();
            fragmentManager.beginTransaction().attach(tab).commitNowAllowingStateLoss();
        }
    }

    void openPremium(boolean isPromo) {
        Intent premiumIntent = new Intent(this, PremiumActivity.class);
        // isPromo travels as an extra and is true only from the promo button.
        premiumIntent.putExtra("isPromo", isPromo);
        startActivity(premiumIntent);
    }

    public void onClickGoPremium(View view) {
        openPremium(false);
    }

    public void onClickGoPremiumPromo(View view) {
        openPremium(true);
    }

    public void onClickSettings(View view) {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    /**
     * The vocabulary tab's blocks open the word lists.
     */
    public void onClickGeneral(View view) {
        openVocabulary(VocsActivity.class, R.string.ielts_general_module);
    }

    public void onClickAcademic(View view) {
        openVocabulary(VocsActivity.class, R.string.ielts_academic_module);
    }

    public void onClickMyVocabulary(View view) {
        openVocabulary(MyVocsActivity.class, R.string.ielts_my_vocabulary_module);
    }

    private void openVocabulary(Class<?> screen, int vocabularyName) {
        Intent vocabulary = new Intent(this, screen);
        vocabulary.putExtra("vocabularyName", vocabularyName);
        // The same string resource id goes out under both extra names.
        vocabulary.putExtra("activityName", vocabularyName);
        // The promo state is taken at the moment of the tap.
        vocabulary.putExtra("isPromo", isPromo());
        startActivity(vocabulary);
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; the exit dialog is shown instead.
        new ExitDialog(this, null).show();
    }

    public void onClickHowItWorks(View view) {
        startActivity(new Intent(this, HowItWorksActivity.class));
    }

    public void onClickMoreApps(View view) {
        startActivity(new Intent(this, MoreAppsActivity.class));
    }

    public void onClickRateApp(View view) {
        new RateAppDialog(this, "learn_fragment").show();
    }

    /**
     * The learn and test tabs' invite cards share the app's store link.
     */
    public void onClickInviteFriends(View view) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // The share text is the message, a line break, then the store page link built from the
        // package name.
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.learn_fragment_friends_message) + "\n"
                + "https://play.google.com/store/apps/details?id=" + UserData.getAppId());
        startActivity(sendIntent);
    }

    public void onClickStartLesson(View view) {
        // The start button always begins at part 1.
        startLesson(1);
    }

    /**
     * Starts the lesson that the router picks at the given part; with the day's goal met and no
     * words due, the tests tab opens instead.
     */
    public void startLesson(int lessonPart) {
        // A fresh router is built on each call, so it sees the data as it is now.
        Intent lesson = new LessonIntentRouter(this).getNextLessonIntent();
        if (lesson == null) {
            selectTab(2);
            return;
        }
        lesson.putExtra("lessonsPart", lessonPart);
        startActivity(lesson);
    }

    /**
     * Each guide is shown once; it is marked shown and saved after the first display.
     */
    public void showHint(View view, String guideCode, Layout.Alignment alignment) {
        // guideCode must be a key in GuideStep.guides, since a missing code gives null here and
        // getSeen runs before the try.
        GuideStep guide = GuideStep.guides.get(guideCode);
        if (!guide.getSeen()) {
            try {
                TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                titlePaint.setTextSize(getResources().getDimension(R.dimen.textSize_word_flashcard));
                titlePaint.setFakeBoldText(true);
                titlePaint.setColor(getResources().getColor(R.color.white));

                TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                textPaint.setTextSize(getResources().getDimension(R.dimen.textSize_meaning));
                textPaint.setColor(getResources().getColor(R.color.backgroundDark));

                Button okButton = (Button) getLayoutInflater().inflate(R.layout.button_app_guide, null);
                okButton.setText(getResources().getString(R.string.got_it));

                // The showcase's end button is replaced with the inflated got-it button.
                ShowcaseView appGuide = new ShowcaseView.Builder(this)
                        .withMaterialShowcase()
                        .setStyle(R.style.AppGuideTheme)
                        .setContentTitlePaint(titlePaint)
                        .setContentTextPaint(textPaint)
                        .replaceEndButton(okButton)
                        .build();
                appGuide.setShowcase(new ViewTarget(view), true);
                appGuide.setContentTitle(getResources().getString(guide.getTitleRes()));
                appGuide.setContentText(getResources().getString(guide.getMessageRes()));
                appGuide.setDetailTextAlignment(alignment);
                appGuide.setTitleTextAlignment(alignment);
                // Text is always placed below the highlighted view.
                appGuide.forceTextPosition(ShowcaseView.BELOW_SHOWCASE);

                // The guide is marked seen only after the showcase is set up; if any step above
                // throws, the error is only printed and the guide stays unseen, so it will be
                // offered again.
                guide.setSeen(true);
                GuideStep.saveGuides(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

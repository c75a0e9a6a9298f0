/*
 * Builds a vocabulary-selection screen that MainActivity must host, because several methods cast
 * the activity to MainActivity. Each onStart reloads user and progress data, fills three progress
 * blocks (general, academic and the user's own list) with counts and an animated bar, and shows a
 * word of the day looked up by timestamp in an asset database. Three millisecond fields are shared
 * by the day arrows: currentDayMillis moves one day per tap and is bounded above by lastDayMillis.
 * Each tap may start a native ad load into a placeholder, which only happens for non-premium,
 * online users with ads enabled. The screen also picks random invite images, may hide the rate-app
 * block and switches between the premium and promo buttons.
 */
package com.veltario.ielts;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.msquare.widget.mprogressbar.MProgressBar;

import app.anim.NativeAdBinder;
import app.anim.ProgressAnimation;
import app.ielts.words.AssetDatabaseHelper;
import app.ielts.words.IeltsWord;
import app.model.AdsData;
import app.model.ProgressData;
import app.model.UserData;

import me.grantland.widget.AutofitHelper;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SelectVocabularyFragment extends Fragment {

    /**
     * Upper bound for right-arrow navigation, reset to the moment of each onStart, so the user can
     * step back to that moment's day but never past it.
     */
    private long lastDayMillis;
    long todayMillis;
    /**
     * The day whose word is on screen; the arrows shift it by one day and the word tap passes it
     * on as "CurrentDay".
     */
    private long currentDayMillis;
    /**
     * Stays null until loadNativeAd builds a loader; once it is assigned, maybeShowAd never starts
     * another load for this fragment instance.
     */
    private AdLoader adLoader;

    /**
     * Writes the three counts as text and then animates the bar. When nothing is in progress, both
     * count labels get the dark color; no other branch resets that color.
     */
    private void updateProgressViews(MProgressBar progressBar, TextView totalTextView,
            TextView inProgressTextView,
            TextView learnedTextView,
            int colorIdDark,
            int totalWords,
            int allInProgress,
            int allLearned) {
        if (allInProgress == 0) {
            learnedTextView.setTextColor(getActivity().getResources().getColor(colorIdDark));
            inProgressTextView.setTextColor(getActivity().getResources().getColor(colorIdDark));
        }
        totalTextView.setText(totalWords + "");
        learnedTextView.setText(allLearned + "");
        inProgressTextView.setText(allInProgress + "");
        animateProgressBar(progressBar, totalWords, allLearned, allInProgress);
    }
    // there is 30% probability that ad will show and only if ad was not loaded before
    private boolean maybeShowAd() {
        if (Math.random() < 0.3 && (adLoader == null)) {
            tryShowAd();
            return false;
        }
        return true;
    }

    /**
     * A network that is still connecting counts as online; no active network means offline.
     */
    private static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Builds the loader with a callback that inflates the ad layout, binds the ad through
     * NativeAdBinder and puts it into the placeholder. Failures both while building and inside the
     * callback are printed and not rethrown.
     */
    private void loadNativeAd() {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(getActivity(),
                    "ca-app-pub-0000000000000000/0000000000");
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener(){
                @Override
                public void onNativeAdLoaded(NativeAd ad) {
                    try {
                        // The callback can run after the fragment has left its activity; any
                        // exception this causes is caught below.
                        FrameLayout frameLayout =
                                (FrameLayout) getActivity().findViewById(R.id.fl_adplaceholder_select_voc_fragment);
                        int resourceLayout = R.layout.ad_unified_250;
                        NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(resourceLayout, null);

                        NativeAdBinder.populateAd(getContext(), ad, adView, resourceLayout,
                                NativeAdBinder.pickButtonDrawable(getActivity(), 2));

                        // Clearing the placeholder first keeps a later ad from stacking on top of
                        // an earlier one.
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Video ads start muted.
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();
            builder.withNativeAdOptions(adOptions);
                    AdListener adListener = new AdListener() {
                    };
                    // Assigning the field here is what stops maybeShowAd from starting further
                    // loads.
                    adLoader = builder.withAdListener(adListener)
                    .build();
            adLoader.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * AdsData is reloaded before its enabled flag is read, so a changed ads setting takes effect
     * on the next attempt.
     */
    private void tryShowAd() {
        if (getActivity() != null)
        {
            AdsData.loadAds(getActivity());
            if (!((MainActivity) getActivity()).isPremium && AdsData.current.getEnabled()) {
                if (isOnline(getActivity())) {
                    try {
                        loadNativeAd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Takes its data from ProgressData.current, so loadProgress must run first, as onStart does.
     * Note the getter mapping: the "Learned" getters feed the in-progress counts and the
     * "Mastered" getters feed the learned counts.
     */
    private void updateWordCounts() {
        TextView totalGeneTextView = getActivity().findViewById(R.id.total_general_words_calc);
        TextView learnedGeneTextView = getActivity().findViewById(R.id.learned_general_words_calc);
        TextView inProgressGeneTextView = getActivity().findViewById(R.id.in_progress_general_words_calc);
        TextView totalAcademTextView = getActivity().findViewById(R.id.total_academic_words_calc);
        TextView learnedAcademTextView = getActivity().findViewById(R.id.learned_academic_words_calc);
        TextView inProgressAcademTextView = getActivity().findViewById(R.id.in_progress_academic_words_calc);
        TextView totalMyVocTextView = getActivity().findViewById(R.id.total_my_vocabulary_words_calc);
        TextView learnedMyVocTextView = getActivity().findViewById(R.id.learned_my_vocabulary_words_calc);
        TextView inProgressMyVocTextView = getActivity().findViewById(R.id.in_progress_my_vocabulary_words_calc);

        MProgressBar mProgressBar1 = getActivity().findViewById(R.id.ielts_general_voc_progress);
        MProgressBar mProgressBar2 = getActivity().findViewById(R.id.ielts_academic_voc_progress);
        MProgressBar mProgressBar3 = getActivity().findViewById(R.id.my_vocabulary_voc_progress);
        // IELTS GENERAL
        int allInProgressGeneVoc = ProgressData.current.getLearnedGeneral();
        int allLearnedGeneVoc = ProgressData.current.getMasteredGeneral();
        int totalGeneVoc = 3400;
        // The in-progress view is passed before the learned view, which matches the parameter
        // order of updateProgressViews.
        updateProgressViews(mProgressBar1, totalGeneTextView, inProgressGeneTextView,
                learnedGeneTextView, R.color.fourthDARK_DARK, totalGeneVoc, allInProgressGeneVoc, allLearnedGeneVoc);
        // IELTS ACADEMIC
        int allInProgressAcaVoc = ProgressData.current.getLearnedAcademic();
        int allLearnedAcaVoc = ProgressData.current.getMasteredAcademic();
        int totalAcaVoc = 4300;
        updateProgressViews(mProgressBar2, totalAcademTextView, inProgressAcademTextView,
                learnedAcademTextView, R.color.secondDARK_DARK, totalAcaVoc, allInProgressAcaVoc, allLearnedAcaVoc);
        // MY VOCABULARY
        int allInProgressMyValVoc = ProgressData.current.getLearnedMy();
        int allLearnedMyValVoc = ProgressData.current.getMasteredMy();
        // The own-list total comes from progress data rather than a fixed size. A total of zero is
        // handled by the guard in animateProgressBar.
        int totalMyValVoc = ProgressData.current.getLearningMy();
        updateProgressViews(mProgressBar3, totalMyVocTextView, inProgressMyVocTextView,
                learnedMyVocTextView, R.color.firstDARK_DARK, totalMyValVoc, allInProgressMyValVoc, allLearnedMyValVoc);
    }

    /**
     * isPremium hides the whole premium area. Otherwise exactly one of the plain and promo buttons
     * is shown, depending on isPromo.
     */
    private void updatePremiumViews() {
        // remove premium button or premium promo button
        if (((MainActivity) getActivity()).isPremium) {
            RelativeLayout premiumLayout = getActivity().findViewById(R.id.premium_layout);
            premiumLayout.setVisibility(View.GONE);
            Space premiumSpace = getActivity().findViewById(R.id.premium_button_space);
            premiumSpace.setVisibility(View.GONE);
        } else {
            LinearLayout premiumLayout = (LinearLayout) getActivity().findViewById(R.id.premium_button_layout);
            LinearLayout premiumPromoLayout = (LinearLayout) getActivity().findViewById(R.id.premium_promo_button_layout);
            if (((MainActivity) getActivity()).isPromo()) {
                // INVISIBLE, unlike GONE, keeps the hidden button's space in the layout.
                premiumLayout.setVisibility(View.INVISIBLE);
                premiumPromoLayout.setVisibility(View.VISIBLE);
                // reduce text size for long words
                String language = Resources.getSystem().getConfiguration().locale.getLanguage();
                if (language.equals("ru") || language.equals("uk")) {
                    TextView promoPremiumTextView1 = getActivity().findViewById(R.id.promo_premium_button_text_main_vocs);
                    promoPremiumTextView1.setTextSize(14);
                    TextView promoPremiumTextView2 = getActivity().findViewById(R.id.promo_premium_button_text_discount_vocs);
                    promoPremiumTextView2.setTextSize(12);
                }
            } else {
                premiumLayout.setVisibility(View.VISIBLE);
                premiumPromoLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void showInviteImages() {
        // get images
        ImageView imageView1 = (ImageView) getActivity().findViewById(R.id.invite_1);
        ImageView imageView2 = (ImageView) getActivity().findViewById(R.id.invite_2);
        ImageView imageView3 = (ImageView) getActivity().findViewById(R.id.invite_3);

        int[] inviteIds = new int[]{
                R.drawable.ic_invite_1,
                R.drawable.ic_invite_2,
                R.drawable.ic_invite_3,
                R.drawable.ic_invite_4,
                R.drawable.ic_invite_5,
                R.drawable.ic_invite_6,
                R.drawable.ic_invite_7,
                R.drawable.ic_invite_8,
                R.drawable.ic_invite_9
        };

        int randNum1 = 0;
        int randNum2 = 0;
        int randNum3 = 0;
        // pick three different images
        do {
            randNum1 = (int) (Math.random() * inviteIds.length);
            randNum2 = (int) (Math.random() * inviteIds.length);
            randNum3 = (int) (Math.random() * inviteIds.length);
        } while (randNum1 == randNum2 || randNum1 == randNum3 || randNum2 == randNum3);

        imageView1.setImageResource(inviteIds[randNum1]);
        imageView2.setImageResource(inviteIds[randNum2]);
        imageView3.setImageResource(inviteIds[randNum3]);
    }

    /**
     * Percentages use integer division and are truncated. For example, total 3400 and learned 100
     * give 10000/3400 = 2, not 2.94. The in-progress share is passed as its own percentage
     * alongside the learned one.
     */
    private void animateProgressBar(MProgressBar mProgressBar, int total, int learned, int inProgress) {
        // A total of zero becomes 1 to avoid dividing by zero; the percentages then equal count ×
        // 100.
        if (total == 0) {
            total = 1;
        }
        int inProgressPercent = inProgress * 100 / total;
        int learnedPercent = learned * 100 / total;
        Animation anim = new ProgressAnimation(mProgressBar, 0, learnedPercent, inProgressPercent);
        anim.setDuration(1000);
        mProgressBar.startAnimation(anim);
    }

    private void hideRateAppLayout() {
        int randomChoice = (int) (Math.random() * 8);// 0...7
        // && binds tighter than ||, so the block is hidden whenever the ratio is 5. Otherwise it
        // is hidden when the feature flag is set and the draw is not 7, which is 7 chances in 8.
        if (AdsData.current.getRatio() == 5 || UserData.instance.isFeatureEnabled() && randomChoice != 7) {
            LinearLayout rateAppLayout = (LinearLayout) getActivity().findViewById(R.id.rate_app_layout);
            Space rateAppSpace = (Space) getActivity().findViewById(R.id.rate_app_space);
            rateAppLayout.setVisibility(View.GONE);
            rateAppSpace.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the word by id from the word and progress databases and shows its meaning. The date
     * line shows currentDayMillis, not today, in the locale's long date format.
     */
    private void showWordOfTheDay(int wordOfTheDayId) {
        // perform action for word of the day
        try {
            TextView wordOfTheDayDataTextView = getActivity().findViewById(R.id.word_of_the_day_date);
            TextView wordOfTheDayMeaningTextTextView = getActivity().findViewById(R.id.word_of_the_day_word);

            IeltsWord ieltsWordFromHelper = IeltsWord.load(
                    getActivity(),
                    "ielts_words_2.db",
                    1,
                    "ielts_words",
                    "ielts_words_progress.db",
                    1,
                    "ielts_words_progress",
                    wordOfTheDayId);
            wordOfTheDayMeaningTextTextView.setText(ieltsWordFromHelper.getMeaning());

            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(currentDayMillis);
            wordOfTheDayDataTextView.setText(dateFormat.format(calendar.getTime()) + "");

            // Autofit shrinks long meanings to fit, with the flashcard text size as the ceiling.
            AutofitHelper textSizeAdjuster = AutofitHelper.create(wordOfTheDayMeaningTextTextView);
            float defaultFontSize = getResources().getDimension(R.dimen.textSize_word_flashcard);
            textSizeAdjuster.setMaxTextSize(defaultFontSize);
        }
        catch (Exception e) {
            e.printStackTrace();
            RelativeLayout wordOfDayLayout = getActivity().findViewById(R.id.word_of_the_day_layout);
            wordOfDayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each listener may trigger an ad, then moves currentDayMillis and undoes the move if it
     * crosses a bound. It hides the arrow that hit the bound and re-shows the opposite arrow.
     */
    private void setupDayButtons() {
        final ImageButton leftButton = getActivity().findViewById(R.id.word_of_the_day_button_left);
        final ImageButton rightButton = getActivity().findViewById(R.id.word_of_the_day_button_right);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maybeShowAd();
                // 86400 × 1000 = 86,400,000 ms, one day, which fits in an int. The lower bound is
                // the epoch start: a result below 1 is stepped back up and the left arrow is
                // hidden.
                currentDayMillis -= (86400 * 1000); // reduce day;
                if (currentDayMillis < 1) {
                    leftButton.setVisibility(View.INVISIBLE);
                    currentDayMillis += (86400 * 1000); // restore day
                } else {
                    leftButton.setVisibility(View.VISIBLE);
                    showWordOfTheDay(getWordIdForDay(currentDayMillis));
                }

                // After a successful step back there is a later day to return to, so the right
                // arrow reappears.
                if (currentDayMillis < lastDayMillis) {
                    rightButton.setVisibility(View.VISIBLE);
                }
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maybeShowAd();
                currentDayMillis += (86400 * 1000); // add day
                // lastDayMillis was taken in onStart, so stepping forward from that day overshoots
                // and is undone.
                if (currentDayMillis > lastDayMillis) {
                    rightButton.setVisibility(View.INVISIBLE);
                    currentDayMillis -= (86400 * 1000); // reduce day
                } else {
                    rightButton.setVisibility(View.VISIBLE);
                    showWordOfTheDay(getWordIdForDay(currentDayMillis));
                }

                if (currentDayMillis > 1) {
                    leftButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public SelectVocabularyFragment() {
        // Required empty public constructor
    }

    /**
     * Matches rows whose word_line lies within ±43,200,000 ms (half a day) of onTime. For example,
     * onTime 1,000,000,000,000 searches 999,956,800,000 to 1,000,043,200,000. Returns the first
     * row's _id, or 0 when none match. The helper is opened and closed on every call, including
     * each arrow tap.
     */
    public int getWordIdForDay(long onTime) {
        AssetDatabaseHelper assetDatabaseHelper = new AssetDatabaseHelper(getActivity(), "word_of_the_day.db", 1);
        SQLiteDatabase db = assetDatabaseHelper.getReadableDatabase();

        Cursor cursor = db.query("word_of_the_day",
                null,
                "word_line>= ? AND word_line<= ?",
                new String[]{Long.toString(onTime - 1000 * (86400 / 2)), Long.toString(onTime + 1000 * (86400 / 2))},// +- half day
                null,
                null,
                null);
        int wordLine = 0;
        // With no ordering given, if several rows fall in the window, the one the query returns
        // first wins.
        if (cursor.moveToFirst()) {
            wordLine = cursor.getInt(cursor.getColumnIndex("_id"));
        }

        cursor.close();
        assetDatabaseHelper.close();
        return wordLine;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Only the word tap is wired here; the other views are filled in onStart through
     * getActivity().findViewById, which needs this view already attached to the activity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_select_vocabulary, container, false);

        // word of the day onitemclick action
        TextView wordOfTheDayTextView = rootView.findViewById(R.id.word_of_the_day_word);
        wordOfTheDayTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WordOfTheDayActivity.class);
                // pass promo value
                intent.putExtra("isPromo", ((MainActivity) getActivity()).isPromo());
                // Sends the day the user navigated to, which may be earlier than today.
                intent.putExtra("CurrentDay", currentDayMillis);
                startActivity(intent);
            }
        });

        return rootView;
    }

    @Override
    public void onStart() {
        // User and progress data load before anything reads them. The day fields are reset to now
        // on every start, so arrow navigation does not survive leaving and returning.
        super.onStart();
        // load user data
        UserData.load(getContext());
        // load user progress
        ProgressData.loadProgress(getContext());
        todayMillis = Calendar.getInstance().getTimeInMillis();
        currentDayMillis = Calendar.getInstance().getTimeInMillis();
        lastDayMillis = Calendar.getInstance().getTimeInMillis();

        // if word of the day is available to study
        if (UserData.instance.isListeningDone()) {
            int wordOfTheDayId = getWordIdForDay(currentDayMillis);
            showWordOfTheDay(wordOfTheDayId);
            setupDayButtons();
        } else {
            RelativeLayout wordOfDayLayout = getActivity().findViewById(R.id.word_of_the_day_layout);
            wordOfDayLayout.setVisibility(View.GONE);
        }

        // These run whether or not the word block is shown.
        updateWordCounts();
        showInviteImages();
        hideRateAppLayout();
        updatePremiumViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // check other views
        view.findViewById(R.id.word_of_the_day_layout);
        view.findViewById(R.id.facebook_native_select_vocabulary);
        view.findViewById(R.id.word_of_the_day_word);
        view.findViewById(R.id.word_of_the_day_button_left);
        view.findViewById(R.id.word_of_the_day_date);
        view.findViewById(R.id.word_of_the_day_button_right);
        view.findViewById(R.id.total_general_words_calc);
        view.findViewById(R.id.ielts_general_voc_progress);
        view.findViewById(R.id.learned_general_words_calc);
        view.findViewById(R.id.in_progress_general_words_calc);
        view.findViewById(R.id.total_academic_words_calc);
        view.findViewById(R.id.ielts_academic_voc_progress);
        view.findViewById(R.id.learned_academic_words_calc);
        view.findViewById(R.id.in_progress_academic_words_calc);
        view.findViewById(R.id.total_my_vocabulary_words_calc);
        view.findViewById(R.id.my_vocabulary_voc_progress);
        view.findViewById(R.id.learned_my_vocabulary_words_calc);
        view.findViewById(R.id.in_progress_my_vocabulary_words_calc);
    }
}

/*
 * Shows a scrolling list of vocabulary words for one module, with each card drawn by a VocsAdapter
 * from a list of word ids. onCreate reads the vocabulary from the intent and picks the word and
 * progress databases. It then fills wordIds with the module's id range and shows it. The filter
 * menu items run filterWords on a daemon thread, while a main-thread Handler polls matchingIds and
 * redraws the list with copies until that thread ends. A search submit runs filterWords inside the
 * listener callback instead. Back navigation starts MainActivity, through the interstitial ad
 * controller when it holds a loaded ad.
 */
package com.veltario.ielts.vocs;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.text.TextPaint;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltario.ielts.MainActivity;
import com.veltario.ielts.PremiumActivity;
import com.veltario.ielts.R;
import com.github.amlcurran.showcaseview.ShowcaseView;

import com.github.amlcurran.showcaseview.targets.ViewTarget;

import app.ads.AdController;
import app.ads.AdProceedListener;
import app.ads.FallbackAdController;
import app.ads.InterstitialAdController;
import app.ielts.tasks.StatsLauncher;
import app.ielts.words.AssetDatabaseHelper;
import app.model.GuideStep;
import app.model.UserData;

import speech.SpeechManager;

import java.util.ArrayList;
import java.util.Vector;

public class VocsActivity extends AppCompatActivity
        implements AdProceedListener {
    /**
     * Filter codes tested by the switch in filterWords; modeAll, value 0, is declared further down
     * with filterMode.
     */
    private final int modeMastered = 1;
    private final int modeLearned = 2;
    private final int modeSkipped = 3;
    private final int modeReserved4 = 4;
    private final int modeReserved5 = 5;
  protected RecyclerView recyclerView;
  protected VocsAdapter adapter;
  /**
   * initVocabulary appends to this list rather than replacing it, so it must be a fresh list
   * before each initVocabulary call.
   */
  protected ArrayList<Integer> wordIds;
  /**
   * True once wordIds has been set from filterWords (by a search, or as My Vocabulary's list).
   * Each menu filter then hands wordIds the list it shows, as the swipe and setAllLearned expect.
   */
  protected boolean wordIdsFollowFilter;
  /**
   * Set false at the start of filterWords and true only after all cursors are closed. The poll
   * loop in startWordLoading stops once its own loading thread has ended.
   */
  boolean loadingDone = false;
  /**
   * Read once in onCreate, whereas createAdHelper and isNotPremium ask UserData again on every
   * call.
   */
  protected boolean isPremium;
  /**
   * A string resource id from the intent extra, or -1 when the extra is absent. It is compared
   * with module string ids to choose databases, id ranges and guides.
   */
  protected int vocabularyName;
  protected String dbName;
  protected int dbVersion;
  protected String progressDbName;
  protected int progressDbVersion;
  protected String progressTableName;
  protected String tableName;
  /**
   * Inclusive bounds of word ids, set from UserData only for the academic and general modules; for
   * My Vocabulary they keep whatever values they already hold.
   */
  protected int rangeStart;
  protected int rangeEnd;
  protected String moduleKey;
  private String actionBarTitle;
  private SoundPool soundPool;
  private boolean isPromo;
  private AdController adManager;
  private String searchQuery;
  /**
   * Held in a field so its final branch can remove it; each startWordLoading call replaces it with
   * a new runnable tied to a new thread and Handler.
   */
  private Runnable pollRunnable;
  private final int modeAll = 0;
  /**
   * Set by the menu before a load starts and read by filterWords on the loading thread.
   */
  private int filterMode = modeAll;
  /**
   * Cleared and refilled in place by every filterWords call, which may run on the loading thread.
   * Adapters get copies of it, so a later refill leaves the shown lists as they are.
   */
  private final Vector<Integer> matchingIds = new Vector<>();

    /**
     * UserData.load fills UserData.instance, which isSubscribed here and later reads in this class
     * rely on, so it must run first.
     */
    private void loadPremiumState() {
        // Проверить подписку и обновить статус
        UserData.load(this);
        isPremium = UserData.instance.isSubscribed(this);
    }

    /**
     * GuideStep state is reloaded on every call. Any code other than the two below gives false.
     */
    private boolean shouldShowGuide(String guideCode) {
        GuideStep.loadGuides(this);
        switch (guideCode) {
            default:
                break;
            case "Vocs_flashcard": {
                // The flashcard guide is offered only outside My Vocabulary; the add-word guide
                // below only inside it.
                return (!GuideStep.guides.get(guideCode).getSeen() && vocabularyName != R.string.ielts_my_vocabulary_module);
            }
            case "Vocs_add_new_word": {
                return (!GuideStep.guides.get(guideCode).getSeen() && vocabularyName == R.string.ielts_my_vocabulary_module);
            }
        }
        return false;
    }

    private boolean isNotPremium() {
        return !UserData.instance.isSubscribed(this);
    }

    /**
     * Subscribers never see the banner. Otherwise the isPromo extra from the intent picks both the
     * colour and whether the promo or plain premium screen opens.
     */
    private void setupPremiumBanner() {
      LinearLayout linearLayout = (LinearLayout) findViewById(R.id.vocs_go_premium);

        if (isPremium) {
            linearLayout.setVisibility(View.GONE);
        } else {
            if (isPromo) {
                linearLayout.setBackgroundColor(getResources().getColor(R.color.redDARK_DARK));
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickGoPremiumPromo(view);
                    }
                });
            } else {
                linearLayout.setBackgroundColor(getResources().getColor(R.color.secondMAIN));
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickGoPremium(view);
                    }
                });
            }
        }
    }

    /**
     * Writes is_learning for every progress row whose _id lies in rangeStart..rangeEnd, whatever
     * filter or search is shown. For example, the range 100..102 updates rows 100, 101 and 102.
     */
    private void setAllLearned(boolean learning) {
      AssetDatabaseHelper assetDatabaseHelper = new AssetDatabaseHelper(this, progressDbName, progressDbVersion);
      SQLiteDatabase sQLiteDatabase = assetDatabaseHelper.getWritableDatabase();
      ContentValues contentValues = new ContentValues();
      contentValues.put("is_learning", (learning) ? 1 : 0);

        sQLiteDatabase.update(progressTableName, contentValues, "_id >= ? AND _id <= ?",
                new String[]{Integer.toString(rangeStart), Integer.toString(rangeEnd)});
        // The helper is closed before the stats launcher restarts, so the write is complete before
        // it runs.
        assetDatabaseHelper.close();
        StatsLauncher.start(this).cancel();
        StatsLauncher.start(this);
        // A new adapter over the same ids makes every visible card load its progress again and
        // show the new check state.
        showWords(wordIds);
    }

    /**
     * Up to six sounds can play at once; the builder path needs API 21, so older devices use the
     * older constructor.
     */
    private void initSoundPool() {
        if (Build.VERSION.SDK_INT >= 21) {
          AudioAttributes audioAttributes = (new AudioAttributes.Builder())
                    .setUsage(1)
                    .setContentType(4)
                    .build();
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(6)
                    .setAudioAttributes(audioAttributes)
                    .build();
        } else {
            // Используем старый конструктор для устройств с API ниже
            soundPool = new SoundPool(6, 3, 0);
        }
    }

    /**
     * Shows the waiting screen until the poll below has at least five matches or the load has
     * ended.
     */
    private void startWordLoading(final String query) {
        showWaitingScreen(true);

        Runnable task = new Runnable() {
            @Override
            public void run() {
                filterWords(query);
            }
        };

        // filterWords is synchronized, so a thread started while an earlier load runs waits for it
        // before clearing matchingIds. As a daemon, it does not keep the process alive.
        final Thread backgroundThread = new Thread(task);
        backgroundThread.setDaemon(true);
        backgroundThread.start();

        // Created on the main thread, so the poll runs there and may touch views.
        final Handler handler = new Handler();

        // Обновление каждую секунду, пока не будет готово >= 5 слов
        pollRunnable = new Runnable() {
            @Override
            public void run() {
                // The list is checked every second while fewer than 5 matches exist. From 5
                // matches, a copy of the partial list is shown and checked again every 4 seconds.
                // Once this load's thread has ended, the full list is shown and polling stops.
                // With no matches at all, the loop keeps polling at 1 second and then shows an
                // empty list.
                if (backgroundThread.isAlive() && matchingIds.size() < 5) {
                    handler.postDelayed(this, 1000);
                } else if (backgroundThread.isAlive() && matchingIds.size() >= 5) {
                    showWords(copyMatchingIds()); // промежуточная загрузка
                    showWaitingScreen(false);
                    handler.postDelayed(this, 4000); // продолжаем загрузку в фоне
                } else {
                    showWords(copyMatchingIds()); // финальная загрузка
                    showWaitingScreen(false);
                    // This branch posts nothing further, so the loop for this load ends here.
                    handler.removeCallbacks(pollRunnable);
                }
            }
        };

        handler.post(pollRunnable);
    }

    /** A copy of matchingIds for the adapter; wordIds takes it too while it follows the filter. */
    private ArrayList<Integer> copyMatchingIds() {
        // The copy is taken in one constructor call from the Vector, so the adapter never holds
        // the list the loading thread keeps filling.
        ArrayList<Integer> ids = new ArrayList<>(matchingIds);
        if (wordIdsFollowFilter) wordIds = ids;
        return ids;
    }


    /**
     * Non-subscribers get an interstitial controller with this activity as both context and
     * proceed listener; subscribers get the fallback controller.
     */
    protected AdController createAdHelper() {
        if (isNotPremium()) {
            return new InterstitialAdController(
                    this, /* activity */
                    this, /* callback */
                    "ca-app-pub-0000000000000000/0000000000"
            );
        }
        return new FallbackAdController(this);
    }


    /**
     * Collects ids of words in moduleKey that contain the query and pass filterMode, and stores
     * them in matchingIds; a copy is returned. Both database helpers are opened and closed within
     * this call, and one call runs at a time.
     */
    protected synchronized ArrayList<Integer> filterWords(String query) {
        // While the loop runs, matchingIds fills as matches are found; the poller in
        // startWordLoading reads it in the meantime.
        loadingDone=false;
        matchingIds.clear();

      AssetDatabaseHelper dbHelper = new AssetDatabaseHelper(this, dbName, dbVersion);
      SQLiteDatabase database = dbHelper.getReadableDatabase();

      // Words of the current module only, selected by moduleKey.
      Cursor cursor = database.query(
                tableName,
                null,
                "ielts_module= ?",
                new String[]{moduleKey},
                null, null, null
        );
      AssetDatabaseHelper dbProgressHelper = new AssetDatabaseHelper(this, progressDbName, progressDbVersion);
      SQLiteDatabase databaseProgress = dbProgressHelper.getReadableDatabase();
      // The full progress cursor is used only for its column indexes and to learn whether the
      // table has any rows. Each word's own row is fetched by id below.
      Cursor cursorProgress = databaseProgress.query(progressTableName, null, null, null, null, null, null);

      boolean moveToFirstStatus = cursorProgress.moveToFirst();

        if (cursor.moveToFirst()) {
          int idIndex = cursor.getColumnIndex("_id");
          int wordIndex = cursor.getColumnIndex("meaning");
          // These indexes also serve progressRow, since both queries select all columns of the
          // same table.
          int isLearningIndex = cursorProgress.getColumnIndex("is_learning");
          int repeatCalcIndex = cursorProgress.getColumnIndex("repeat_calc");

            do {
                String wordText = cursor.getString(wordIndex);
                int currentId = cursor.getInt(idIndex);

                // Проверка соответствия по букве или слову
                if (!wordText.toLowerCase().contains(query.toLowerCase())) {
                    continue;
                }

                boolean isLearned = false;
                int repeatCalc = 0;

                // Проверка прогресса
                // The progress row is the one with the word's _id.
                Cursor progressRow = databaseProgress.query(progressTableName, null, "_id = ?",
                        new String[]{Integer.toString(currentId)}, null, null, null);
                // A word with no progress row, or an empty progress table, counts as not learning
                // with repeat_calc 0. It can then pass only All and Skipped.
                if (moveToFirstStatus && progressRow.moveToFirst()) {
                    isLearned = progressRow.getInt(isLearningIndex) == 1;
                    repeatCalc = progressRow.getInt(repeatCalcIndex);
                }
                progressRow.close();

                // Применение фильтра
                switch (filterMode) {
                    // Mastered needs is_learning 1 and repeat_calc of 10 or more. Learned needs
                    // repeat_calc 1..9, whatever is_learning holds. Skipped needs is_learning
                    // other than 1. So a word not learning with repeat_calc 5 appears under both
                    // Learned and Skipped.
                    case modeAll:
                        matchingIds.add(cursor.getInt(idIndex));
                        break;
                    case modeMastered:
                        if (isLearned && repeatCalc > 9) {
                            matchingIds.add(cursor.getInt(idIndex));
                        }
                        break;
                    case modeLearned:
                        if (repeatCalc > 0 && repeatCalc <= 9) {
                            matchingIds.add(cursor.getInt(idIndex));
                        }
                        break;
                    case modeSkipped:
                        if (!isLearned) {
                            matchingIds.add(cursor.getInt(idIndex));
                        }
                        break;
                }

            } while (cursor.moveToNext());
        }

        // Cursors and helpers are closed before loadingDone is set, so done never stands while the
        // databases are still open. The poller waits for the loading thread itself to end.
        cursor.close();
        dbHelper.close();
        cursorProgress.close();
        dbProgressHelper.close();
        loadingDone=true;
        // The caller gets its own copy; matchingIds itself is refilled by the next call.
        return new ArrayList<>(matchingIds);
    }


    /**
     * Shows a one-time showcase guide over target. buttonRule is added as an extra RelativeLayout
     * rule for the button position.
     */
    protected void showFlashcardGuide(View target, String guideCode, Layout.Alignment alignment, int buttonRule) {
        // Nothing happens when the guide is already seen or does not belong to this vocabulary.
        if (shouldShowGuide(guideCode))
            try {
              TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                textPaint.setTextSize(getResources().getDimension(R.dimen.textSize_word_flashcard));
                textPaint.setFakeBoldText(true);
                textPaint.setStrikeThruText(false);
                textPaint.setColor(getResources().getColor(R.color.white));
                TextPaint textPaint1 = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                textPaint1.setTextSize(getResources().getDimension(R.dimen.textSize_meaning));
                textPaint1.setStrikeThruText(false);
                textPaint1.setColor(getResources().getColor(R.color.backgroundDark));
                // Inflated without a parent, because the ShowcaseView takes it over as its end
                // button.
                final Button button = (Button) getLayoutInflater().inflate(R.layout.button_app_guide, null);
                button.setText(getResources().getString(R.string.got_it));
              ViewTarget viewTarget = new ViewTarget(target);
              final ShowcaseView guide = (new ShowcaseView.Builder(this)).withMaterialShowcase().setStyle(R.style.AppGuideTheme).setContentTitlePaint(textPaint).setContentTextPaint(textPaint1).replaceEndButton(button).build();
                guide.setShowcase(viewTarget, true);
                guide.setContentTitle(getResources().getString(GuideStep.guides.get(guideCode).getTitleRes()));
                guide.setContentText(getResources().getString(GuideStep.guides.get(guideCode).getMessageRes()));
                guide.setDetailTextAlignment(alignment);
                guide.setTitleTextAlignment(alignment);
              RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(buttonRule);
                guide.setButtonPosition(layoutParams);
                // A tap anywhere on the overlay hides it.
                guide.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        guide.hide();
                    }
                });
                // The guide is marked seen and saved as soon as it is built, before the user
                // dismisses it. shouldShowGuide then refuses it on every later list refresh and
                // launch.
                GuideStep.guides.get(guideCode).setSeen(true);
                GuideStep.saveGuides(this);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
    }

    /**
     * Called from showWords each time, before a new adapter is attached.
     */
    protected void configureRecycler() {
recyclerView.setHasFixedSize(true);
    }

    /**
     * For the academic and general modules it sets the id range and moduleKey from UserData. My
     * Vocabulary uses its own pair of databases, and the others share one pair.
     */
    protected void initVocabulary() {
        if (vocabularyName == R.string.ielts_academic_module) {
            rangeStart = UserData.instance.getRankA();
            rangeEnd = UserData.instance.getRankB();
            moduleKey = "academic";
        } else if (vocabularyName == R.string.ielts_general_module) {
            rangeStart = UserData.instance.getRankC();
            rangeEnd = UserData.instance.getRankD();
            moduleKey = "general";
        }

        if (vocabularyName == R.string.ielts_my_vocabulary_module) {
            dbName = "ielts_words_my_1.db";
            dbVersion = 1;
            tableName = "ielts_words_my";
            progressDbName = "ielts_words_my_progress_1.db";
            progressDbVersion = 1;
            progressTableName = "ielts_words_my_progress";
        } else {
            dbName = "ielts_words_2.db";
            dbVersion = 1;
            tableName = "ielts_words";
            progressDbName = "ielts_words_progress.db";
            progressDbVersion = 1;
            progressTableName = "ielts_words_progress";
        }

        // Appends the range to wordIds; with rangeStart 1 and rangeEnd 3 it adds 1, 2 and 3.
        fillIdRange(rangeStart, rangeEnd);

    }

    /**
     * Adds every id from firstId to lastId, both ends included. Nothing is added when the
     * start is greater than the end. For example, 3..5 adds 3, 4 and 5.
     */
    protected void fillIdRange(int firstId, int lastId) {
        while (firstId <= lastId) {
            wordIds.add(firstId);
            firstId++;
        }
    }

    protected void setupLayout() {
        setContentView(R.layout.activity_vocs);
    }

    /**
     * Each call finds the list view again and attaches a new layout manager and a new adapter. The
     * adapter keeps the words list object itself, so that list must not change while it is shown.
     */
    protected void showWords(final ArrayList<Integer> words) {
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        configureRecycler();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new VocsAdapter(
                this,
                words,
                vocabularyName,
                dbName,
                dbVersion,
                tableName,
                progressDbName,
                progressDbVersion,
                progressTableName,
                isPremium,
                soundPool
        );

        recyclerView.setAdapter(adapter);

        // Показываем гайд по флэшкарточке (не важно, сколько слов показано)
        showFlashcardGuide(recyclerView, "Vocs_flashcard", Layout.Alignment.ALIGN_CENTER, RelativeLayout.ALIGN_PARENT_LEFT);
    }

    /**
     * INVISIBLE keeps the waiting screen's space in the layout while hiding it.
     */
    protected void showWaitingScreen(boolean show) {
        RelativeLayout waitingScreen = (RelativeLayout) findViewById(R.id.waiting_screen);
        if (show) {
            waitingScreen.setVisibility(View.VISIBLE);
        } else {
            waitingScreen.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called by the ad controller when it proceeds; navigation then goes through onBackPressed
     * again.
     */
    @Override
    public void onProceed(Intent intent) {
        onBackPressed();
    }//onProceed

    /**
     * super is never called, so leaving always means starting MainActivity, either handed to the
     * ad controller before the ad shows or started at once behind the waiting screen.
     */
    @Override
    public void onBackPressed() {
      Intent backIntent = new Intent(this, MainActivity.class);
        if (adManager != null && adManager.getInterstitialAd() != null) {
            adManager.setIntent(backIntent);
            adManager.show();
        } else {
            showWaitingScreen(true);
            startActivity(backIntent);
        }
    }//onBackPressed

    /**
     * Opens the premium screen with isPromo false; onClickGoPremiumPromo differs only in passing
     * true.
     */
    public void onClickGoPremium(View view) {
        Intent premIntent = new Intent(this, PremiumActivity.class);
        premIntent.putExtra("isPromo", false);
        startActivity(premIntent);
    }

    public void onClickGoPremiumPromo(View view) {
        Intent premIntent = new Intent(this, PremiumActivity.class);
        premIntent.putExtra("isPromo", true);
        startActivity(premIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setupLayout must come before every findViewById below, and loadPremiumState before the
        // banner and initVocabulary, which read UserData.instance.
        super.onCreate((Bundle) savedInstanceState);
        setRequestedOrientation(1);
        setupLayout();
        loadPremiumState();

        // получить из intent-а название словаря
      Intent intent = getIntent();
        // Both extras are resource ids, and activityName is resolved to the toolbar title at once.
        this.vocabularyName = intent.getIntExtra("vocabularyName", -1);
        this.actionBarTitle = getResources().getString(intent.getIntExtra("activityName", -1));
        isPromo = intent.getBooleanExtra("isPromo", false);

        // настраиваем ActionBar
      Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
      ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // добавляем стрелку назад
            actionBar.setTitle(actionBarTitle);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        // Created before the banner is set up; onBackPressed relies on this controller.
        adManager = createAdHelper();
        setupPremiumBanner();
        SpeechManager.init(this, getPackageName());
        // id слов для RecyclerView
        wordIds = new ArrayList<Integer>();

        initVocabulary();

        // начало загрузки аудио
        initSoundPool();

        // показать список слов
        showWords(wordIds);
    }//onCreate

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_vocab, menu);
      // A submit filters within the listener callback, with no waiting screen. It then makes
      // wordIds follow later filter loads.
      SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchQuery = query;
                ArrayList<Integer> words = filterWords(query);
                wordIds = words;
                wordIdsFollowFilter = true;
                showWords(words);
                // Returning false leaves the SearchView's own submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // освобождаем аудио-ресурсы
        soundPool.release();
        // Cleared after release so the released pool is not reached through this field again.
        soundPool = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
      int id = menuItem.getItemId();

        switch (id) {
            case android.R.id.home:
                // Clears the search and rebuilds the id range in a new list before leaving through
                // onBackPressed.
                searchQuery = "";
                wordIds = new ArrayList<Integer>();
                initVocabulary();
                onBackPressed();
                return true;

            case R.id.action_select_all:
                setAllLearned(true);
                return true;

            case R.id.action_cancel_all:
                setAllLearned(false);
                return true;

            case R.id.action_show_all:
                // Each filter sets filterMode before startWordLoading, since filterWords reads it
                // on the loading thread; the empty query keeps only the mode as a filter.
                filterMode = modeAll;
                startWordLoading(""); // без фильтра по строке
                return true;

            case R.id.action_show_mastered:
                filterMode = modeMastered;
                startWordLoading(""); // фильтруем по режиму
                return true;

            case R.id.action_show_learned:
                filterMode = modeLearned;
                startWordLoading("");
                return true;

            case R.id.action_show_skipped:
                filterMode = modeSkipped;
                startWordLoading("");
                return true;

            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }
}

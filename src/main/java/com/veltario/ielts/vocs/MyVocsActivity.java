/*
 * Keeps a user-built word list: it shows the user's own words in a swipeable list, adds new words
 * through a dialog, and deletes a word when its row is swiped left. Each saved word goes into a
 * words database and, under the same id, into a progress database. The list is then rebuilt
 * through initVocabulary and showWords, and showWords reattaches the swipe helper. The floating
 * button decides whether adding is allowed: a non-premium user whose word range already reaches
 * the limit taken from UserData sees a premium dialog instead. A word is saved only when its
 * example contains it; otherwise a blocking dialog puts a sample example into the field.
 */
package com.veltario.ielts.vocs;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.veltario.ielts.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import com.veltario.ielts.CustomToast;
import app.model.UserData;
import speech.SpeechManager;
import app.ielts.tasks.StatsLauncher;
import app.ielts.words.AssetDatabaseHelper;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Points the inherited list machinery at the "my vocabulary" databases and adds the add, delete
 * and swipe-drawing behaviour on top of it.
 */
public class MyVocsActivity extends VocsActivity {

    /**
     * Set only by a swipe in a direction other than LEFT, and holds the swiped word's id rather
     * than a list position.
     */
    private int editPosition;

    /**
     * These four fields carry the dialog's values from the add click into saveNewWord, which reads
     * them instead of the fields.
     */
    private String partOfSpeech;
    private String word;
    private String meaning;
    private String example;

    /**
     * Replaced by a new dialog on each showAddWordDialog call; updateAddButton and saveNewWord
     * look up their views in whichever dialog is current.
     */
    private Dialog addWordDialog;

    /**
     * Shared by both swipe backgrounds and icons; its colour is set again before each background
     * is drawn.
     */
    private Paint paint = new Paint();

    /**
     * Created on the first attachSwipeHelper call and kept, so later calls reuse it.
     */
    private ItemTouchHelper itemTouchHelper;

    // limit number of words for free users
    private int freeWordLimit = 10;

    /**
     * Stored unchanged in the "audio" column of every word added here.
     */
    private int audioId = 1234;

    private FirebaseAnalytics firebaseAnalytics;

    // save new word
    private void saveNewWord(){
        // get part of speech
        Spinner partSpeechSpinner = (Spinner) addWordDialog.findViewById(R.id.spinner_part_of_speech);
        // Reads the spinner when the word is saved, so no listener is needed to track the
        // selection.
        partOfSpeech = partSpeechSpinner.getSelectedItem().toString();

        // access the database
        AssetDatabaseHelper myDatabaseHelper = new AssetDatabaseHelper(MyVocsActivity.this, dbName, dbVersion);
        SQLiteDatabase dbRead = myDatabaseHelper.getWritableDatabase();

        // get the last id and add it + 1
        Cursor cursorLast = dbRead.query(tableName, null, null, null, null, null, null);
        // The query has no ordering, so the last row is whatever the database returns last, and
        // its id is taken as the highest. On an empty table the cursor stays at position -1 and
        // lastId keeps -1, so the first word gets id 0.
        cursorLast.moveToLast();
        int idIndex = cursorLast.getColumnIndex("_id");
        int lastId = -1;
        if (cursorLast.getPosition() != -1) {
            lastId = cursorLast.getInt(idIndex);
        }
        int newId = lastId + 1;

        // write in the database
        ContentValues insertValues = new ContentValues();
        // The same newId is used again for the progress row below, which is how the two databases
        // are matched.
        insertValues.put("_id", newId);
        insertValues.put("ielts_module", moduleKey);
        insertValues.put("language_level", moduleKey);
        insertValues.put("part_of_speech", partOfSpeech);
        // As every screen reads the words, "meaning" holds the headword and "word" its definition.
        insertValues.put("word", meaning);
        insertValues.put("audio", audioId);
        insertValues.put("meaning", word);
        insertValues.put("example_1", example);
        // All nine example columns get the same single sentence from the dialog.
        insertValues.put("example_2", example);
        insertValues.put("example_3", example);
        insertValues.put("example_4", example);
        insertValues.put("example_5", example);
        insertValues.put("example_6", example);
        insertValues.put("example_7", example);
        insertValues.put("example_8", example);
        insertValues.put("example_9", example);
        dbRead.insert(tableName, null, insertValues);

        // The insert has already been made through dbRead, so the cursor and helper can be closed
        // before the progress database is opened.
        cursorLast.close();
        myDatabaseHelper.close();

        // write in the progress database
        // access the database
        AssetDatabaseHelper myProgressHelper = new AssetDatabaseHelper(MyVocsActivity.this, progressDbName, progressDbVersion);
        SQLiteDatabase dbProgress = myProgressHelper.getWritableDatabase();
        // write in the database
        insertValues = new ContentValues();
        insertValues.put("_id", newId);
        // Each new word starts marked as being learned.
        insertValues.put("is_learning", 1);
        dbProgress.insert(progressTableName, null, insertValues);
        myProgressHelper.close();
        
        // here we must reset word list (add the word there)
        wordIds.clear();
        // reload the vocabulary
        initVocabulary();
        // show them here
        showWords(wordIds);
        
        // track Firebase event
        Bundle bundle = new Bundle();
        bundle.putString("word", word);
        firebaseAnalytics.logEvent("add_new_word", bundle);

        // The launcher is started and cancelled, then started again once the new word exists.
        StatsLauncher.start(this).cancel();
        StatsLauncher.start(this);

        // cancel the dialogue
        addWordDialog.cancel();
    }

    /**
     * Returns true only when the example is non-empty, at least as long as the word, and contains
     * it. Words of four or more characters lose their last character before the check, so "cats"
     * passes with "a cat sat". Shorter words must appear whole, so "run" needs "run". The match is
     * case-sensitive.
     */
    private boolean exampleContainsWord(String example, String word){
        boolean isOk = false;
        if (!example.equals("")){
            // the example must be at least as long as the word
            if (example.length() >= word.length()){
                if (word.length() < 4){
                    isOk = example.contains(word);
                } else {
                    isOk = example.contains(word.substring(0, word.length()-1));
                }
            }
        }
        return isOk;
    }

    // this will make adding the word possible
    private void updateAddButton(){
        // Called on every edit of the word and meaning fields, so it finds the views again and
        // resets every listener each time.
        Button addWordButton = (Button) addWordDialog.findViewById(R.id.add_this_word);
        ImageButton playSoundButton = (ImageButton) addWordDialog.findViewById(R.id.play_sound_button);

        EditText newWordField = (EditText) addWordDialog.findViewById(R.id.new_word_field);
        EditText newWordMeaningField = (EditText) addWordDialog.findViewById(R.id.new_word_meaning_field);
        EditText newWordExampleField = (EditText) addWordDialog.findViewById(R.id.new_word_example_field);
        // toggle the keyboard when Enter or the D-pad centre is pressed
        newWordExampleField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Enter in the example field only shows or hides the keyboard; it does not
                        // submit the word.
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                        return true;
                }
                return false;
            }
        });
        newWordExampleField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        // The play button's look follows only whether the word field is empty; its click listener
        // is set below in both cases.
        if (newWordField.getText().toString().equals("")) {
            playSoundButton.setBackground(getResources().getDrawable(R.drawable.ic_launcher_disable));
        } else {
            playSoundButton.setBackground(getResources().getDrawable(R.drawable.ic_launcher_enable));
        }

        // The example is not needed to enable the button; it is checked only when the button is
        // clicked.
        if ((newWordField.getText().toString().equals("")) || (newWordMeaningField.getText().toString().equals(""))) {
            addWordButton.setBackground(getResources().getDrawable(R.drawable.main_lesson_button_disable));
            addWordButton.setTextColor(getResources().getColor(R.color.textColorLIGHT));
            addWordButton.setEnabled(false);
        } else {
            addWordButton.setBackground(getResources().getDrawable(R.drawable.main_vocabulary_button_enable));
            addWordButton.setTextColor(getResources().getColor(R.color.white));
            addWordButton.setEnabled(true);
            // what to do to add a word
            addWordButton.setOnClickListener(new View.OnClickListener() {
                // The fields are read at click time, so the text that is saved is whatever the
                // fields hold then, not when the listener was set.
                public void onClick(View v) {
                    // example MUST contain word
                    if (exampleContainsWord(newWordExampleField.getText().toString(), newWordField.getText().toString())) {
                        word = newWordField.getText().toString();
                        meaning = newWordMeaningField.getText().toString();
                        example = newWordExampleField.getText().toString();
                        // save new word
                        saveNewWord();
                    } else {
                        // A failed check leaves the dialog open and hands the example field and
                        // the typed word to the blocking dialog.
                        showOopsDialog(newWordExampleField, newWordField.getText().toString());
                    }
                }
            });
        }

        newWordField.setBackground(getResources().getDrawable(R.drawable.descripton_area));
        newWordMeaningField.setBackground(getResources().getDrawable(R.drawable.descripton_area));
        newWordExampleField.setBackground(getResources().getDrawable(R.drawable.descripton_area));

        playSoundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the instance that onCreate set up with SpeechManager.init.
                SpeechManager.getInstance().setLocale(Locale.ENGLISH).say(newWordField.getText().toString());
            }
        });
    }

    // load the word range info
    private void loadWordCount(){
        // access the database
        AssetDatabaseHelper myDatabaseHelper = new AssetDatabaseHelper(MyVocsActivity.this, dbName, dbVersion);
        // Sets rangeStart and rangeEnd, which the floating button in onCreate compares against the
        // word limit.
        SQLiteDatabase dbRead = myDatabaseHelper.getReadableDatabase();

        // load all the words from the database
        Cursor cursor = dbRead.query(tableName, null, null, null, null, null, null);

        // An empty table leaves rangeStart 1 and rangeEnd 0. The gap is then -1, which is always
        // below the limit.
        rangeStart = 1;
        // rangeEnd is the row count, not the highest id. For ids 0 to 9 it gives rangeStart 0 and
        // rangeEnd 10, a gap of 10.
        rangeEnd = cursor.getCount();
        if (cursor.moveToFirst()){
            rangeStart = cursor.getInt(cursor.getColumnIndex("_id"));
        }
        cursor.close();
        myDatabaseHelper.close();
    }
    
    // configure swipe-able recycler views
    private void attachSwipeHelper(){
        // Builds a new callback on each call. Only the one passed to the helper on the first call
        // is used; later ones are dropped.
        ItemTouchHelper.SimpleCallback callback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

                int position = viewHolder.getAdapterPosition();
                // The id is taken before the list changes, so it belongs to the row that was
                // swiped.
                int wordID = wordIds.get(position);

                if (direction == ItemTouchHelper.LEFT) {
                    // swiped left: delete the word
                    adapter.deleteWord(wordID);
                    // The int position makes this remove by index, not by value, which drops the
                    // swiped row's entry from wordIds.
                    wordIds.remove(viewHolder.getAdapterPosition());
                    // Redrawing the list also calls attachSwipeHelper again, through the showWords
                    // override.
                    showWords(wordIds);
                } else {
                    editPosition = wordID;
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                Bitmap icon;
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {

                    View itemView = viewHolder.itemView;
                    float height = (float) itemView.getBottom() - (float) itemView.getTop();
                    // The icon is a square one third of the row's height, inset by the same
                    // amount. For a 90-pixel row it is 30 by 30, with 30 pixels of margin on each
                    // side.
                    float iconWidth = height / 3;

                    // A positive dX means a swipe to the right, so the background grows from the
                    // left edge to dX.
                    if (dX > 0) {
                        // swiping right: draw the background and the "Edit" icon on the left
                        paint.setColor(getResources().getColor(R.color.backgroundColor));
                        RectF background = new RectF(itemView.getLeft(),
                                itemView.getTop(), dX, itemView.getBottom());
                        c.drawRect(background, paint);

                        // left bitmap (icon)
                        icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_edit);
                        // icon is a drawable file

                        RectF icon_left_dest = new RectF(itemView.getLeft() + iconWidth,
                                itemView.getTop() + iconWidth, itemView.getLeft() + 2*iconWidth,
                                itemView.getBottom() - iconWidth);
                        // so-called destination

                        c.drawBitmap(icon, null, icon_left_dest, paint);
                        // (Bitmap bitmap, Rect src, RectF dst, Paint paint), where
                        // bitmap is the bitmap to draw
                        // src is visible part of the bitmap; null means entire bitmap
                        // dst is where to draw the bitmap
                        // paint is a set of style, color filter, etc.
                    } else {
                        // swiping left: draw the background and the "Delete" icon on the right
                        paint.setColor(getResources().getColor(R.color.thirdMAIN));
                        // For a left swipe dX is negative, so right + dX is the left edge of the
                        // uncovered strip. For dX = -120 the strip is the rightmost 120 pixels.
                        RectF background = new RectF(itemView.getRight() + dX,
                                itemView.getTop(), itemView.getRight(),
                                itemView.getBottom());
                        c.drawRect(background, paint);

                        // right bitmap (icon)
                        icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete);
                        // icon is a drawable file

                        RectF icon_right_dest = new RectF(itemView.getRight() - 2*iconWidth,
                                itemView.getTop() + iconWidth, itemView.getRight() - iconWidth,
                                itemView.getBottom() - iconWidth);
                        // so-called destination

                        c.drawBitmap(icon, null, icon_right_dest, paint);
                    }
                }

                // The parent call moves the row itself; the custom drawing above only paints what
                // is behind it.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        // One helper serves the recycler; attaching it again to the same view does nothing.
        if (itemTouchHelper == null) itemTouchHelper = new ItemTouchHelper(callback);
        // The recycler comes from the parent class; attaching it here makes left swipes reach
        // onSwiped.
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    private void showPremiumDialog() {
        // show premium dialog
        final Dialog dialog = new Dialog(this);
        //set content
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_oops_new_enough);
        ((TextView) dialog.findViewById(R.id.dialog_text_1)).setText(getResources().getString(R.string.my_vocabulary_full));
        ((TextView) dialog.findViewById(R.id.dialog_text_2)).setText(getResources().getString(R.string.unlimited_my_voc));

        // Cancels the dialog first, then hands the click to the inherited onClickGoPremium.
        Button button_will_be_bad = (Button) dialog.findViewById(R.id.unlock_full_experience);
        button_will_be_bad.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // cancel the dialogue
                dialog.cancel();
                onClickGoPremium(v);
            }
        });

        dialog.show();
    }

    private void showAddWordDialog(){
        // show add new word dialog
        addWordDialog = new Dialog(this);
        //set content
        addWordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog is rebuilt from its layout on each call, so its fields start empty.
        addWordDialog.setContentView(R.layout.dialog_add_new_word);

        final EditText newWordField = (EditText) addWordDialog.findViewById(R.id.new_word_field);
        final EditText newWordMeaningField = (EditText) addWordDialog.findViewById(R.id.new_word_meaning_field);

        newWordField.setText("");

        // Sets the initial state before the listeners exist: with an empty word the add button
        // starts disabled.
        updateAddButton();
        // inform if word field contains spaces
        newWordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String word = newWordField.getText().toString();
                // A space, dot or comma in the word shows a tooltip and strips those characters,
                // so "ice cream" becomes "icecream".
                if ((word.contains(" ")) || (word.contains(".")) || (word.contains(","))){
                    // show info bubble
                    try {
                        CustomToast bubbleTooltip = new CustomToast(MyVocsActivity.this,
                                newWordField,
                                "This field should contain only single word",
                                0.0f,
                                1,
                                0);
                        bubbleTooltip.buildToast().show();
                    } catch (Exception e){
                        // A failure to show the tooltip is only logged; the cleanup below still
                        // runs.
                        e.printStackTrace();
                    }
                    // remove spaces, dots and commas from the word
                    word = word.replaceAll("[\\s.,]+", "");
                    // setText fires onTextChanged again. The cleaned text then takes the else
                    // branch, so updateAddButton still runs after a cleanup.
                    newWordField.setText(word);
                    // Moves the cursor to the end, because setText would otherwise leave it at the
                    // start.
                    newWordField.setSelection(newWordField.getText().length());
                } else {
                    updateAddButton();
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        newWordMeaningField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The meaning field's only job is to refresh the add button, since the button
                // needs both word and meaning.
                updateAddButton();
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        addWordDialog.show();
    }

    // "Ooops" dialog window
    private void showOopsDialog(final EditText exampleToUpdate, final String forWord){
        final Dialog dialog = new Dialog(MyVocsActivity.this);
        //set content
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_oops);

        // The dialog cannot be dismissed with back or an outside touch, so the user must press the
        // button.
        dialog.setCancelable(false);

        // set message
        TextView oops_message = (TextView) dialog.findViewById(R.id.oops_message);
        oops_message.setText(getResources().getString(R.string.need_to_contain_the_word));

        Button get_it = (Button) dialog.findViewById(R.id.ok_button);
        get_it.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Replaces the user's example with a sample that contains the word itself, so a
                // second click passes exampleContainsWord as long as the word is unchanged.
                exampleToUpdate.setText(getResources().getString(R.string.for_example) +
                        " " + forWord);
                dialog.cancel();
            }
        });

        dialog.show();
    }

    @Override
    protected void configureRecycler() {
        // False tells the recycler that its size may change with the adapter's content, since rows
        // are added and swiped away here.
        recyclerView.setHasFixedSize(false);
    }

    @Override
    protected void initVocabulary() {
        // These names are set on every call, so saveNewWord can clear the list and call this
        // method again safely.
        dbName = "ielts_words_my_1.db";
        dbVersion = 1;
        tableName = "ielts_words_my";
        progressDbName = "ielts_words_my_progress_1.db";
        progressDbVersion = 1;
        progressTableName = "ielts_words_my_progress";
        moduleKey = "my_vocabulary";

        // getting the data
        loadWordCount();
        // show all the words
        wordIds = filterWords("");
        // Set together with the fresh list, which the parent class reads.
        wordIdsFollowFilter = true;
    }

    @Override
    protected void setupLayout() {
        setContentView(R.layout.activity_my_vocs);
    }

    @Override
    protected void showWords(ArrayList<Integer> ids) {
        // Each call also makes sure the swipe helper is attached to the recycler.
        super.showWords(ids);

        // make items swipe-able
        attachSwipeHelper();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replaces the default of 10 with the per-user allowance before the button's listener can
        // read it.
        freeWordLimit = UserData.instance.getMyVocSpace(this);

        // Adding a new word to the dictionary
        FloatingActionButton button = (FloatingActionButton) findViewById(R.id.fab);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // if a free user can add more words
                if ((!isPremium) && ((rangeEnd - rangeStart) >= freeWordLimit)) {
                    showPremiumDialog();
                } else {
                    showAddWordDialog();
                }
            }
        });

        showFlashcardGuide(button, "Vocs_add_new_word", Layout.Alignment.ALIGN_OPPOSITE, RelativeLayout.BELOW);

        // init the Speech manager
        SpeechManager.init(this, getPackageName());
        
        // init Firebase for tracking custom events
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }
    
    @Override
    protected void onDestroy() {
        if (SpeechManager.getInstance() != null) {
            // The null check covers the case where the speech manager was never set up.
            SpeechManager.getInstance().shutdown();
        }
        super.onDestroy();
    }
}

/*
 * Binds vocabulary word ids to cards. For each position it loads the word and its progress from
 * the databases it was given, then shows meaning, part of speech, a mastered badge and a learning
 * check. A card tap opens a flashcard dialog, and the check writes progress back. The play button
 * loads the word's clip into the shared SoundPool, or speaks the meaning through SpeechManager
 * when there is no clip. For academic words without premium, the check stays clear and opens a
 * premium dialog instead. deleteWord removes one word from the My Vocabulary databases.
 */
package com.veltario.ielts.vocs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.media.SoundPool;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.veltario.ielts.PremiumActivity;
import com.veltario.ielts.R;

import app.dialogs.FlashcardDialog;
import app.ielts.tasks.StatsLauncher;
import app.ielts.words.AssetDatabaseHelper;
import app.ielts.words.IeltsWord;
import app.model.UserData;

import speech.SpeechManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class VocsAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private ArrayList<Integer> wordIds;
    private int vocabularyName;
    private boolean isPremium;
    private SoundPool soundPool;
    /**
     * Id of the clip last loaded into the pool; it starts at 1 and changes only when loadSound
     * loads a clip.
     */
    private int soundId = 1;
    private String dbName, progressDbName, progressTableName, tableName;
    private int dbVersion,  progressDbVersion;

  VocsAdapter(Activity activity, ArrayList<Integer> wordIds, int vocabularyName, String dbName, int dbVersion, String tableName, String progressDbName, int progressDbVersion,String progressTableName, boolean isPremium, SoundPool soundPool) {
    this.activity = activity;
    this.wordIds = wordIds;
        this.vocabularyName = vocabularyName;
        this.dbName = dbName;
        this.dbVersion = dbVersion;
        this.tableName = tableName;
        this.progressDbName = progressDbName;
        this.progressDbVersion=progressDbVersion;
        this.progressTableName = progressTableName;
        this.isPremium = isPremium;
        this.soundPool = soundPool;
    }

    /**
     * Audio ids 1234, -1 and 0 count as no clip and fall back to speech. Otherwise it plays
     * whatever soundId holds, which is the clip loadSound loaded last.
     */
    private void playSound(IeltsWord word) {
        if (word.getAudioResId() == 1234 || word.getAudioResId() == -1 || word.getAudioResId() == 0) {
            // Нет звукового ресурса: озвучиваем через SpeechManager
            SpeechManager.getInstance().setLocale(Locale.ENGLISH).say(word.getMeaning());
        } else {
            // Используем локальный звуковой ресурс
            soundPool.play(soundId, 1.0F, 1.0F, 1, 0, 1.0F);
        }
    }

    /**
     * The unlock button cancels the dialog before opening the premium screen.
     */
    private void showPremiumDialog() {
      final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_oops_new_enough);
      TextView textView1 = (TextView) dialog.findViewById(R.id.dialog_text_1);
      TextView textView2 = (TextView) dialog.findViewById(R.id.dialog_text_2);
        textView1.setText(activity.getResources().getString(R.string.vocs_dialog_for_premium_1));
        textView2.setText(activity.getResources().getString(R.string.vocs_dialog_for_premium_2));
      Button button = (Button) dialog.findViewById(R.id.unlock_full_experience);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                onClickGoPremium(view);
            }
        });
        dialog.show();
    }

    /**
     * Only one clip is kept loaded: the previous soundId is unloaded before each load, and
     * playback of a clip starts from the load-complete callback.
     */
    private void loadSound(Context context, int audioResId, final IeltsWord word) {
        try {
            if (soundPool != null)
                soundPool.unload(soundId);
            // soundId only changes for a real audio id. Otherwise it keeps its last value,
            // starting at 1, and the word is spoken at once, as no load will complete.
            if (audioResId != 1234 && audioResId != -1 && audioResId != 0)
                soundId = soundPool.load(context, audioResId, 1);
            else
                playSound(word);
            // Set after each load request, replacing the previous listener, so a completed load
            // plays the most recently requested word.
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                    playSound(word);
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public VocsAdapter.WordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view, parent, false);
      WordViewHolder vocViewHolder = new WordViewHolder(viewItem);
        return vocViewHolder;
    }

    /**
     * Uses the My Vocabulary database names directly, whatever databases this adapter reads. The
     * progress row is deleted first, then the word row, both by id, and then the stats launcher is
     * restarted.
     */
    public void deleteWord(int wordId) {
      AssetDatabaseHelper dbHelper = new AssetDatabaseHelper(this.activity, "ielts_words_my_progress_1.db", 1);
      SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("ielts_words_my_progress", "_id = ?", new String[]{Integer.toString(wordId)});
        dbHelper.close();
      AssetDatabaseHelper dbHelper2 = new AssetDatabaseHelper(this.activity, "ielts_words_my_1.db", 1);
      SQLiteDatabase db2 = dbHelper2.getWritableDatabase();
        db2.delete("ielts_words_my", "_id = ?", new String[]{Integer.toString(wordId)});
        dbHelper2.close();
        StatsLauncher.start(this.activity).cancel();
        StatsLauncher.start(this.activity);
    }

    @Override
    public int getItemCount() {
        // The size of the list passed to the constructor.
        return this.wordIds.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) throws Resources.NotFoundException {
        final VocsAdapter.WordViewHolder holder = (VocsAdapter.WordViewHolder) viewHolder;
        try {
          // The word and its progress are read from the databases on every bind, at the holder's
          // adapter position.
          final IeltsWord word = IeltsWord.load(this.activity, dbName, dbVersion, tableName, progressDbName, progressDbVersion, progressTableName, this.wordIds.get(holder.getAdapterPosition()));
            // A reused card may have been hidden by a failed bind.
            holder.cardView.setVisibility(View.VISIBLE);
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The card's meaning view goes to the dialog only outside My Vocabulary in
                    // speed-learning mode; otherwise null is passed.
                    if (vocabularyName != R.string.ielts_my_vocabulary_module && UserData.instance.isSpeedLearning()) {
                        new FlashcardDialog(activity, word, holder.meaningView);
                    } else {
                        new FlashcardDialog(activity, word, null);
                    }
                }
            });
            holder.wordCheckBox.setText(word.getMeaning());
            try {
                holder.partOfSpeechView.setText(word.getPartOfSpeech());
            } catch (Exception exception) {
                exception.printStackTrace();
                holder.partOfSpeechView.setText("");
            }
            // The badge needs repeat_calc above 10: 11 shows it, and 10 hides it.
            if (word.getRepeatCalc() > 10) {
                holder.masteredView.setVisibility(View.VISIBLE);
            } else {
                holder.masteredView.setVisibility(View.INVISIBLE);
            }
            // Academic words always appear unchecked without premium, whatever the stored flag
            // says.
            if (this.vocabularyName == R.string.ielts_academic_module && !this.isPremium) {
                holder.wordCheckBox.setChecked(false);
            } else {
                holder.wordCheckBox.setChecked(word.isLearning());
            }
            holder.wordCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (vocabularyName == R.string.ielts_academic_module && !isPremium) {
                        showPremiumDialog();
                    } else {
                        // The check is flipped first, and the new state is then written as the
                        // learning flag.
                        holder.wordCheckBox.setChecked(!holder.wordCheckBox.isChecked());
                        word.updateLearning(activity, word.getId(), holder.wordCheckBox.isChecked(), progressDbName, progressDbVersion, progressTableName);
                        // When the loaded word had repeat_calc of 10 or more, it hides the badge,
                        // resets repeat_calc to 1 and sets a new next-repeat date computed from
                        // the current time.
                        if (word.getRepeatCalc() > 9) {
                            holder.masteredView.setVisibility(View.INVISIBLE);
                            word.updateRepeatCalc(activity, word.getId(), 1, progressDbName, progressDbVersion, progressTableName);
                          Calendar newCalendar = Calendar.getInstance();
                            newCalendar.add(10, 1);
                            word.updateNextRepeatDate(activity, word.getId(), newCalendar.getTimeInMillis(), progressDbName, progressDbVersion, progressTableName);
                        }
                    }
                }
            });
            // In speed-learning mode the card shows the last translation instead of the word.
            if (UserData.instance.isSpeedLearning()) {
                holder.meaningView.setText(word.getLastTranslation());
            } else {
                holder.meaningView.setText(word.getWord());
            }
            // Stored on the holder so the play button uses the id of the word bound last to this
            // card.
            holder.soundResId = word.getAudioResId();
            holder.playSoundButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadSound(holder.itemView.getContext(), holder.soundResId, word);
                }
            });
        } catch (Exception exception) {
            // Any failure while loading or binding hides this card instead of showing stale
            // content.
            exception.printStackTrace();
            holder.cardView.setVisibility(View.GONE);
        }
    }

    public void onClickGoPremium(View view) {
      Intent premIntent = new Intent(this.activity, PremiumActivity.class);
        premIntent.putExtra("isPromo", false);
        this.activity.startActivity(premIntent);
    }

    /**
     * Looks up each card's views once, when onCreateViewHolder inflates card_view, so later binds
     * only update them.
     */
    public static class WordViewHolder extends RecyclerView.ViewHolder {
      CardView cardView;
      LinearLayout adContainer;
      TextView partOfSpeechView;

      int soundResId;

      TextView meaningView;
      TextView masteredView;

      FrameLayout adPlaceholder;

      ImageButton playSoundButton;

      CheckedTextView wordCheckBox;

        WordViewHolder(View view) {
            super(view);

            cardView = (CardView) view.findViewById(R.id.cv);
            partOfSpeechView = (TextView) view.findViewById(R.id.part_of_speech);
            masteredView = (TextView) view.findViewById(R.id.mastered);
            wordCheckBox = (CheckedTextView) view.findViewById(R.id.checkedTextView);
            meaningView = (TextView) view.findViewById(R.id.meaning);
            playSoundButton = (ImageButton) view.findViewById(R.id.play_sound_button);
            adContainer = (LinearLayout) view.findViewById(R.id.facebook_native_listview);
            adPlaceholder = (FrameLayout) view.findViewById(R.id.fl_adplaceholder_voc_list_view);
        }
    }
}

/*
 * Tracks which user-guide steps the user has already seen, keyed by a step name, with each step
 * holding the string resource IDs for its title and message. All steps live in the static guides
 * map shared by the whole app. Callers mark a step with guides.get(key).setSeen(true) and then
 * call saveGuides, which serializes the full map to guideData.ser. loadGuides merges only the seen
 * flags from that file back into the map built at class load.
 */
package app.model;

import android.content.Context;

import com.veltario.ielts.R;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

/**
 * Class, which represent a step of the User Guide.
 *
 */

public class GuideStep implements Serializable {

    /**
     * Every step starts unseen. Keys are the lookup names, so a caller whose key has a typo gets
     * null from get. Learn_fragment_flashcard and Vocs_flashcard share the same title and message
     * resources but keep separate seen flags.
     */
    public static HashMap<String, GuideStep> guides = new HashMap<String, GuideStep>() {{
        put("Lesson0_word", new GuideStep(false, R.string.lesson0_word_title, R.string.lesson0_word_message));
        put("Lesson0_meaning", new GuideStep(false, R.string.lesson0_meaning_title, R.string.lesson0_meaning_message));
        put("Lesson0_example", new GuideStep(false, R.string.lesson0_example_title, R.string.lesson0_example_message));
        put("Lesson0_long_press", new GuideStep(false, R.string.lesson0_long_press_title, R.string.lesson0_long_press_message));
        put("Lesson0_switch", new GuideStep(false, R.string.lesson0_switch_title, R.string.lesson0_switch_message));
        put("Lesson0_continue", new GuideStep(false, R.string.lesson0_continue_title, R.string.lesson0_continue_message));
        put("Lesson1_question", new GuideStep(false, R.string.lesson1_meaning_title, R.string.lesson1_meaning_message));
        put("Lesson1_answer", new GuideStep(false, R.string.lesson1_answer_title, R.string.lesson1_answer_message));
        put("Lesson1_check", new GuideStep(false, R.string.lesson1_check_title, R.string.lesson1_check_message));
        put("Lesson2_write_answer", new GuideStep(false, R.string.lesson2_write_answer_title, R.string.lesson2_write_answer_message));
        put("Lesson2_tip", new GuideStep(false, R.string.lesson2_tip_title, R.string.lesson2_tip_message));
        put("Learn_fragment_goal", new GuideStep(false, R.string.learn_fragment_goal_title, R.string.learn_fragment_goal_message));
        put("Learn_fragment_chart", new GuideStep(false, R.string.learn_fragment_chart_title, R.string.learn_fragment_chart_message));
        put("Learn_fragment_rate", new GuideStep(false, R.string.learn_fragment_rate_title, R.string.learn_fragment_rate_message));
        put("Learn_fragment_friends", new GuideStep(false, R.string.learn_fragment_friends_title, R.string.learn_fragment_friends_message));
        put("Learn_fragment_flashcard", new GuideStep(false, R.string.dialoge_flashcard_title, R.string.dialoge_flashcard_message));
        put("ToolBar_rubin", new GuideStep(false, R.string.learn_fragment_rubin_title, R.string.learn_fragment_rubin_message));
        put("Vocs_flashcard", new GuideStep(false, R.string.dialoge_flashcard_title, R.string.dialoge_flashcard_message));
        put("Vocs_add_new_word", new GuideStep(false, R.string.vocs_add_new_word_title, R.string.vocs_add_new_word_message));
        put("Lesson1_xp", new GuideStep(false, R.string.lesson1_xp_title, R.string.lesson1_xp_message));
        put("Lesson1_xp_advice", new GuideStep(false, R.string.lesson1_xp_advice_title, R.string.lesson1_xp_advice_message));
        put("Test_fragment_open_test", new GuideStep(false, R.string.test_fragment_open_test_title, R.string.test_fragment_open_test_message));
    }};

    private boolean seen;
    /**
     * Raw resource IDs are stored and written into guideData.ser. Generated R values can change
     * between builds, so loadGuides keeps this build's IDs and reads only the seen flags.
     */
    private int titleRes;
    private int messageRes;

    /**
     * Private, so steps exist only as the entries of guides built above.
     */
    private GuideStep(boolean seen, int titleRes, int messageRes) {
        this.seen = seen;
        this.titleRes = titleRes;
        this.messageRes = messageRes;
    }

    public int getMessageRes() {
        return this.messageRes;
    }

    /**
     * Declares throws Exception although it only returns the field, so every caller must catch or
     * declare it.
     */
    public int getTitleRes() throws Exception {
          return this.titleRes;
    }

    public boolean getSeen() {
        return this.seen;
    }

    /**
     * Changes memory only; the flag outlives the process only after saveGuides runs.
     */
    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    /**
     * Writes the whole map, resource IDs included, and replaces any earlier guideData.ser. An
     * IOException is printed and the save is lost without the caller knowing.
     */
    public static void saveGuides(Context context) {
        try {
            FileOutputStream fos = context.openFileOutput("guideData.ser",
                    Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(guides);
            os.close();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the seen flags of the saved steps that this build still has are taken from the file;
     * the steps' strings stay this build's, and a key added to the initializer keeps its default.
     * A missing or unreadable file keeps the current map.
     */
    public static HashMap<String, GuideStep> loadGuides(Context context) {
        try {
            FileInputStream fis = context.openFileInput("guideData.ser");
            ObjectInputStream is = new ObjectInputStream(fis);
            HashMap<String, GuideStep> saved = (HashMap<String, GuideStep>) is.readObject();
            for (String key : saved.keySet()) {
                // The flag is copied into the existing step rather than putting the saved object
                // into the map, so a GuideStep a caller already holds sees the loaded value. For
                // example, a file in which Lesson0_word is seen marks that same in-memory step
                // seen.
                if (guides.containsKey(key)) guides.get(key).setSeen(saved.get(key).getSeen());
            }
            is.close();
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // Returns the shared map itself, not a copy, so changes made through the result are
        // changes to guides.
        return guides;
    }
}

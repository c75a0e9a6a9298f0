/*
 * Builds the stored word tests for each language level from a words database and writes them into
 * three test tables. doInBackground first sets the batch size, then loadWordIds sorts word ids
 * into six level lists, with fixed fallback lists if the read throws. Each list is shuffled and
 * trimmed to its quota of tests, then saveBatches cuts it into whole batches and inserts each
 * batch as one test row. All the lists, quotas, batch size and the running test id are instance
 * fields shared by these steps, so they must run in this order.
 */
package app.ielts.tasks;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.veltario.ielts.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Collections;

import app.ielts.words.AssetDatabaseHelper;
import com.veltario.ielts.tests.TestRecord;

public class TestBuilderTask extends AsyncTask<Void, Void, Void> {

    /**
     * Used to open both asset databases and to resolve part-of-speech names against string
     * resources.
     */
    private Context context;
    // сами то массивы
    private ArrayList<Integer> idsA1 = new ArrayList<>();
    /**
     * Each list collects word ids of one level; doInBackground later replaces it with its
     * shuffled, trimmed version.
     */
    private ArrayList<Integer> idsA2 = new ArrayList<>();
    private ArrayList<Integer> idsB1 = new ArrayList<>();
    private ArrayList<Integer> idsB2 = new ArrayList<>();
    private ArrayList<Integer> idsC1 = new ArrayList<>();
    private ArrayList<Integer> idsC2 = new ArrayList<>();

    /**
     * The value 25 is always replaced: doInBackground sets it from TestRecord.getQuestionTotal(),
     * and the catch in loadWordIds may then set it to 10.
     */
    private int batchSize = 25;
    /**
     * Each quota is the most tests a level can get, so a level keeps at most quota times batchSize
     * ids; for A1 with 25 questions, 5 * 25 = 125 ids.
     */
    private int quotaA1 = 5;
    private int quotaA2 = 15;
    private int quotaB1 = 30;
    private int quotaB2 = 20;
    private int quotaC1 = 25;
    private int quotaC2 = 25;

    /**
     * Shared by all levels, so test ids run on from one level to the next instead of restarting at
     * zero.
     */
    private int nextTestId = 0;

    public TestBuilderTask(Context context) {
        this.context = context;
    }

    /**
     * Shuffles the given list in place, then keeps only its first quota * batchSize ids; for
     * example 300 ids with quota 5 and batch 25 give a new list of 125, while a list of 100 is
     * returned whole.
     */
    private ArrayList<Integer> shuffleAndTrim(ArrayList<Integer> list, int quota, int batchSize) {
        Collections.shuffle(list);
        if (list.size() > quota * batchSize) {
            return new ArrayList<>(list.subList(0, quota * batchSize));
        }
        return list;
    }

    /**
     * Reads every row of ielts_words, skips words whose part of speech is one of the listed kinds,
     * and files the remaining ids by level; any exception switches to fixed fallback lists and
     * smaller sizes.
     */
    private void loadWordIds() {
        try {
            AssetDatabaseHelper dbHelper = new AssetDatabaseHelper(context, "ielts_words_2.db", 1);
            SQLiteDatabase wordsDb = dbHelper.getReadableDatabase();

            Cursor cursor = wordsDb.query("ielts_words", null, null, null, null, null, null);

            int idIndex = cursor.getColumnIndex("_id");
            int levelIndex = cursor.getColumnIndex("language_level");
            int posIndex = cursor.getColumnIndex("part_of_speech");

            if (cursor.moveToFirst()) {
                do {
                    // определения ключей типа part of speech
                    int resId = context.getResources().getIdentifier(cursor.getString(posIndex), "string", context.getPackageName());

                    // getIdentifier returns 0 when no string resource has that name, and 0 matches
                    // none of these ids, so such words are kept.
                    if (R.string.possessive_determiner == resId
                            || R.string.relative_adverb == resId
                            || R.string.relative_pronoun == resId
                            || R.string.interrogative_adverb == resId
                            || R.string.interrogative_pronoun == resId
                            || R.string.possessive_pronoun == resId
                            || R.string.relative_determiner == resId
                            || R.string.cardinal_number == resId
                            || R.string.ordinal_number == resId
                            || R.string.preposition == resId) {
                        // пропускаем слово
                    } else {
                        String languageLevel = cursor.getString(levelIndex);
                        // Levels other than the six listed fall through the switch, so those words
                        // join no test.
                        switch (languageLevel) {
                            case "A1":
                                idsA1.add(cursor.getInt(idIndex));
                                break;
                            case "A2":
                                idsA2.add(cursor.getInt(idIndex));
                                break;
                            case "B1":
                                idsB1.add(cursor.getInt(idIndex));
                                break;
                            case "B2":
                                idsB2.add(cursor.getInt(idIndex));
                                break;
                            case "C1":
                                idsC1.add(cursor.getInt(idIndex));
                                break;
                            case "C2":
                                idsC2.add(cursor.getInt(idIndex));
                                break;
                        }
                    }

                } while (cursor.moveToNext());
            }

            cursor.close();
            dbHelper.close();

        } catch (Exception e) {
            // Ids read before the exception are dropped, so the tests come from the fallback
            // lists alone.
            e.printStackTrace();
            idsA1.clear();
            idsA2.clear();
            idsB1.clear();
            idsB2.clear();
            idsC1.clear();
            idsC2.clear();

            // база слов не прочиталась: берём запасные списки
            batchSize = 10;
            // With batch size 10 and every quota 10, each level keeps at most 100 ids, which is at
            // most 10 tests per level.
            quotaA1 = 10;
            quotaA2 = 10;
            quotaB1 = 10;
            quotaB2 = 10;
            quotaC1 = 10;
            quotaC2 = 10;

            // Fixed word ids for each level, used only when the words database could not be read.
            Collections.addAll(idsA1,
                406, 470, 537, 539, 549, 589, 603, 914, 1037, 1286, 1311, 1531,
                1589, 1592, 1996, 2012, 2259, 2501, 2514, 2576, 2880, 2894, 2919, 2924, 3132,
                3231, 3547, 3701, 3893, 4134, 4157, 4224, 4239, 4354, 4412, 4427, 4431, 4487,
                4496, 4500, 4502, 4513, 4514, 4515, 4516, 4518, 4524, 4525, 4528, 4533, 4560,
                4563, 4565, 4567, 4578, 4581, 4591, 4596, 4608, 4621, 4623, 4642, 4665, 4673,
                4677, 4683, 4698, 4709, 4726, 4742, 4753, 4760, 4771, 4773, 4775, 4786, 4802,
                4806, 4820, 4841, 4876, 4902, 4907, 4911, 4913, 4936, 4943, 4956, 4973, 5012,
                5034, 5035, 5045, 5095, 5096, 5098, 5100, 5114, 5115, 5116);

            Collections.addAll(idsA2,
                3568, 3622, 3634, 3654, 3685, 3700, 3707, 3717, 3743, 3762, 3820, 3822, 3874,
                3914, 3927, 3940, 3982, 3983, 3995, 3996, 4012, 4082, 4191, 4273, 4329, 4332,
                4335, 4340, 4342, 4344, 4347, 4373, 4377, 4422, 4442, 4446, 4449, 4450, 4472,
                4476, 4489, 4534, 4535, 4540, 4543, 4557, 4562, 4569, 4572, 4576, 4594, 4598,
                4601, 4604, 4634, 4639, 4645, 4650, 4652, 4685, 4690, 4693, 4704, 4708, 4713,
                4717, 4721, 4725, 4731, 4745, 4747, 4751, 4766, 4768, 4769, 4774, 4795, 4797,
                4798, 4810, 4812, 4819, 4877, 4890, 4903, 4909, 4917, 4926, 4929, 4938, 4939,
                4948, 4949, 4957, 4986, 5003, 5009, 5031, 5072, 5076);

            Collections.addAll(idsB1,
                5068, 5073, 5074, 5099, 5108, 5121, 5133, 5134, 5136, 5148, 5163, 5195, 5196,
                5200, 5231, 5236, 5262, 5267, 5269, 5274, 5309, 5319, 5322, 5329, 5336, 5348,
                5354, 5359, 5362, 5376, 5378, 5380, 5382, 5383, 5392, 5402, 5404, 5409, 5412,
                5427, 5428, 5430, 5439, 5444, 5449, 5450, 5455, 5456, 5457, 5470, 5480, 5481,
                5482, 5486, 5505, 5526, 5527, 5530, 5537, 5540, 5543, 5549, 5560, 5562, 5564,
                5566, 5582, 5593, 5598, 5610, 5627, 5633, 5635, 5644, 5655, 5664, 5675, 5680,
                5696, 5697, 5705, 5707, 5720, 5727, 5756, 5762, 5777, 5778, 5779, 5785, 5790,
                5797, 5798, 5809, 5826, 5834, 5840, 5846, 5847, 5848);

            Collections.addAll(idsB2,
                4026, 4029, 4035, 4036, 4037, 4038, 4040, 4041, 4043, 4045, 4047, 4048,
                4050, 4051, 4054, 4062, 4063, 4066, 4073, 4075, 4080, 4081, 4092, 4094, 4101,
                4121, 4126, 4127, 4131, 4136, 4142, 4143, 4147, 4148, 4154, 4156, 4162, 4164,
                4167, 4170, 4171, 4175, 4179, 4184, 4188, 4189, 4195, 4198, 4203, 4205, 4210,
                4215, 4221, 4222, 4227, 4231, 4232, 4236, 4237, 4240, 4244, 4246, 4247, 4250,
                4252, 4253, 4254, 4259, 4263, 4264, 4269, 4271, 4274, 4279, 4286, 4287, 4291,
                4293, 4295, 4308, 4310, 4325, 4326, 4328, 4330, 4331, 4333, 4343, 4348, 4374,
                4379, 4381, 4382, 4400, 4401, 4406, 4409, 4414, 4425, 4430);

            Collections.addAll(idsC1,
                124, 130, 131, 135, 141, 145, 147, 148, 149, 151, 156, 157, 161, 162, 193,
                197, 205, 213, 218, 221, 222, 223, 228, 244, 247, 255, 257, 289, 294, 295, 298,
                301, 305, 312, 315, 321, 325, 327, 331, 334, 343, 344, 354, 356, 361, 364, 366,
                373, 386, 389, 390, 394, 398, 399, 402, 403, 404, 429, 437, 441, 448, 457, 458,
                464, 474, 481, 485, 486, 495, 499, 500, 502, 505, 509, 511, 512, 513, 522, 525,
                529, 544, 555, 556, 559, 561, 569, 570, 573, 576, 585, 591, 596, 605, 609, 612,
                620, 622, 627, 652, 659);

            Collections.addAll(idsC2,
                917, 921, 922, 931, 951, 952, 955, 971, 979, 995, 996, 998, 1001, 1008, 1020,
                1025, 1039, 1052, 1065, 1067, 1069, 1091, 1110, 1122, 1124, 1126, 1132, 1136,
                1138, 1154, 1171, 1175, 1176, 1178, 1188, 1200, 1214, 1221, 1222, 1226, 1230,
                1243, 1244, 1264, 1274, 1294, 1305, 1315, 1318, 1319, 1322, 1329, 1345, 1367,
                1385, 1395, 1397, 1407, 1428, 1431, 1438, 1466, 1478, 1483, 1489, 1512, 1515,
                1517, 1525, 1532, 1535, 1545, 1555, 1559, 1566, 1608, 1609, 1626, 1638, 1653,
                1663, 1682, 1689, 1690, 1708, 1713, 1718, 1723, 1738, 1739, 1741, 1745, 1749,
                1756, 1757, 1759, 1780, 1787, 1810, 1811);
        }

        // Records each level's id count before trimming, so a crash report shows how many words
        // each level had to draw from.
        FirebaseCrashlytics.getInstance().setCustomKey("listA1.size: ", idsA1.size());
        FirebaseCrashlytics.getInstance().setCustomKey("listA2.size: ", idsA2.size());
        FirebaseCrashlytics.getInstance().setCustomKey("listB1.size: ", idsB1.size());
        FirebaseCrashlytics.getInstance().setCustomKey("listB2.size: ", idsB2.size());
        FirebaseCrashlytics.getInstance().setCustomKey("listC1.size: ", idsC1.size());
        FirebaseCrashlytics.getInstance().setCustomKey("listC2.size: ", idsC2.size());
    }

    /**
     * Maps a level name to its price from TestRecord; a name outside the six levels leaves the
     * price at 0.
     */
    private int priceForLevel(String level) {
        int price = 0;
        switch (level) {
            case "A1":
                price = TestRecord.getPriceA1();
                break;
            case "A2":
                price = TestRecord.getPriceA2();
                break;
            case "B1":
                price = TestRecord.getPriceB1();
                break;
            case "B2":
                price = TestRecord.getPriceB2();
                break;
            case "C1":
                price = TestRecord.getPriceC1();
                break;
            case "C2":
                price = TestRecord.getPriceC2();
                break;
        }

        return price;
    }

    /**
     * Builds one row from a batch and the current nextTestId; the caller advances nextTestId
     * afterwards.
     */
    private void insertTest(SQLiteDatabase testsDb, ArrayList<Integer> batch, String level) {
        int price = priceForLevel(level);
        // Only the test whose id is 0 starts open, which is the first test written in a run.
        int isOpen = (nextTestId == 0) ? 1 : 0;

        ContentValues values = new ContentValues();
        values.put("_id", nextTestId);
        values.put("test_language_level", level);
        values.put("test_price", price);
        values.put("test_is_open", isOpen);

        // Question columns are named test_question_0 up to test_question_(batch size - 1), so the
        // tables need one column for each question position.
        for (int j = 0; j < batch.size(); j++) {
            values.put("test_question_" + j, batch.get(j));
        }

        // Вставка во все три таблицы
        testsDb.insert("tests_meaning", null, values);
        // The same values, including _id, go into each table, so a test has the same id and
        // questions in all three.
        testsDb.insert("tests_context", null, values);
        testsDb.insert("tests_sentence", null, values);
    }

    /**
     * Opens tests.db for writing, inserts one test per whole batch of the list under the given
     * level, and closes it; it is called once per level.
     */
    private void saveBatches(ArrayList<Integer> list, String level) {
        AssetDatabaseHelper testsDbHelper = new AssetDatabaseHelper(context, "tests.db", 1);
        SQLiteDatabase testsDb = testsDbHelper.getWritableDatabase();

        ArrayList<ArrayList<Integer>> batches = new ArrayList<>();

        // Each whole group of batchSize consecutive ids from the shuffled list becomes one test;
        // the ids left over after the last whole group are not used.
        for (int i = 0; i + batchSize <= list.size(); i += batchSize) {
            // Each batch is copied out of the sublist view, so it holds its own ids.
            batches.add(new ArrayList<>(list.subList(i, i + batchSize)));
        }

        for (ArrayList<Integer> batch : batches) {
            insertTest(testsDb, batch, level);
            // Incremented after each insert, so the next batch, even one from the next level, gets
            // the next id.
            nextTestId++;
        }

        testsDbHelper.close();
    }

    @Override
    protected Void doInBackground(Void... params) {

        // Set before loadWordIds so that the fallback branch there can override it with 10.
        batchSize = TestRecord.getQuestionTotal();

        loadWordIds();

        // Trimming has to follow loading, because it needs the final quotas and batch size, which
        // the fallback branch may have changed.
        idsA1 = shuffleAndTrim(idsA1, quotaA1, batchSize);
        idsA2 = shuffleAndTrim(idsA2, quotaA2, batchSize);
        idsB1 = shuffleAndTrim(idsB1, quotaB1, batchSize);
        idsB2 = shuffleAndTrim(idsB2, quotaB2, batchSize);
        idsC1 = shuffleAndTrim(idsC1, quotaC1, batchSize);
        idsC2 = shuffleAndTrim(idsC2, quotaC2, batchSize);

        // The calling order fixes the id ranges; with 25 questions and enough words, A1 gets tests
        // 0 to 4 and A2 gets tests 5 to 19, so the one open test is an A1 test. If A1 has fewer
        // ids than one batch, the first test written, and so the open one, belongs to a later
        // level.
        saveBatches(idsA1, "A1");
        saveBatches(idsA2, "A2");
        saveBatches(idsB1, "B1");
        saveBatches(idsB2, "B2");
        saveBatches(idsC1, "C1");
        saveBatches(idsC2, "C2");

        return null;
    }
}

/*
 * Builds a set of vocabulary tests in a background task. It reads word ids from a words database,
 * drops words whose part of speech is in an excluded set, and sorts the rest into six lists by
 * level, A1 to C2. Each list is shuffled, cut to at most the level's test count times the
 * questions per test, and split into fixed-size groups. Each group becomes one row, written with
 * the same values to three test tables. The running test id is an instance field shared by all
 * levels, so the order of the save calls decides which ids each level receives, and only test id 0
 * is marked open.
 */
package com.veltario.ielts.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.veltario.ielts.R;
import com.veltario.ielts.database.DatabaseHelper;
import com.veltario.ielts.tests.TestRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * AsyncTask allows execute to run only once per instance, and the lists and counter here are never
 * reset, so a rebuild needs a new builder.
 */
public class TestDbBuilder extends AsyncTask<Void, Void, Void> {

    /**
     * Used to open both databases and to resolve part-of-speech names to string resource ids.
     */
    private Context context;

    // ID-списки слов по уровням
    private ArrayList<Integer> a1Ids = new ArrayList<Integer>();
    /**
     * Each list is filled by loadWordIds and later replaced by the shuffled, trimmed list from
     * pickRandomSubset before it is saved.
     */
    private ArrayList<Integer> a2Ids = new ArrayList<Integer>();
    private ArrayList<Integer> b1Ids = new ArrayList<Integer>();
    private ArrayList<Integer> b2Ids = new ArrayList<Integer>();
    private ArrayList<Integer> c1Ids = new ArrayList<Integer>();
    private ArrayList<Integer> c2Ids = new ArrayList<Integer>();

    // Размер одного теста
    private int questionsPerTest = 25;

    // Сколько тестов на уровень
    private int a1SampleSize = 5;
    /**
     * These sizes only cap the test count; the real count is the list size divided by
     * questionsPerTest, rounded down, so a level with too few words gets fewer tests.
     */
    private int a2SampleSize = 15;
    private int b1SampleSize = 30;
    private int b2SampleSize = 20;
    private int c1SampleSize = 25;
    private int c2SampleSize = 25;

    // Текущий номер теста (ключ в БД)
    private int currentTestId = 0;

    public TestDbBuilder(Context context) {
        this.context = context;
    }

    // Стоимость теста в зависимости от уровня
    private int priceForLevel(String level) {
        int price = 0;
        // A level outside A1–C2 matches no case and leaves the price at 0.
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

    // Выбираем случайное подмножество нужного размера
    private ArrayList<Integer> pickRandomSubset(ArrayList<Integer> list, int sampleSize, int testSize) {
        // The caller's list is shuffled in place, so even when it is returned whole its order is
        // random.
        Collections.shuffle(list);
        // For example, sampleSize 5 and testSize 25 give total 125, so a list of 300 ids is cut to
        // its first 125 shuffled entries.
        int total = sampleSize * testSize;
        if (list.size() > total) {
            return new ArrayList<>(list.subList(0, total));
        }
        // At or below the cap, the same list object is returned, and it may hold fewer ids than
        // sampleSize tests need.
        return list;
    }

    // Загружаем ID слов и классифицируем по уровню из БД
    private void loadWordIds() {
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(context, "ielts_words_2.db", 1);
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            // Reads every row and column of the words table; classification happens row by row
            // below.
            Cursor cursor = db.query("ielts_words", null, null, null, null, null, null);
            int idColumnIndex = cursor.getColumnIndex("_id");
            int levelColumnIndex = cursor.getColumnIndex("language_level");
            int posColumnIndex = cursor.getColumnIndex("part_of_speech");

            if (cursor.moveToFirst()) {
                do {
                    String pos = cursor.getString(posColumnIndex);
                    // getIdentifier returns 0 when no string resource has that name, and 0 equals
                    // none of the excluded ids, so such words are kept.
                    int posResId = context.getResources().getIdentifier(pos, "string", context.getPackageName());

                    // Пропускаем служебные части речи
                    if (posResId == R.string.possessive_determiner
                            || posResId == R.string.relative_adverb
                            || posResId == R.string.relative_pronoun
                            || posResId == R.string.interrogative_adverb
                            || posResId == R.string.interrogative_pronoun
                            || posResId == R.string.possessive_pronoun
                            || posResId == R.string.relative_determiner
                            || posResId == R.string.cardinal_number
                            || posResId == R.string.ordinal_number
                            || posResId == R.string.preposition) {
                        // In a do-while loop, continue jumps to the moveToNext condition, so
                        // skipped rows still advance the cursor.
                        continue;
                    }

                    // A null level makes the switch throw NullPointerException, which sends
                    // control to the fallback below. Any other value outside A1–C2 is silently
                    // ignored.
                    String level = cursor.getString(levelColumnIndex);
                    switch (level) {
                        case "A1":
                            a1Ids.add(cursor.getInt(idColumnIndex));
                            break;
                        case "A2":
                            a2Ids.add(cursor.getInt(idColumnIndex));
                            break;
                        case "B1":
                            b1Ids.add(cursor.getInt(idColumnIndex));
                            break;
                        case "B2":
                            b2Ids.add(cursor.getInt(idColumnIndex));
                            break;
                        case "C1":
                            c1Ids.add(cursor.getInt(idColumnIndex));
                            break;
                        case "C2":
                            c2Ids.add(cursor.getInt(idColumnIndex));
                            break;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            dbHelper.close();

        } catch (Exception e) {
            // Запасные списки слов, если БД недоступна. Ids read before the exception are dropped.
            e.printStackTrace();
            a1Ids.clear();
            a2Ids.clear();
            b1Ids.clear();
            b2Ids.clear();
            c1Ids.clear();
            c2Ids.clear();
            // This overrides the value taken from TestRecord in doInBackground. With the fallback,
            // each level keeps at most 10 × 10 = 100 ids and so yields at most 10 tests of 10
            // questions.
            questionsPerTest = 10;
            a1SampleSize = 10;
            a2SampleSize = 10;
            b1SampleSize = 10;
            b2SampleSize = 10;
            c1SampleSize = 10;
            c2SampleSize = 10;

            Integer[] testzA1 = new Integer[]{406, 470, 537, 539, 549, 589, 603, 914, 1037, 1286, 1311,
                    1531, 1589, 1592, 1996, 2012, 2259, 2501, 2514, 2576, 2880, 2894, 2919, 2924, 3132,
                    3231, 3547, 3701, 3893, 4134, 4157, 4224, 4239, 4354, 4412, 4427, 4431, 4487, 4496,
                    4500, 4502, 4513, 4514, 4515, 4516, 4518, 4524, 4525, 4528, 4533, 4560, 4563, 4565,
                    4567, 4578, 4581, 4591, 4596, 4608, 4621, 4623, 4642, 4665, 4673, 4677, 4683, 4698,
                    4709, 4726, 4742, 4753, 4760, 4771, 4773, 4775, 4786, 4802, 4806, 4820, 4841, 4876,
                    4902, 4907, 4911, 4913, 4936, 4943, 4956, 4973, 5012, 5034, 5035, 5045, 5095, 5096,
                    5098, 5100, 5114, 5115, 5116};
            Integer[] testzA2 = new Integer[]{3568, 3622, 3634, 3654, 3685, 3700, 3707, 3717, 3743, 3762,
                    3820, 3822, 3874, 3914, 3927, 3940, 3982, 3983, 3995, 3996, 4012, 4082, 4191, 4273,
                    4329, 4332, 4335, 4340, 4342, 4344, 4347, 4373, 4377, 4422, 4442, 4446, 4449, 4450,
                    4472, 4476, 4489, 4534, 4535, 4540, 4543, 4557, 4562, 4569, 4572, 4576, 4594, 4598,
                    4601, 4604, 4634, 4639, 4645, 4650, 4652, 4685, 4690, 4693, 4704, 4708, 4713, 4717,
                    4721, 4725, 4731, 4745, 4747, 4751, 4766, 4768, 4769, 4774, 4795, 4797, 4798, 4810,
                    4812, 4819, 4877, 4890, 4903, 4909, 4917, 4926, 4929, 4938, 4939, 4948, 4949, 4957,
                    4986, 5003, 5009, 5031, 5072, 5076};
            Integer[] testzB1 = new Integer[]{5068, 5073, 5074, 5099, 5108, 5121, 5133, 5134, 5136, 5148,
                    5163, 5195, 5196, 5200, 5231, 5236, 5262, 5267, 5269, 5274, 5309, 5319, 5322, 5329,
                    5336, 5348, 5354, 5359, 5362, 5376, 5378, 5380, 5382, 5383, 5392, 5402, 5404, 5409,
                    5412, 5427, 5428, 5430, 5439, 5444, 5449, 5450, 5455, 5456, 5457, 5470, 5480, 5481,
                    5482, 5486, 5505, 5526, 5527, 5530, 5537, 5540, 5543, 5549, 5560, 5562, 5564, 5566,
                    5582, 5593, 5598, 5610, 5627, 5633, 5635, 5644, 5655, 5664, 5675, 5680, 5696, 5697,
                    5705, 5707, 5720, 5727, 5756, 5762, 5777, 5778, 5779, 5785, 5790, 5797, 5798, 5809,
                    5826, 5834, 5840, 5846, 5847, 5848};
            Integer[] testzB2 = new Integer[]{4026, 4029, 4035, 4036, 4037, 4038, 4040, 4041, 4043, 4045,
                    4047, 4048, 4050, 4051, 4054, 4062, 4063, 4066, 4073, 4075, 4080, 4081, 4092, 4094,
                    4101, 4121, 4126, 4127, 4131, 4136, 4142, 4143, 4147, 4148, 4154, 4156, 4162, 4164,
                    4167, 4170, 4171, 4175, 4179, 4184, 4188, 4189, 4195, 4198, 4203, 4205, 4210, 4215,
                    4221, 4222, 4227, 4231, 4232, 4236, 4237, 4240, 4244, 4246, 4247, 4250, 4252, 4253,
                    4254, 4259, 4263, 4264, 4269, 4271, 4274, 4279, 4286, 4287, 4291, 4293, 4295, 4308,
                    4310, 4325, 4326, 4328, 4330, 4331, 4333, 4343, 4348, 4374, 4379, 4381, 4382, 4400,
                    4401, 4406, 4409, 4414, 4425, 4430};
            Integer[] testzC1 = new Integer[]{124, 130, 131, 135, 141, 145, 147, 148, 149, 151, 156, 157,
                    161, 162, 193, 197, 205, 213, 218, 221, 222, 223, 228, 244, 247, 255, 257, 289, 294,
                    295, 298, 301, 305, 312, 315, 321, 325, 327, 331, 334, 343, 344, 354, 356, 361, 364,
                    366, 373, 386, 389, 390, 394, 398, 399, 402, 403, 404, 429, 437, 441, 448, 457, 458,
                    464, 474, 481, 485, 486, 495, 499, 500, 502, 505, 509, 511, 512, 513, 522, 525, 529,
                    544, 555, 556, 559, 561, 569, 570, 573, 576, 585, 591, 596, 605, 609, 612, 620, 622,
                    627, 652, 659};
            Integer[] testzC2 = new Integer[]{917, 921, 922, 931, 951, 952, 955, 971, 979, 995, 996, 998,
                    1001, 1008, 1020, 1025, 1039, 1052, 1065, 1067, 1069, 1091, 1110, 1122, 1124, 1126,
                    1132, 1136, 1138, 1154, 1171, 1175, 1176, 1178, 1188, 1200, 1214, 1221, 1222, 1226,
                    1230, 1243, 1244, 1264, 1274, 1294, 1305, 1315, 1318, 1319, 1322, 1329, 1345, 1367,
                    1385, 1395, 1397, 1407, 1428, 1431, 1438, 1466, 1478, 1483, 1489, 1512, 1515, 1517,
                    1525, 1532, 1535, 1545, 1555, 1559, 1566, 1608, 1609, 1626, 1638, 1653, 1663, 1682,
                    1689, 1690, 1708, 1713, 1718, 1723, 1738, 1739, 1741, 1745, 1749, 1756, 1757, 1759,
                    1780, 1787, 1810, 1811};

            // addAll copies the wrapped arrays into the mutable lists, so the later in-place
            // shuffle works on these lists.
            a1Ids.addAll(Arrays.asList(testzA1));
            a2Ids.addAll(Arrays.asList(testzA2));
            b1Ids.addAll(Arrays.asList(testzB1));
            b2Ids.addAll(Arrays.asList(testzB2));
            c1Ids.addAll(Arrays.asList(testzC1));
            c2Ids.addAll(Arrays.asList(testzC2));
        }

        com.crashlytics.android.a_2.a("listA1.size: ", a1Ids.size());
        com.crashlytics.android.a_2.a("listA2.size: ", a2Ids.size());
        com.crashlytics.android.a_2.a("listB1.size: ", b1Ids.size());
        com.crashlytics.android.a_2.a("listB2.size: ", b2Ids.size());
        com.crashlytics.android.a_2.a("listC1.size: ", c1Ids.size());
        com.crashlytics.android.a_2.a("listC2.size: ", c2Ids.size());
    }

    // Записываем один тест во все три таблицы
    private void insertTest(SQLiteDatabase db, ArrayList<Integer> testQuestionIds, String languageLevel) {
        int price = priceForLevel(languageLevel);
        // Only the very first test written across all levels is open. That is the first A1 test,
        // unless A1 produced no full group.
        int isOpen = (currentTestId == 0) ? 1 : 0;

        ContentValues testCv = new ContentValues();
        // The same explicit _id goes into all three tables, so the rows for one test share a key.
        testCv.put("_id", currentTestId);
        testCv.put("test_language_level", languageLevel);
        testCv.put("test_price", price);
        testCv.put("test_is_open", isOpen);

        // Question columns are numbered from 0. With 25 questions they run from test_question_0 to
        // test_question_24, so each table needs at least questionsPerTest such columns.
        for (int k = 0; k < testQuestionIds.size(); k++) {
            testCv.put("test_question_" + k, testQuestionIds.get(k));
        }

        // The three tables receive identical rows; only the table they are stored in differs.
        db.insert("tests_meaning", null, testCv);
        db.insert("tests_context", null, testCv);
        db.insert("tests_sentence", null, testCv);
    }

    // Сохраняем набор ID в виде тестов в БД
    private void saveTests(ArrayList<Integer> ids, String languageLevel) {
        // Each call opens and closes tests.db on its own; the shared state between calls is only
        // currentTestId.
        DatabaseHelper dbHelper = new DatabaseHelper(context, "tests.db", 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Разбиваем на чанки по questionsPerTest (неполный остаток не сохраняется)
        ArrayList<ArrayList<Integer>> chunks = new ArrayList<>();
        // This assumes questionsPerTest is positive, since it is the loop step. For example, 130
        // ids with 25 per test give chunks starting at 0, 25, 50, 75 and 100; 125 + 25 exceeds
        // 130, so 5 tests are saved and 5 ids are dropped.
        for (int i = 0; i + questionsPerTest <= ids.size(); i += questionsPerTest) {
            chunks.add(new ArrayList<Integer>(ids.subList(i, i + questionsPerTest)));
        }

        for (ArrayList<Integer> chunk : chunks) {
            insertTest(db, chunk, languageLevel);
            // The counter advances after each insert and carries over between levels, so test ids
            // stay unique across all six calls.
            currentTestId++;
        }

        dbHelper.close();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Читаем количество вопросов в тесте
        questionsPerTest = TestRecord.getQuestionTotal();

        // Загружаем ID слов из БД и классифицируем
        loadWordIds();

        // Выбираем случайные подмножества
        a1Ids = pickRandomSubset(a1Ids, a1SampleSize, questionsPerTest);
        a2Ids = pickRandomSubset(a2Ids, a2SampleSize, questionsPerTest);
        b1Ids = pickRandomSubset(b1Ids, b1SampleSize, questionsPerTest);
        b2Ids = pickRandomSubset(b2Ids, b2SampleSize, questionsPerTest);
        c1Ids = pickRandomSubset(c1Ids, c1SampleSize, questionsPerTest);
        c2Ids = pickRandomSubset(c2Ids, c2SampleSize, questionsPerTest);

        // Сохраняем в БД
        saveTests(a1Ids, "A1");
        saveTests(a2Ids, "A2");
        saveTests(b1Ids, "B1");
        saveTests(b2Ids, "B2");
        saveTests(c1Ids, "C1");
        saveTests(c2Ids, "C2");

        // The task produces no result; its only effect is the rows written to tests.db.
        return null;
    }
}

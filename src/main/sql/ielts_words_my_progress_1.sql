-- Turned into the asset ielts_words_my_progress_1.db by build-res.sh (sqlite3). PRAGMA user_version stays 0: the app opens every asset at version 1.
-- Progress of the user's own words, one row per word of ielts_words_my.
CREATE TABLE ielts_words_my_progress (
  _id INTEGER PRIMARY KEY,
  is_learning INTEGER DEFAULT 1,
  repeat_calc INTEGER DEFAULT 0,
  first_repeat_date INTEGER DEFAULT 0,
  next_repeat_date INTEGER DEFAULT 0
);

-- Turned into the asset ielts_words_progress.db by build-res.sh (sqlite3). PRAGMA user_version stays 0: the app opens every asset at version 1.
-- One row per word of ielts_words: learning, not yet repeated. Dates are epoch milliseconds.
CREATE TABLE ielts_words_progress (
  _id INTEGER PRIMARY KEY,
  is_learning INTEGER DEFAULT 1,
  repeat_calc INTEGER DEFAULT 0,
  first_repeat_date INTEGER DEFAULT 0,
  next_repeat_date INTEGER DEFAULT 0
);
WITH RECURSIVE ids(n) AS (SELECT 0 UNION ALL SELECT n + 1 FROM ids WHERE n < 149)
INSERT INTO ielts_words_progress (_id) SELECT n FROM ids;

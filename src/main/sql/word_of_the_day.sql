-- Turned into the asset word_of_the_day.db by build-res.sh (sqlite3). PRAGMA user_version stays 0: the app opens every asset at version 1.
-- One word id of ielts_words a day: word_line is the day's 12:00 UTC in epoch milliseconds, so the
-- ±12 hours the screens look around now find that day, from 2024-01-01 (1704110400000) to the end
-- of 2035, going through the words in turn.
CREATE TABLE word_of_the_day (_id INTEGER, word_line INTEGER);
WITH RECURSIVE days(n) AS (SELECT 0 UNION ALL SELECT n + 1 FROM days WHERE n < 4382)
INSERT INTO word_of_the_day SELECT n % 150, 1704110400000 + n * 86400000 FROM days;

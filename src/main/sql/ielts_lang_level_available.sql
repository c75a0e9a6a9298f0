-- Turned into the asset ielts_lang_level_available.db by build-res.sh (sqlite3). PRAGMA user_version stays 0: the app opens every asset at version 1.
CREATE TABLE ielts_lang_level_available (_id INTEGER PRIMARY KEY, meaning_tests_lang_level_available TEXT, context_tests_lang_level_available TEXT);
INSERT INTO ielts_lang_level_available VALUES (0, 'B2', 'B2');

-- Turned into the asset ielts_rewarded_bonuses_1.db by build-res.sh (sqlite3). PRAGMA user_version stays 0: the app opens every asset at version 1.
CREATE TABLE rewarded_bonuses (_id INTEGER PRIMARY KEY, unlock_hint_skipped INTEGER DEFAULT 0);
INSERT INTO rewarded_bonuses (_id) VALUES (0);

-- Turned into the asset ielts_purchases.db by build-res.sh (sqlite3). PRAGMA user_version stays 0: the app opens every asset at version 1.
-- Row 0 holds the saved purchases; empty means none.
CREATE TABLE purchases (_id INTEGER PRIMARY KEY, purchase_premium TEXT, purchase_premium_promo TEXT);
INSERT INTO purchases VALUES (0, '', '');

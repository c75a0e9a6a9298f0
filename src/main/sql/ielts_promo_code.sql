-- Turned into the asset ielts_promo_code.db by build-res.sh (sqlite3). PRAGMA user_version stays 0: the app opens every asset at version 1.
-- The valid promo codes: none ship.
CREATE TABLE ielts_promo_code (promo_code TEXT);

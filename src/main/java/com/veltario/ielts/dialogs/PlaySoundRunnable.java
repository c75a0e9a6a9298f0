/*
 * Plays the rating dialog's loaded popup tone; RateAppDialog posts it 100 ms after its views are
 * bound.
 */
package com.veltario.ielts.dialogs;

/**
 * Plays rating sound.
 */
class PlaySoundRunnable implements Runnable {
    final RateAppDialog rateDialog;

    PlaySoundRunnable(RateAppDialog rateDialog) {
        this.rateDialog = rateDialog;
    }

    @Override
    public void run() {
        rateDialog.playSound(rateDialog.soundId);
    }
}

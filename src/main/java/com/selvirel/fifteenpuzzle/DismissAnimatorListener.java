/*
 * Ends the cancel exit animation of a GameOverDialog. When that animation finishes it dismisses
 * the dialog and clears the layout's animation, without calling the dialog's GameOverListener.
 */
package com.selvirel.fifteenpuzzle;

import android.animation.Animator;

final class DismissAnimatorListener implements Animator.AnimatorListener {

        final GameOverDialog gameOverDialog;

        DismissAnimatorListener(GameOverDialog gameOverDialog) {
            this.gameOverDialog = gameOverDialog;
        }

        public final void onAnimationStart(Animator animator) {
        }

        public final void onAnimationEnd(Animator animator) {
            gameOverDialog.dialog.dismiss();
            gameOverDialog.mainLayout.clearAnimation();
        }

        public final void onAnimationCancel(Animator animator) {

        }

        public final void onAnimationRepeat(Animator animator) {

        }
    }

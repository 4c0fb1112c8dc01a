/*
 * Builds an animated dialog from dialog_game_over and wires up its buttons. show() spins the main
 * layout in while scaling it up and fading it in over 600 ms. The cancel, ok and neutral buttons
 * spin it back out, and the dialog is dismissed only when that animation ends. Every dismissal
 * runs resetView, which returns the layout to zero scale and alpha. The ok and neutral buttons
 * then report to listener, while the cancel image and the Builder's cancel button report nothing.
 * Builder fills in the texts and buttons before show().
 */
package com.selvirel.fifteenpuzzle;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class GameOverDialog {
 
    /**
     * Optional. The ok and neutral exit animations call it only when it is non-null, and only
     * after the dialog has been dismissed.
     */
    public GameOverListener listener;
    private int count = 0;
 
    public Dialog dialog;
    private Context context;
 
    // Views
    private ImageView faceView;
    /**
     * Package-private so DismissAnimatorListener can clear its animation.
     */
    RelativeLayout mainLayout;
 
    public GameOverDialog(Context context) {
        this.context = context;
        this.dialog = new Dialog(this.context);
 
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_game_over);
 
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
 
        ImageView btnCacncel = (ImageView) dialog.findViewById(R.id.btnCacncel);
        faceView = (ImageView) dialog.findViewById(R.id.ratingFace);
        mainLayout = (RelativeLayout) dialog.findViewById(R.id.main);
 
        // Runs on every dismissal, including the Builder's cancel button, which skips the exit
        // animation.
        dialog.setOnDismissListener(dialogInterface -> resetView(dialogInterface));
 
        btnCacncel.setOnClickListener(view -> animateOutCancel(view));
 
        dialog.findViewById(R.id.ok)
                .setOnClickListener(view -> animateOutPrimary(view));
 
        dialog.findViewById(R.id.neutral)
                .setOnClickListener(view -> animateOutSecondary(view));
    }
 
    /**
     * rotation() animates to an absolute angle. Resetting to 0 here makes the next show() turn
     * from 0 to 1800 degrees, five full turns, instead of starting from the -1800 left by an exit
     * animation.
     */
    private void resetView(DialogInterface dialogInterface) {
        mainLayout.setRotation(0);
        mainLayout.setAlpha(0);
        mainLayout.setScaleY(0);
        mainLayout.setScaleX(0);
 
        mainLayout.clearAnimation();
    }
 
/**
 * Exit for the neutral button: going from the 1800 left by show() to -1800 is ten turns while
 * shrinking and fading. When it ends it dismisses the dialog and then calls onSecondaryAction.
 */
private void animateOutSecondary(View view) {
    mainLayout.animate()
            .scaleY(0)
            .scaleX(0)
            .alpha(0)
            .rotation(-1800)
            .setDuration(600)
            .setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
 
                }
 
                @Override
                public void onAnimationEnd(Animator animator) {
                    dialog.dismiss();

                    mainLayout.clearAnimation();

                    if (listener != null) {
                        listener.onSecondaryAction();
                    }
                }
 
                @Override
                public void onAnimationCancel(Animator animator) {
 
                }
 
                @Override
                public void onAnimationRepeat(Animator animator) {
 
                }
            })
            .start();
}
 
    /**
     * Exit for the cancel image. DismissAnimatorListener dismisses the dialog at the end, and no
     * listener callback follows.
     */
    private void animateOutCancel(View view) {
        mainLayout.animate()
                .scaleY(0)
                .scaleX(0)
                .alpha(0)
                .rotation(-1800)
                .setDuration(600)
                .setListener(new DismissAnimatorListener(GameOverDialog.this))
                .start();
    }
 
    /**
     * Same exit as animateOutSecondary, but it ends in onPrimaryAction.
     */
    private void animateOutPrimary(View view) {
        mainLayout.animate()
                .scaleY(0)
                .scaleX(0)
                .alpha(0)
                .rotation(-1800)
                .setDuration(600)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
 
                    }
 
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        dialog.dismiss();

                        mainLayout.clearAnimation();

                        if (listener != null) {
                            listener.onPrimaryAction();
                        }
                    }
 
                    @Override
                    public void onAnimationCancel(Animator animator) {
 
                    }
 
                    @Override
                    public void onAnimationRepeat(Animator animator) {
 
                    }
                })
                .start();
    }
 
    /**
     * The dialog is shown first, then the layout animates to full scale and alpha from whatever
     * state it holds. After a dismissal, that is the zero state set by resetView. The face image
     * is set again on every call.
     */
    public final void show() {
        dialog.show();

        faceView.setImageResource(R.drawable.favorite);
        mainLayout.animate()
                .scaleY(1)
                .scaleX(1)
                .rotation(1800)
                .alpha(1)
                .setDuration(600)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
 
                    }
 
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        mainLayout.clearAnimation();
                    }
 
                    @Override
                    public void onAnimationCancel(Animator animator) {
 
                    }
 
                    @Override
                    public void onAnimationRepeat(Animator animator) {
 
                    }
                })
                .start();
    }
 
    public interface GameOverListener {
        void onPrimaryAction();

        void onSecondaryAction();
    }
 
    /**
     * Each setter looks up a view in the wrapped dialog's layout and returns this for chaining.
     * The finished GameOverDialog is read from the dialog field.
     */
    public static final class Builder {
        public final GameOverDialog dialog;

        public Builder(Context context) {
            this.dialog = new GameOverDialog(context);
        }
 
        public final GameOverDialog.Builder setTitle(int title) {
            ((TextView) this.dialog.dialog.findViewById(R.id.title)).setText(title);
            return this;
        }
 
        public final GameOverDialog.Builder setContent(CharSequence msg) {
            ((TextView) this.dialog.dialog.findViewById(R.id.content)).setText(msg);
            return this;
        }
 
        /**
         * Makes the ok button visible as well as setting its text.
         */
        public final GameOverDialog.Builder setOkText(int okText) {
            TextView okButton = (TextView) this.dialog.dialog.findViewById(R.id.ok);
            okButton.setVisibility(View.VISIBLE);
            okButton.setText(okText);
            return this;
        }
 
        /**
         * Writes the same content view as setContent, so whichever is called last wins.
         */
        public final GameOverDialog.Builder setMessage(int msg) {
            ((TextView) this.dialog.dialog.findViewById(R.id.content)).setText(msg);
            return this;
        }
 
        /**
         * This cancel button is separate from the btnCacncel image. It dismisses at once, with no
         * exit animation and no listener callback.
         */
        public final GameOverDialog.Builder showCancel() {
            TextView cancelButton = (TextView) this.dialog.dialog.findViewById(R.id.cancel);
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(android.R.string.cancel);
            cancelButton.setOnClickListener(view -> dismissDialog(view));
            return this;
        }
 
        private void dismissDialog(View view) {
            this.dialog.dialog.dismiss();
        }
    }
}

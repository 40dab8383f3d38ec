/*
 * Click handler for one of five star views in a rating dialog. Each instance carries its own kind
 * plus references to all five stars, the MainActivity and the dialog. On click it fills the stars
 * up to the chosen one and clears the rest, stores the rating on the MainActivity, and then passes
 * the dialog to sendFeedback. The rating is stored before sendFeedback is called, so it is already
 * set when that method runs.
 */
package com.bravolia.infosim.Activity;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import com.bravolia.infosim.R;

public final class StarRatingClickListener implements View.OnClickListener {

    /**
     * Zero-based star position; anything outside 0 to 4 throws a NullPointerException in onClick.
     */
    public final int kind;

    /**
     * Cast to MainActivity on every click; its rating field receives the chosen value.
     */
    public final Object activity;

    /**
     * The five star fields are cast to ImageView and must hold the stars in rating order, since
     * star1 through starN are filled for a rating of N.
     */
    public final Object star1;

    public final Object star2;

    public final Object star3;

    public final Object star4;

    public final Object star5;

    /**
     * Cast to android.app.Dialog and handed to sendFeedback unchanged.
     */
    public final Object dialog;

    @Override
    public final void onClick(View view) {
        // kind 0..4 stands for a rating of 1..5 stars
        int kind = this.kind;
        if (kind != 0) {
            if (kind != 1) {
                if (kind != 2) {
                    if (kind != 3) {
                        if (kind != 4) {
                            throw null;
                        }
                        ((ImageView) star1).setImageResource(R.drawable.star_filled_icon);
                        ((ImageView) star2).setImageResource(R.drawable.star_filled_icon);
                        ((ImageView) star3).setImageResource(R.drawable.star_filled_icon);
                        ((ImageView) star4).setImageResource(R.drawable.star_filled_icon);
                        ((ImageView) star5).setImageResource(R.drawable.star_filled_icon);
                        // For example, kind 4 fills all five stars and stores 5, while kind 3
                        // leaves star5 bordered and stores 4.
                        MainActivity mainActivity = (MainActivity) activity;
                        mainActivity.rating = 5;
                        mainActivity.sendFeedback((Dialog) dialog);
                        return;
                    }
                    ((ImageView) star1).setImageResource(R.drawable.star_filled_icon);
                    ((ImageView) star2).setImageResource(R.drawable.star_filled_icon);
                    ((ImageView) star3).setImageResource(R.drawable.star_filled_icon);
                    ((ImageView) star4).setImageResource(R.drawable.star_filled_icon);
                    ((ImageView) star5).setImageResource(R.drawable.star_bordered_icon);
                    MainActivity mainActivity = (MainActivity) activity;
                    mainActivity.rating = 4;
                    mainActivity.sendFeedback((Dialog) dialog);
                    return;
                }
                ((ImageView) star1).setImageResource(R.drawable.star_filled_icon);
                ((ImageView) star2).setImageResource(R.drawable.star_filled_icon);
                ((ImageView) star3).setImageResource(R.drawable.star_filled_icon);
                ((ImageView) star4).setImageResource(R.drawable.star_bordered_icon);
                ((ImageView) star5).setImageResource(R.drawable.star_bordered_icon);
                MainActivity mainActivity = (MainActivity) activity;
                mainActivity.rating = 3;
                mainActivity.sendFeedback((Dialog) dialog);
                return;
            }
            ((ImageView) star1).setImageResource(R.drawable.star_filled_icon);
            ((ImageView) star2).setImageResource(R.drawable.star_filled_icon);
            ((ImageView) star3).setImageResource(R.drawable.star_bordered_icon);
            ((ImageView) star4).setImageResource(R.drawable.star_bordered_icon);
            ((ImageView) star5).setImageResource(R.drawable.star_bordered_icon);
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.rating = 2;
            mainActivity.sendFeedback((Dialog) dialog);
            return;
        }
        ((ImageView) star1).setImageResource(R.drawable.star_filled_icon);
        ((ImageView) star2).setImageResource(R.drawable.star_bordered_icon);
        ((ImageView) star3).setImageResource(R.drawable.star_bordered_icon);
        ((ImageView) star4).setImageResource(R.drawable.star_bordered_icon);
        ((ImageView) star5).setImageResource(R.drawable.star_bordered_icon);
        MainActivity mainActivity = (MainActivity) activity;
        mainActivity.rating = 1;
        mainActivity.sendFeedback((Dialog) dialog);
    }

    public StarRatingClickListener(int kind, Object activity, Object star1, Object star2, Object star3,
            Object star4, Object star5, Object dialog) {
        // Each branch calls setImageResource on all five stars and writes to the activity, so
        // those six references must be non-null for every kind.
        this.kind = kind;
        this.activity = activity;
        this.star1 = star1;
        this.star2 = star2;
        this.star3 = star3;
        this.star4 = star4;
        this.star5 = star5;
        this.dialog = dialog;
    }
}

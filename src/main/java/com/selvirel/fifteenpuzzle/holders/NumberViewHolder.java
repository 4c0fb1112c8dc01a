/*
 * Holds the button and title view of one level item so the adapter can bind them without repeating
 * findViewById lookups.
 */
package com.selvirel.fifteenpuzzle.holders;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvirel.fifteenpuzzle.R;

public final class NumberViewHolder extends RecyclerView.ViewHolder {
    public final Button numberButton;
    public final TextView titleView;


    public NumberViewHolder(View rootView) {
        super(rootView);

        this.numberButton = rootView.findViewById(R.id.number_icon);
        this.titleView = rootView.findViewById(R.id.textView);

    }
}

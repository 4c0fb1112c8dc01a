/*
 * Binds a list of Tile levels to RecyclerView rows. Each row is inflated from item_level_select
 * into a NumberViewHolder whose button shows the level's board size, with its title beside it. The
 * button is enabled only for unlocked levels, and a click hands that row's Tile to the
 * LevelSelectedListener given to the constructor. The list is kept by reference, so the row count
 * follows its current size.
 */
package com.selvirel.fifteenpuzzle.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selvirel.fifteenpuzzle.model2.Tile;
import com.selvirel.fifteenpuzzle.R;
import com.selvirel.fifteenpuzzle.holders.NumberViewHolder;

import java.util.List;

public final class LevelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<Tile> levels;
    private final LevelSelectedListener listener;
    private void onLevelClick(Tile tile, View view) {
        listener.onLevelSelected(tile);
    }

    public interface LevelSelectedListener {
        void onLevelSelected(Tile tile);
    }

    public LevelAdapter(Context context, List<Tile> levels, LevelSelectedListener l) {
        this.listener = l;
        this.context = context;
        this.levels = levels;
        TypedArray ta = context.getResources().obtainTypedArray(R.array.rainbow);
        int[] colorIds = new int[ta.length()];
        for(int i = 0; i < ta.length(); i++) colorIds[i] = ta.getColor(i,0);
        ta.recycle();

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NumberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_level_select, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        // The cast holds because onCreateViewHolder creates nothing but NumberViewHolder.
        NumberViewHolder holder = ((NumberViewHolder) vh);
        Tile tile = levels.get(position);
        holder.numberButton.setEnabled(tile.unlocked);
        // Set on every bind, so a recycled holder reports the Tile at its current position and not
        // the one it showed before.
        holder.numberButton.setOnClickListener(view -> onLevelClick(tile, view));
        holder.numberButton.setText(String.valueOf(tile.boardSize));
        holder.titleView.setText(tile.titleId);

    }

    @Override
    public int getItemCount() {
        return this.levels.size();
    }

}

/*
 * Binds a list of countries to card rows, each showing a flag and long name, and reports taps
 * through OnItemSelected. The list is held by reference, so the owner edits it and then notifies
 * the adapter. The two colors are applied once per row view, when its holder is built.
 */
package com.welveto.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.welveto.model.Country;

import free.vpn.turbo.telegram.R;

import java.util.List;

public class ListCountryAdapter extends RecyclerView.Adapter<ListCountryAdapter.RecyclerViewHolder> {

    private List<Country> data;
    private OnItemSelected callback;
    public int backgroundColor;
    public int textColor;

    /**
     * Keeps the given list itself, not a copy, so getItemCount and binding read whatever the
     * caller has put in it.
     */
    public ListCountryAdapter(List<Country> data, OnItemSelected callback, int backgroundColor, int textColor) {
        this.data = data;
        this.callback = callback;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_country, parent, false);
        return new RecyclerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        Country country = data.get(position);
        holder.ivFlag.setImageDrawable(country.getFlag(holder.item.getContext()));
        holder.tvCountry.setText(country.getCountryLong());
        // The listener is set again on every bind so a recycled row reports the country it now
        // shows, not the one it showed before.
        holder.item.setOnClickListener(v -> callback.onSelect(country));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        CardView item;
        ImageView ivFlag;
        TextView tvCountry;

        public RecyclerViewHolder(View v) {
            super(v);
            // The root of item_list_country must be a CardView or this cast throws.
            item = (CardView) v;
            ivFlag = v.findViewById(R.id.iv_flag);
            tvCountry = v.findViewById(R.id.tv_country);
            // Reads the outer adapter's colors at creation, so changing backgroundColor or
            // textColor later only affects rows created afterwards.
            item.setCardBackgroundColor(backgroundColor);
            tvCountry.setTextColor(textColor);

        }
    }

    public interface OnItemSelected {
        void onSelect(Country country);
    }
}

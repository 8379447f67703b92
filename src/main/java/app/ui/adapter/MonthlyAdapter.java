/*
 * Binds one PrayerLabels row per day, as a date and five time texts, and shades each row by its
 * background color. A row gets the lighter colorTransparent20 background when it is at
 * selectedPosition or when its one-based number is in highlightedDays. All other rows get
 * colorBlack. Callers change rows, highlightedDays or selectedPosition directly, and the adapter
 * must then be notified for the change to show.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.data.PrayerLabels;

import java.util.ArrayList;

import sj.adhan.app.R;

public class MonthlyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<PrayerLabels> rows = new ArrayList<>();
    /**
     * Holds one-based day numbers: the row at position 0 matches the value 1.
     */
    public ArrayList<Integer> highlightedDays = new ArrayList<>();
    /**
     * Zero-based row index; it starts at 0, so the first row is shaded until it is changed.
     */
    public int selectedPosition = 0;

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MonthlyViewHolder holder = (MonthlyViewHolder) viewHolder;
        holder.dateView.setText(rows.get(position).date);
        holder.fajrView.setText(rows.get(position).fajr);
        holder.dhuhrView.setText(rows.get(position).dhuhr);
        holder.asrView.setText(rows.get(position).asr);
        holder.maghribView.setText(rows.get(position).maghrib);
        holder.ishaView.setText(rows.get(position).isha);
        // A background is set on every bind, because recycled holders keep the color of their
        // previous row. Example: with selectedPosition 2 and highlightedDays [5], positions 2 and
        // 4 get colorTransparent20 and position 3 gets colorBlack.
        if (selectedPosition != position) {
            if (highlightedDays.contains(position + 1)) {
                holder.layout.setBackgroundResource(R.color.colorTransparent20);
            } else {
                holder.layout.setBackgroundResource(R.color.colorBlack);
            }
        } else {
            holder.layout.setBackgroundResource(R.color.colorTransparent20);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MonthlyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.model_monthly, viewGroup, false));
    }

    public static class MonthlyViewHolder extends RecyclerView.ViewHolder {
        public TextView dateView;
        public TextView fajrView;
        public TextView dhuhrView;
        public TextView asrView;
        public TextView maghribView;
        public TextView ishaView;
        public LinearLayout layout;

        public MonthlyViewHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.textDate);
            fajrView = itemView.findViewById(R.id.textFajr);
            dhuhrView = itemView.findViewById(R.id.textDhuhr);
            asrView = itemView.findViewById(R.id.textAsr);
            maghribView = itemView.findViewById(R.id.textMaghrib);
            ishaView = itemView.findViewById(R.id.textIsha);
            // onBindViewHolder sets its background on this view, not on the whole item view.
            layout = itemView.findViewById(R.id.layoutMonthly);
        }
    }
}

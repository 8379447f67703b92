/*
 * Lists TimesItem entries as a name, a time and an icon taken from each item's icon field. It has
 * no click handling.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.data.TimesItem;

import java.util.ArrayList;

import sj.adhan.app.R;

public class TimesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<TimesItem> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TimesViewHolder holder = (TimesViewHolder) viewHolder;
        // Positions 0 and 7 hide the icon and all others show it. The else branch is needed
        // because recycled holders would otherwise keep the hidden state. The icon resource is
        // still set on hidden rows.
        if (position == 0 || position == 7) {
            holder.notificationIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.notificationIcon.setVisibility(View.VISIBLE);
        }
        holder.nameView.setText(items.get(position).name);
        holder.timeView.setText(items.get(position).time);
        holder.notificationIcon.setImageResource(items.get(position).icon);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new TimesViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.model_times, viewGroup, false));
    }

    public static class TimesViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView timeView;
        public ImageView notificationIcon;

        public TimesViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.textPrayerName);
            timeView = itemView.findViewById(R.id.textPrayerTime);
            notificationIcon = itemView.findViewById(R.id.imageNotification);
        }
    }
}

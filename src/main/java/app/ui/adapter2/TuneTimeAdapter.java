/*
 * Lists adjustable prayer times. Each row's name comes from R.array.tune_times, and its minutes
 * come from the times list at the same position. A tap passes that row's minute value and position
 * to the shared static clickListener, with the minutes given first.
 */
package app.ui.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.prayer.PrayerUtils;

import java.util.ArrayList;

import sj.adhan.app.R;

public class TuneTimeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static OnTuneTimeClickListener clickListener;
    /**
     * These are minute values, in the same order as R.array.tune_times, and the row count follows
     * this list.
     */
    public ArrayList<Integer> times = new ArrayList<>();
    public Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.model_tune_time, parent, false);
        return new TuneTimeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TuneTimeViewHolder tuneTimeViewHolder = (TuneTimeViewHolder) holder;
        tuneTimeViewHolder.timeView.setText
                (PrayerUtils.getStringArray(context, R.array.tune_times)[position]);
        // Builds text such as "5, " followed by the localized minute word when times holds 5.
        tuneTimeViewHolder.minuteView.setText(String.valueOf(times.get(position))
                .concat(", ".concat(context.getResources()
                        .getString(R.string.minute))));
    }

    @Override
    public int getItemCount() {
        return times.size();
    }

    public class TuneTimeViewHolder extends RecyclerView.ViewHolder {

        public TextView timeView;
        public TextView minuteView;

        public TuneTimeViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.textPrayerTime);
            minuteView = itemView.findViewById(R.id.textMinute);

            itemView.setOnClickListener(view ->
                    clickListener.onItemClick(times.get(getAdapterPosition()), getAdapterPosition()));
        }
    }

    public interface OnTuneTimeClickListener {
        void onItemClick(int time, int position);
    }
}

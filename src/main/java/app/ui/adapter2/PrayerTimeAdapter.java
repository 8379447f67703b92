/*
 * Lists one row per entry in selections. Each row shows a status icon for that notification
 * choice, the prayer name taken from R.array.namaz at the same position, and a text label for the
 * choice. A tap sends the row position and its current choice to the shared static clickListener.
 * Because the position also indexes R.array.namaz, selections must not hold more entries than that
 * array.
 */
package app.ui.adapter2;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.prayer.PrayerUtils;

import java.util.ArrayList;

import sj.adhan.app.R;

public class PrayerTimeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static OnPrayerTimeClickListener clickListener;
    public Context context;
    /**
     * Each entry is a notification choice code, in the same order as the prayer names.
     */
    public ArrayList<Integer> selections = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.model_prayer_time, parent, false);
        return new PrayerTimeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PrayerTimeViewHolder prayerTimeViewHolder = (PrayerTimeViewHolder) holder;
        prayerTimeViewHolder.notificationImage.setImageResource(PrayerUtils.getStatusIconRes(selections.get(position)));
        prayerTimeViewHolder.prayerName.setText(PrayerUtils.getStringArray(context,R.array.namaz)[position]);
        prayerTimeViewHolder.adhanName.setText(activeNotification(context, selections.get(position)));
    }

    @Override
    public int getItemCount() {
        return selections.size();
    }

    public class PrayerTimeViewHolder extends RecyclerView.ViewHolder {

        public ImageView notificationImage;
        public TextView prayerName;
        public TextView adhanName;

        public PrayerTimeViewHolder(View itemView) {
            super(itemView);
            notificationImage = itemView.findViewById(R.id.imageNotification);
            prayerName = itemView.findViewById(R.id.textPrayerName);
            adhanName = itemView.findViewById(R.id.textAdhan);

            itemView.setOnClickListener(v ->
                    clickListener.onItemClick(getAdapterPosition(), selections.get(getAdapterPosition())));
        }
    }

    public interface OnPrayerTimeClickListener {
        void onItemClick(int position, int v);
    }

    /**
     * Turns a choice code into its label: 0 none, 1 silent, 2 default, 3 and 4 signal, and 5 to 8
     * adhan. For example, code 6 gives the adhan string. Any other code returns an empty string.
     */
    private String activeNotification(Context context, int current) {
        String name = "";
        Resources resource = context.getResources();
        switch (current) {
            case 0:
                name = resource.getString(R.string.notification_none);
                break;
            case 1:
                name = resource.getString(R.string.notification_silent);
                break;
            case 2:
                name = resource.getString(R.string.notification_default);
                break;
            case 3:
            case 4:
                name = resource.getString(R.string.notification_signal);
                break;
            case 5:
            case 6:
            case 7:
            case 8:
                name = resource.getString(R.string.adhan);
                break;
        }
        return name;
    }
}

/*
 * Lists the notification choices for one prayer. Each row's position is its choice code, which
 * picks the status icon, and the title comes from labels. The row at selectedIndex shows a check.
 * Tapping a row or its play button passes the position to the static clickListener, cast to
 * NotificationChangeListener.
 */
package app.ui.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.prayer.PrayerUtils;

import app.ui.alarm.NotificationChangeListener;

import sj.adhan.app.R;

public class TimeNotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static OnTimeNotificationClickListener clickListener;
    public int selectedIndex;
    public String[] labels;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.model_time_notification, parent, false);
        return new TimeNotificationViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TimeNotificationViewHolder timeNotificationViewHolder = (TimeNotificationViewHolder) holder;
        // Visibility is set in both branches because rows are recycled. INVISIBLE keeps the icon's
        // space, so row layouts stay aligned.
        if (selectedIndex == position) {
            timeNotificationViewHolder.checkImage.setVisibility(View.VISIBLE);
        } else {
            timeNotificationViewHolder.checkImage.setVisibility(View.INVISIBLE);
        }
        // Choices 0 and 1 get no preview button, and every other choice shows one.
        if (position == 0 || position == 1) {
            timeNotificationViewHolder.playButton.setVisibility(View.INVISIBLE);
        } else {
            timeNotificationViewHolder.playButton.setVisibility(View.VISIBLE);
        }
        timeNotificationViewHolder.notificationImage.setImageResource(PrayerUtils.getStatusIconRes(position));
        timeNotificationViewHolder.titleView.setText(labels[position]);
    }

    @Override
    public int getItemCount() {
        return labels.length;
    }

    /**
     * Static nested class, so it reaches only the static clickListener and not the adapter's own
     * fields.
     */
    public static class TimeNotificationViewHolder extends RecyclerView.ViewHolder {

        public ImageView notificationImage;
        public TextView titleView;
        public ImageView checkImage;
        public ImageButton playButton;

        public TimeNotificationViewHolder(View itemView) {
            super(itemView);
            notificationImage = itemView.findViewById(R.id.imageNotification);
            titleView = itemView.findViewById(R.id.textNotification);
            checkImage = itemView.findViewById(R.id.imageCheck);
            playButton = itemView.findViewById(R.id.buttonPlay);

            // The listener interface declares no methods, so the click calls go through the
            // concrete NotificationChangeListener type, and clickListener must hold one.
            playButton.setOnClickListener(v ->
                    ((NotificationChangeListener) clickListener).onPlayClicked(getAdapterPosition()));
            itemView.setOnClickListener(v ->
                    ((NotificationChangeListener) clickListener).onNotificationSelected(getAdapterPosition()));
        }
    }

    public interface OnTimeNotificationClickListener {
    }
}

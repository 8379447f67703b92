/*
 * Lists PrayerParams entries as a name, a time and a notification-status icon, alternating between
 * two row styles. Even rows are plain, with a medium font at size 15 and a hidden icon. Odd rows
 * use the bg_time background, a bold font at size 18 and a visible icon. Tapping a row sends that
 * entry's prayerIndex, notificationType and name to a static listener shared by all instances. The
 * context field must be set before binding, since fonts are loaded from it.
 */
package app.ui.adapter;

import androidx.core.content.res.ResourcesCompat;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.data.PrayerParams;
import app.prayer.PrayerUtils;

import java.util.ArrayList;

import sj.adhan.app.R;

public class TimeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public ArrayList<PrayerParams> items = new ArrayList<>();
    /**
     * Static and shared by every TimeAdapter; it must be set before any tap, since onClick calls
     * it without a null check.
     */
    public static TimeClickListener listener;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TimeViewHolder holder = (TimeViewHolder) viewHolder;
        if (position % 2 == 0) {
            // The context field is passed to getFont here, so it must be set before binding.
            applyStyle(holder, R.color.colorTransparent, 15, ResourcesCompat.getFont(context, R.font.montserrat_medium), View.INVISIBLE);
        } else {
            // Odd rows use the bg_time drawable, size-18 bold text and a visible icon; the font is
            // fetched again on every bind.
            applyStyle(holder, R.drawable.bg_time, 18, ResourcesCompat.getFont(context, R.font.montserrat_bold), View.VISIBLE);
        }
        holder.nameView.setText(items.get(position).name);
        holder.timeView.setText(items.get(position).time);
        // The icon is set on even rows as well, even though they are invisible there, so a holder
        // that moves to an odd row is already correct.
        holder.notificationIcon.setImageResource(PrayerUtils.getStatusIconRes(items.get(position).notificationType));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new TimeViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.model_time, viewGroup, false));
    }

    /**
     * Declared as an inner, non-static class so that onClick can read the enclosing adapter's
     * items list.
     */
    public class TimeViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout layout;
        public TextView nameView;
        public TextView timeView;
        public ImageView notificationIcon;

        public TimeViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layoutTime);
            nameView = itemView.findViewById(R.id.textPrayerName);
            timeView = itemView.findViewById(R.id.textPrayerTime);
            notificationIcon = itemView.findViewById(R.id.imageNotification);
            itemView.setOnClickListener(this::onClick);
        }

        public void onClick(View view) {
            // Sends the prayer index, notification choice and name of the entry at this holder's
            // adapter position.
            listener.onTimeClick(items.get(getAdapterPosition()).prayerIndex, items.get(getAdapterPosition()).notificationType, items.get(getAdapterPosition()).name);
        }
    }

    /**
     * Gives the name and time the same typeface and size so they stay matched. With a single float
     * argument, setTextSize uses scaled pixels, so 15 and 18 are sp values.
     */
    public final void applyStyle(TimeViewHolder holder, int resId, float dimension, Typeface typeface, int visibility) {
        holder.nameView.setTypeface(typeface);
        holder.timeView.setTypeface(typeface);
        holder.nameView.setTextSize(dimension);
        holder.timeView.setTextSize(dimension);
        // resId may be a color or a drawable resource, since setBackgroundResource accepts either
        // kind.
        holder.layout.setBackgroundResource(resId);
        holder.notificationIcon.setVisibility(visibility);
    }

    public interface TimeClickListener {
        void onTimeClick(int prayerIndex, int notificationType, String name);
    }
}

/*
 * Binds PrayerLabels rows into the model_pdf_page row layout, one date and five time texts per
 * row, with stripes that alternate by position. It keeps no selection or highlight state. The only
 * styling that depends on the row is whether its position is even or odd.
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

public class PdfPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<PrayerLabels> rows = new ArrayList<>();

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PdfPageViewHolder holder = (PdfPageViewHolder) viewHolder;
        // Even positions (0, 2, 4) get colorTransparent50 and odd ones get colorTransparent. Both
        // branches set a color, so a recycled holder never keeps the stripe of its previous row.
        if (position % 2 == 0) {
            holder.layout.setBackgroundResource(R.color.colorTransparent50);
        } else {
            holder.layout.setBackgroundResource(R.color.colorTransparent);
        }
        holder.dateView.setText(rows.get(position).date);
        holder.fajrView.setText(rows.get(position).fajr);
        holder.dhuhrView.setText(rows.get(position).dhuhr);
        holder.asrView.setText(rows.get(position).asr);
        holder.maghribView.setText(rows.get(position).maghrib);
        holder.ishaView.setText(rows.get(position).isha);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new PdfPageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.model_pdf_page, viewGroup, false));
    }

    public static class PdfPageViewHolder extends RecyclerView.ViewHolder {
        public TextView dateView;
        public TextView fajrView;
        public TextView dhuhrView;
        public TextView asrView;
        public TextView maghribView;
        public TextView ishaView;
        public LinearLayout layout;

        public PdfPageViewHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.textDate);
            fajrView = itemView.findViewById(R.id.textFajr);
            dhuhrView = itemView.findViewById(R.id.textDhuhr);
            asrView = itemView.findViewById(R.id.textAsr);
            maghribView = itemView.findViewById(R.id.textMaghrib);
            ishaView = itemView.findViewById(R.id.textIsha);
            // Looks up layoutMonthly inside model_pdf_page, so that layout must define a view with
            // this id; otherwise layout stays null and binding throws.
            layout = itemView.findViewById(R.id.layoutMonthly);
        }
    }
}

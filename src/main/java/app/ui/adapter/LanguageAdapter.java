/*
 * Shows a list of IndexedLabel entries, each as a text label and an image whose resource id comes
 * from the entry's index field. Taps are reported by adapter position through a static listener
 * shared by every instance, so that listener must be set before any row can be tapped.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.data.IndexedLabel;

import java.util.ArrayList;

import sj.adhan.app.R;

public class LanguageAdapter extends RecyclerView.Adapter {
    /**
     * Static, so one listener serves all LanguageAdapter instances; if it is still null when a row
     * is tapped, the click throws NullPointerException.
     */
    public static LanguageClickListener selectedListener;
    public ArrayList<IndexedLabel> languages = new ArrayList<>();

    @Override
    public int getItemCount() {
        return languages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        LanguageViewHolder holder = (LanguageViewHolder) viewHolder;
        holder.languageName.setText(languages.get(position).label);
        // The index field goes straight to setImageResource, so it must hold a valid drawable
        // resource id for every entry.
        holder.flagImage.setImageResource(languages.get(position).index);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new LanguageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.model_language, viewGroup, false));
    }

    public static class LanguageViewHolder extends RecyclerView.ViewHolder {
        public TextView languageName;
        public ImageView flagImage;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            languageName = itemView.findViewById(R.id.textLanguage);
            flagImage = itemView.findViewById(R.id.imageFlag);
            // The click forwards this holder's adapter position, not the list entry itself.
            itemView.setOnClickListener(view -> selectedListener.onItemSelected(getAdapterPosition()));
        }
    }

    public interface LanguageClickListener {
        void onItemSelected(int index);
    }
}

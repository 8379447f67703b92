/*
 * Shows a list of convention names, with a check icon on the row at selectedIndex. A tap reports
 * the tapped row's position and name to the shared static clickListener. The conventions array
 * must be set before the list is laid out.
 */
package app.ui.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import sj.adhan.app.R;

public class ConventionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static OnConventionClickListener clickListener;
    /**
     * The row that shows the check starts at 1 until the caller changes it.
     */
    public int selectedIndex = 1;
    public String[] conventions;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.model_convention,
                parent, false);
        return new ConventionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ConventionViewHolder conventionViewHolder = (ConventionViewHolder) holder;
        // Both branches set the icon because rows are recycled, so a reused row must have an old
        // check cleared.
        if (selectedIndex == position) conventionViewHolder.checkButton
                .setImageResource(R.drawable.ic_check_on);
        else conventionViewHolder.checkButton.setImageDrawable(null);
        conventionViewHolder.nameView.setText(conventions[position]);
    }

    @Override
    public int getItemCount() {
        return conventions.length;
    }

    public class ConventionViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public ImageButton checkButton;

        public ConventionViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.textConvention);
            checkButton = itemView.findViewById(R.id.buttonChecked);

            // The position is read when the tap happens, so a row that has been reused reports its
            // current position.
            itemView.setOnClickListener(v ->
                    clickListener.onItemClick(getAdapterPosition(), conventions[getAdapterPosition()]));
        }
    }

    public interface OnConventionClickListener {
        void onItemClick(int position, String v);
    }
}

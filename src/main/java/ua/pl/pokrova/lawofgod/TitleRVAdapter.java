/*
 * RecyclerView adapter for law titles with a case-insensitive title filter. laws is the displayed
 * list and lawsFull the unfiltered one; both start as the constructor's list, and the filter only
 * ever replaces laws. Android's Filter computes the results away from the UI thread and then
 * publishes them, which swaps laws and redraws all rows. A row click reports the item's own number
 * through a listener held in a static field.
 */
package ua.pl.pokrova.lawofgod;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class TitleRVAdapter extends RecyclerView.Adapter<TitleRVAdapter.TitleViewHolder> implements Filterable {
    Filter exampleFilter;
    private List<LawData> laws;
    private List<LawData> lawsFull;
    /**
     * Static, so one listener is shared by every adapter instance and the last
     * setOnItemClickListener call wins.
     */
    private static ClickListener clickListener;

    @NonNull
    @Override
    public TitleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item, parent, false);
        return new TitleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TitleViewHolder holder, int position) {
        holder.bind(laws.get(position));
    }

    TitleRVAdapter(List<LawData> titles) {
        this.laws = titles;
        this.lawsFull = titles;
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView txtName;
        View card;

        TitleViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.textTitle);
            card = itemView.findViewById(R.id.cardView);
        }

        public void bind(final LawData currentItem) {
            txtName.setText(currentItem.getTitle());

            // The listener captures the bound item, so a filtered list still reports the correct
            // law number.
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(currentItem.getNumber());
                }
            });
        }
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        TitleRVAdapter.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(int number);
    }

    @Override
    public int getItemCount() {
        return laws.size();
    }

    @Override
    public Filter getFilter() {
        // Created on first use and reused afterwards.
        if (exampleFilter == null) {
            exampleFilter = new exampleFilter();
        }
        return exampleFilter;
    }

    private class exampleFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty query returns lawsFull itself, which restores the full list.
            if (constraint == null || constraint.length() <= 0) {
                results.count = lawsFull.size();
                results.values = lawsFull;
            } else {
                List<LawData> filterResultsData = new ArrayList<>();

                for (int i = 0; i < lawsFull.size(); i++) {
                    // Both sides are upper-cased, so "prayer" matches a title "Lord's Prayer";
                    // matches keep the order of lawsFull.
                    if (lawsFull.get(i).getTitle().toUpperCase().contains(constraint.toString().toUpperCase()))
                        filterResultsData.add(lawsFull.get(i));
                }

                results.count = filterResultsData.size();
                results.values = filterResultsData;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            laws = (List<LawData>) results.values;
            // The whole list is redrawn, because the new list may differ at any position.
            notifyDataSetChanged();
        }
    }
}

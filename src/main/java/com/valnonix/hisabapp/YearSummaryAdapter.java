/*
 * Binds a list of YearSummaryObject to year_summary_row views, one row per element in list order,
 * each showing the label and the total prefixed with "Rs.".
 */
package com.valnonix.hisabapp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Shows each YearSummaryObject as its label and total. The list is the caller's, so
 * notifyDataSetChanged after changing it.
 */
public class YearSummaryAdapter extends RecyclerView.Adapter<YearSummaryAdapter.MyViewHolder> {

    /**
     * Only the reference is held, so changes the caller makes show up after a notify call.
     */
    private List<YearSummaryObject> summaryList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView year, total;

        public MyViewHolder(View view) {
            super(view);
            year = view.findViewById(R.id.txtSummaryYear);
            total = view.findViewById(R.id.txtSummaryTotal);
        }
    }

    public YearSummaryAdapter(List<YearSummaryObject> summaryList) {
        this.summaryList = summaryList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.year_summary_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        YearSummaryObject summary = summaryList.get(position);
        holder.year.setText(summary.getYear());
        // The total is a Float, so concatenation uses Float.toString: 150.5f shows "Rs.150.5" and
        // 0f shows "Rs.0.0"; a null total shows "Rs.null".
        holder.total.setText("Rs." + summary.gettotal());
    }

    @Override
    public int getItemCount() {
        return summaryList.size();
    }
}

/*
 * Supplies expenditure rows to a list view and narrows them by a text query on each entry's
 * detail. The adapter keeps two lists: listArray holds every entry, and filteredlistArray is what
 * getCount, getItem and getView read. Both start as the same list object. Once CustomFilter
 * publishes a result, filteredlistArray becomes a separate copy until the next filter pass
 * replaces it.
 */
package com.valnonix.hisabapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ExpenditureAdapter extends ArrayAdapter<Expenditure> implements Filterable{

    ArrayList<Expenditure> listArray;
    ArrayList<Expenditure> filteredlistArray;

    private Filter mFilter;

    public ExpenditureAdapter(Context context, ArrayList<Expenditure> list) {
        super(context, 0, list);
        this.listArray = list;
        // Both fields share the caller's list, so before any filter pass an entry added to
        // listArray also shows up through getCount and getItem.
        this.filteredlistArray = list;
    }

    @Override
    public int getCount() {
        return filteredlistArray.size();
    }

    @Override
    public void add(Expenditure expenditure) {
        // Adds to the full list only. After a filter pass, the visible copy lacks the new entry
        // until filtering runs again.
        listArray.add(expenditure);
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        if(mFilter == null)
            mFilter = new CustomFilter();
        return mFilter;
    }

    @Override
    public Expenditure getItem(int i) {
        return filteredlistArray.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position in the visible list, so it changes whenever the filter result
        // changes.
        return i;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Expenditure item = getItem(position);

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listexpenditure, parent, false);
        }

        TextView expend_item = convertView.findViewById(R.id.ExpId);
        TextView expend_date = convertView.findViewById(R.id.ExDate);
        TextView expend_amt = convertView.findViewById(R.id.ExpAmt);
        TextView expend_detail = convertView.findViewById(R.id.ExpDetail);
        TextView expend_cate = convertView.findViewById(R.id.ExpCate);

        expend_item.setText(item.ExpId);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        Calendar currentDate = Calendar.getInstance();
        // The date is shown as stored. A row with no date shows today's date as dd-MM-yyyy.
        String dateNow = (item.ExpDate != null) ? item.ExpDate : simpleDateFormat.format(currentDate.getTime());

        expend_date.setText(dateNow);
        expend_amt.setText(String.valueOf(item.ExpAmt));
        expend_detail.setText(item.ExpDetail);
        expend_cate.setText(item._Category);

        return convertView;
    }

    private class CustomFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();
            // Runs on the filter's worker thread. A null or empty query copies the full list, so
            // clearing the search shows every entry again. Otherwise an entry is kept when its
            // ExpDetail contains the query as a case-sensitive substring: "tea" keeps "green tea"
            // but not "Tea".
            if (charSequence != null && charSequence.length() != 0) {
                ArrayList<Expenditure> filterList = new ArrayList <>();
                for (int i=0; i<listArray.size(); i++){
                    Expenditure expenditure = listArray.get(i);
                    if(expenditure.ExpDetail.contains(charSequence)) {
                        filterList.add(expenditure);
                    }
                }
                results.count    = filterList.size();
                results.values   = filterList;
            }else{
                // A copy rather than listArray itself, so entries added to the full list later do
                // not appear in this published result.
                ArrayList<Expenditure> filterList = new ArrayList<>(listArray);
                results.count    = filterList.size();
                results.values   = filterList;
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults results) {
            // Runs on the UI thread. Swapping the list and then notifying makes the view re-read
            // getCount and getItem from the new result.
            filteredlistArray = (ArrayList<Expenditure>) results.values;
            notifyDataSetChanged();
        }
    }
}

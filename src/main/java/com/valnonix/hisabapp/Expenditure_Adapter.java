package com.valnonix.hisabapp;

import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * RecyclerView adapter that mixes expenditure rows with banner ad rows. Every position that is a
 * positive multiple of 9 is an ad row.
 */
public class Expenditure_Adapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    public interface ExpenditureViewItemClickListener {
        void onItemClicked(Expenditure expenditure);
    }

    /**
     * Both lists are copies of the constructor argument, so later changes to the caller's list are
     * not seen here.
     */
    ArrayList<Object> listArray = new ArrayList();
    ArrayList<Object> filteredlistArray = new ArrayList();
    private Context context;

    private Expenditure_Adapter.ExpenditureViewItemClickListener mItemClickListener;
    private static final int ITEM_TYPE_MAIN = 0;
    private static final int ITEM_TYPE_BANNER_AD = 1;
    /** Data index of the row whose context menu was opened last (long press). */
    int contextPosition = -1;

    public Expenditure_Adapter(Context context, ArrayList<Object> listArray, Expenditure_Adapter.ExpenditureViewItemClickListener listener) {
        this.listArray.addAll(listArray);
        this.context = context;
        this.filteredlistArray.addAll(listArray);
        mItemClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        // Any view type other than the banner type gets the expenditure layout.
        if (viewType != ITEM_TYPE_BANNER_AD) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listexpenditure, viewGroup, false);
            final Expenditure_Adapter.ExpenditureViewHolder viewHolder = new Expenditure_Adapter.ExpenditureViewHolder(view);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Layout positions include the ad rows, so map back to the data index
                    mItemClickListener.onItemClicked((Expenditure) listArray.get(getRealPosition(viewHolder.getLayoutPosition())));
                }
            });

            return viewHolder;
        } else {
            View adTypeView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.banner_ad_row, viewGroup, false);
            Expenditure_Adapter.MyAdViewHolder adViewHolder = new Expenditure_Adapter.MyAdViewHolder(adTypeView);
            AdRequest adRequest = new AdRequest.Builder().build();
            if (adRequest != null) {
                adViewHolder.adViewRow_Recyc_view.loadAd(adRequest);

            }
            return adViewHolder;
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }



    /** Opens EditExpenditure on an entry; a row's tap and ViewEntires' long-press Edit use it. */
    static Intent editIntent(Context context, Expenditure myListData) {
        Intent passData = new Intent(context, EditExpenditure.class);
        passData.putExtra("expid", myListData.ExpId);
        passData.putExtra("catid", myListData.CatId);
        passData.putExtra("expamount", "" + myListData.ExpAmt);
        passData.putExtra("expdetail", myListData.ExpDetail );
        return passData;
    }

    // Every ninth row is an ad, so skip those when indexing the data list
    private int getRealPosition(int position) {
        // Maps a row position to a data index by removing one slot per ad before it. Position 8
        // maps to 8, position 10 to 9 and position 19 to 17. An ad position such as 9 maps to 8,
        // the item just before it.
        return position - (position/9);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {

        int itemViewType = getItemViewType(i);
        if (itemViewType != ITEM_TYPE_BANNER_AD) {
            Expenditure_Adapter.ExpenditureViewHolder viewHolder = null;
            // Only Expenditure entries are bound. Any other entry leaves the holder showing
            // whatever it held before.
            Object myObject = listArray.get(getRealPosition(i));
            if (myObject  instanceof Expenditure) {
                viewHolder = (Expenditure_Adapter.ExpenditureViewHolder) holder;
                Expenditure myListData = (Expenditure) listArray.get(getRealPosition(i));

                viewHolder.ExpId.setText(myListData.ExpId);

                // Used only when the row has no date. The day is not zero-padded, so day five
                // prints as "5".
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-d");
                Calendar currentDate = Calendar.getInstance();
                String dateNow = (myListData.ExpDate != null) ? myListData.ExpDate : simpleDateFormat.format(currentDate.getTime());

                viewHolder.ExDate.setText(dateNow);
                viewHolder.ExpAmt.setText("" + myListData.ExpAmt);
                viewHolder.ExpDetail.setText(myListData.ExpDetail);
                viewHolder._Category.setText(myListData._Category);


                // Set again on every bind, so the listener captures the row now shown. The amount
                // is sent as a string.
                viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(editIntent(context, myListData));
                    }
                });

            }
        }
        else {
            MyAdViewHolder adViewHolder = (Expenditure_Adapter.MyAdViewHolder) holder;
            // An AdView is attached only if the data list holds one at the mapped index. Otherwise
            // the holder keeps the ad it loaded when created.
            Object obADView = listArray.get(getRealPosition(i));
            if (obADView instanceof AdView) {
                AdView adView = (AdView) obADView;
                ViewGroup adCardView = (ViewGroup) adViewHolder.itemView;
                // The AdViewHolder recycled by the RecyclerView may be a different
                // instance than the one used previously for this position. Clear the
                // AdViewHolder of any subviews in case it has a different
                // AdView associated with it, and make sure the AdView for this position doesn't
                // already have a parent of a different recycled AdViewHolder.
                if (adCardView.getChildCount() > 0) {
                    adCardView.removeAllViews();
                }
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                adCardView.addView(adView);
            }
        }

    }

    @Override
    public int getItemCount() {
        // Adds an ad row after the first 9 items and after every 8 items more, each only when an
        // item follows it. With 20 items, (20 - 2) / 8 = 2, so there are 22 rows, and the ads sit
        // at positions 9 and 18. With 26 items the third ad sits at 27, before the last item. With
        // exactly 9 items there are 9 rows and no ad.
        int val = 0;
        if (filteredlistArray.size() > 0) {
            if (filteredlistArray.size() > 9) {
                val = (filteredlistArray.size() - 2) / 8;
            }
        }
        return val + filteredlistArray.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is never an ad. Positions 9, 18, 27 and so on are.
        if (position > 0 && position % 9 == 0) {
            return ITEM_TYPE_BANNER_AD;
        } else {
            return ITEM_TYPE_MAIN;
        }
    }

    /**
     * Holder for an ad row. It loads a new ad as soon as it is created.
     */
    class MyAdViewHolder extends RecyclerView.ViewHolder {

        public AdView adViewRow_Recyc_view;
        MyAdViewHolder(View itemView) {
            super(itemView);
            adViewRow_Recyc_view = itemView.findViewById(R.id.adViewRow_Recyc_view);
            AdRequest adRequest = new AdRequest.Builder().build();
            adViewRow_Recyc_view.loadAd(adRequest);

        }
    }


    /**
     * Holder for one expenditure row. A long press opens the activity's context menu (registered
     * on the RecyclerView) and records the row's data index in contextPosition.
     */
    class ExpenditureViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {

        public TextView ExpId;
        public TextView ExDate;
        public TextView ExpAmt;
        public  TextView ExpDetail;
        public TextView _Category;
        public ImageView imageView;
        public  LinearLayout linearLayout;


        public ExpenditureViewHolder(View itemView) {
            super(itemView);
            ExpId = itemView.findViewById(R.id.textView);
            // This lookup replaces the one on the previous line, so ExpId is bound to R.id.ExpId.
            ExpId = itemView.findViewById(R.id.ExpId);
            ExDate = itemView.findViewById(R.id.ExDate);
            ExpAmt = itemView.findViewById(R.id.ExpAmt);
            ExpDetail = itemView.findViewById(R.id.ExpDetail);
            _Category = itemView.findViewById(R.id.ExpCate);
            linearLayout = itemView.findViewById(R.id.linerlayout);
            itemView.setOnCreateContextMenuListener(this);



        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
            contextPosition = getRealPosition(getAdapterPosition());
        }
    }



}

/*
 * Binds a list of Watch entries to a RecyclerView, each row showing the watch name, an image
 * loaded with Picasso and a button. Both the button and the image open the watch's getGpUrl
 * address through an ACTION_VIEW intent. The constructor flag picks one of two row layouts for all
 * rows, and addAll replaces the list with a copy before refreshing.
 */
package com.ixmelia.raldafen.infinity.adapter;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonRectangle;
import com.raldafen.watch.lib.common.Watch;
import com.squareup.picasso.Picasso;
import com.ixmelia.raldafen.infinity.R;

import java.util.ArrayList;
import java.util.List;

public class RaldaFenAdapter extends RecyclerView.Adapter<RaldaFenAdapter.ViewHolder> {

    /**
     * The empty initial list is overwritten by the constructor argument, which is stored as given
     * rather than copied.
     */
    private List<Watch> watches = new ArrayList<>();

    /**
     * True selects watch_item_2 and false selects watch_item, for every row regardless of view
     * type.
     */
    private boolean showOnMainView;

    public RaldaFenAdapter(List<Watch> watches, boolean showOnMainView) {
        this.watches = watches;
        this.showOnMainView = showOnMainView;
    }

    static final int TYPE_HEADER = 0;
    static final int TYPE_CELL = 1;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mName;
        public ButtonRectangle mGpUrlBtn;
        public ImageView mImageView;

        public ViewHolder(View v) {
            super(v);

            mName = (TextView) v.findViewById(R.id.watchName);
            mGpUrlBtn = (ButtonRectangle) v.findViewById(R.id.googlePlayUrlBtn);
            mImageView = (ImageView) v.findViewById(R.id.imageView);
        }
    }

    @Override
    public int getItemViewType(int position){
        // Position 0 reports TYPE_HEADER and every other position TYPE_CELL; for example position
        // 3 gives TYPE_CELL. onCreateViewHolder builds the same kind of holder for both.
        switch(position){
            case 0:
                return TYPE_HEADER;
            default:
                return TYPE_CELL;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // create a new view
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(showOnMainView ? R.layout.watch_item_2 : R.layout.watch_item, viewGroup, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // position is captured at bind time, while the click handlers call watches.get(position)
        // at click time, reading whichever list the field holds then.
        holder.mName.setText(watches.get(position).getName());
        holder.mGpUrlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.mName.getContext().startActivity(
                        new Intent(Intent.ACTION_VIEW).setData(
                                Uri.parse(watches.get(position).getGpUrl())));
            }
        });

        // The placeholder drawable stays in the ImageView until the image from getImageUrl has
        // loaded.
        Picasso.with(holder.mImageView.getContext()).load(watches.get(position).getImageUrl()).placeholder(R.drawable.default_item_logo).into(holder.mImageView);
        holder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.mName.getContext().startActivity(
                        new Intent(Intent.ACTION_VIEW).setData(
                                Uri.parse(watches.get(position).getGpUrl())));
            }
        });

    }


    @Override
    public int getItemCount() {
        return watches.size();
    }

    public Object getItemAtPosition(int position) {
        Object item = null;
        // A position outside the list prints the stack trace and returns null instead of throwing.
        try {
            item = watches.get(position);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return item;
    }


    public void addAll(List<Watch> dataList){
        // Null is treated as an empty list; copying it means later changes to the caller's list do
        // not reach the rows until addAll runs again.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        watches = new ArrayList<Watch>(dataList);

        notifyDataSetChanged();
    }
}

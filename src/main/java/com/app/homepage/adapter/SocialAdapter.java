/*
 * Shows an array of SocialItem entries in a RecyclerView. Each row inflates social_item, then
 * shows the item's icon resource and name, and a tap runs the item's event. The array's length is
 * the row count and the array is indexed on each bind, so it must not be null.
 */
package com.app.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.homepage.R;

/**
 * Icon-and-label grid of a card's social links or wallets. Tapping a row runs its item's event.
 */
public class SocialAdapter extends RecyclerView.Adapter<SocialAdapter.ViewHolder> {
    private Context mContext;
    /**
     * The constructor stores the caller's array itself, so later changes to it show on the next
     * bind, but the adapter is not told of them.
     */
    private SocialItem[] items;

    public SocialAdapter(Context context, SocialItem[] items) {
        this.mContext = context;
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.social_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SocialItem item = items[position];
        holder.image.setImageResource(item.resId);
        holder.text.setText(item.name);
        // The listener is replaced on every bind because holders are recycled. It captures this
        // position's item, so a reused row runs its new item's event.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item.event.onClick();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            // Both views are looked up once per holder, so binds do not search the row again.
            image = itemView.findViewById(R.id.image);
            text = itemView.findViewById(R.id.text);
        }
    }
}

/*
 * Backs a spinner-style picker of HPUserPrivacyType values: the closed control always shows the
 * same spinner_layout, while each drop-down row shows a label and icon for its privacy level,
 * stretched to the screen width.
 */
package com.app.homepage.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.homepage.R;
import com.app.homepage.model.object.user.HPUserPrivacyType;

import java.util.ArrayList;

public class PrivacyAdapter extends ArrayAdapter<HPUserPrivacyType> {
    Context mContext;
    ImageView privacyImageView;
    private ArrayList<HPUserPrivacyType> data;

    public PrivacyAdapter(ArrayList<HPUserPrivacyType> data, Context context, ImageView privacyImageView) {
        // R.id.text tells the base ArrayAdapter which view in privacy_item_list holds the item
        // text.
        super(context, R.layout.privacy_item_list, R.id.text, data);
        this.data = data;
        this.mContext = context;
        this.privacyImageView = privacyImageView;
    }

    @NonNull
    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Get the data item for this position
        LayoutInflater inflater = LayoutInflater.from(getContext());
        HPUserPrivacyType dataModel = getItem(position);

        convertView = inflater.inflate(R.layout.privacy_item_list, parent, false);
        TextView textView = convertView.findViewById(R.id.text);
        ImageView imageView = convertView.findViewById(R.id.image);
        LinearLayout separator = convertView.findViewById(R.id.separator);

        // Only these four values get a label and icon; any other value keeps the layout's
        // defaults.
        if (dataModel.equals(HPUserPrivacyType.me)) {
            textView.setText("Only Me");
            imageView.setImageDrawable(mContext.getDrawable(R.drawable.ic_privacy_me));
        } else if (dataModel.equals(HPUserPrivacyType.contacts)) {
            textView.setText("Only Contacts");
            imageView.setImageDrawable(mContext.getDrawable(R.drawable.ic_privacy_contact));
        } else if (dataModel.equals(HPUserPrivacyType.connections)) {
            textView.setText("Only Followers");
            imageView.setImageDrawable(mContext.getDrawable(R.drawable.ic_privacy_connection));
        } else if (dataModel.equals(HPUserPrivacyType.upPublic)) {
            textView.setText("Followers & Contacts");
            imageView.setImageDrawable(mContext.getDrawable(R.drawable.ic_privacy_public));
        }

        // Sets each row's minimum width to the screen width in pixels, which again needs an
        // Activity context.
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        convertView.setMinimumWidth(size.x);

        // The last row hides its separator line.
        if (position == data.size() - 1) {
            separator.setVisibility(View.GONE);
        }

        // Return the completed view to render on screen
        return convertView;
    }

    @Nullable
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        return inflater.inflate(R.layout.spinner_layout, parent, false);
    }
}

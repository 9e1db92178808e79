/*
 * Binds each string to a freshly inflated connect_item row, setting its title text, and uses the
 * type given at construction to decide whether the first row shows the primary marker.
 */
package com.app.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.app.homepage.R;
import com.app.homepage.util.Constants;

import java.util.ArrayList;

/**
 * Lists plain strings. The first row is marked as primary unless type is WEBSITE_TYPE_POSITION.
 */
public class ConnectAdapter extends ArrayAdapter<String> {
    private ArrayList<String> data;
    private int type;

    Context mContext;

    public ConnectAdapter(ArrayList<String> objects, Context context, int type) {
        super(context, R.layout.connect_item, objects);

        this.data = objects;
        this.mContext = context;
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // convertView is ignored, and a new row is inflated on every call.
        View view = inflater.inflate(R.layout.connect_item, parent, false);

        final TextView title = view.findViewById(R.id.title);
        final TextView primary = view.findViewById(R.id.primary);

        String name = this.getItem(position);

        title.setText(name);

        // For example, a type other than WEBSITE_TYPE_POSITION at position 0 shows primary; at any
        // other position its visibility stays as the layout defines it.
        if (position == 0 && this.type != Constants.WEBSITE_TYPE_POSITION) primary.setVisibility(View.VISIBLE);

        return view;
    }
}

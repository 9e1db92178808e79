/*
 * Shows search results as one mixed list in which HPUserWithoutRealm entries become user rows and
 * every other entry becomes a section header. Each row is inflated new on every call, so the two
 * layouts are never mixed up through recycling.
 */
package com.app.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.homepage.R;
import com.app.homepage.model.object.user.HPUserWithoutRealm;
import com.app.homepage.util.FunctionUtil;

import java.util.AbstractList;

public class SearchUserAdapter extends ArrayAdapter<Object> {
    Context mContext;
    private AbstractList<Object> data;

    public SearchUserAdapter(AbstractList<Object> data, Context context) {
        super(context, R.layout.search_item, data);
        this.data = data;
        this.mContext = context;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Get the data item for this position
        LayoutInflater inflater = LayoutInflater.from(getContext());


        // Users get a user row, anything else a section header
        if (getItem(position) instanceof HPUserWithoutRealm) {
            convertView = inflater.inflate(R.layout.search_item, parent, false);

            // Lookup view for data population
            TextView nameText = convertView.findViewById(R.id.name);
            TextView usernameText = convertView.findViewById(R.id.username);
            ImageView avatarImageView = convertView.findViewById(R.id.avatar);

            // Populate the data into the template view using the data object
            HPUserWithoutRealm userModel = (HPUserWithoutRealm) getItem(position);
            nameText.setText(userModel.fullname());
            // The handle gets a leading @, so a username ann is shown as @ann.
            usernameText.setText("@" + userModel.username);
            FunctionUtil.downloadImage(mContext, userModel.avatarUrl, avatarImageView, mContext.getDrawable(R.drawable.ic_tab_contact_sel));
        } else {
            convertView = inflater.inflate(R.layout.search_section, parent, false);

            TextView sectionText = convertView.findViewById(R.id.text_section);
            // Every entry that is not a user is cast to SectionItem, so the list may hold only
            // these two types, or this cast throws ClassCastException.
            SectionItem sectionItem = (SectionItem) getItem(position);
            sectionText.setText(sectionItem.title);
        }
        // Return the completed view to render on screen
        return convertView;
    }

    /**
     * Header entry for the result list; only its title is shown.
     */
    public static class SectionItem {
        public String title;
        public SectionItem(String title) {
            this.title = title;
        }
    }
}

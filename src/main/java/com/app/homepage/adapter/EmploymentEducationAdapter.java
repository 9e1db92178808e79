/*
 * Shows a list of either employment or education entries, chosen by the flag given to the
 * constructor, in freshly inflated employement_education_item rows. Each field present on the
 * entry is written to its text view, and each null field hides that view. The date range is built
 * from the from and to fields, with Present standing in for a missing end.
 */
package com.app.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.app.homepage.R;
import com.app.homepage.model.object.user.HPUserEducationWithoutRealm;
import com.app.homepage.model.object.user.HPUserEmploymentWithoutRealm;
import com.app.homepage.util.FunctionUtil;

import java.util.ArrayList;

public class EmploymentEducationAdapter extends ArrayAdapter<Object> {
    private ArrayList<Object> data;
    private boolean isEmployment;

    Context mContext;

    public EmploymentEducationAdapter(ArrayList<Object> objects, Context context, boolean isEmployment) {
        super(context, R.layout.employement_education_item, objects);

        this.data = objects;
        this.mContext = context;
        this.isEmployment = isEmployment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.employement_education_item, parent, false);

        final TextView title = view.findViewById(R.id.title);
        final TextView item1 = view.findViewById(R.id.item_1);
        final TextView item2 = view.findViewById(R.id.item_2);
        final TextView duration = view.findViewById(R.id.duration);

        // Every item is cast to the type the flag names, so a list that does not match the flag
        // throws ClassCastException on the first mismatched row.
        if (this.isEmployment) {
            HPUserEmploymentWithoutRealm item = (HPUserEmploymentWithoutRealm) this.getItem(position);

            // Employment has only title and company, so the third line is always hidden.
            item2.setVisibility(View.GONE);

            if (item.title != null) {
                title.setText(item.title);
            }
            else {
                title.setVisibility(View.GONE);
            }

            if (item.company != null) {
                item1.setText(item.company);
            }
            else {
                item1.setVisibility(View.GONE);
            }

            // The range needs a start. With from set and to null, the text is from's month and
            // year followed by " - Present"; with from null, the duration is hidden even when to
            // is set.
            if (item.from != null) {
                duration.setText(FunctionUtil.dateToMonthYearString(item.from) + " - " + (item.to != null ? FunctionUtil.dateToMonthYearString(item.to) : "Present"));
            }
            else {
                duration.setVisibility(View.GONE);
            }
        }
        else {
            HPUserEducationWithoutRealm item = (HPUserEducationWithoutRealm) this.getItem(position);

            if (item.school != null) {
                title.setText(item.school);
            }
            else {
                title.setVisibility(View.GONE);
            }

            if (item.degree != null) {
                item1.setText(item.degree);
            }
            else {
                item1.setVisibility(View.GONE);
            }

            if (item.studyField != null) {
                item2.setText(item.studyField);
            }
            else {
                item2.setVisibility(View.GONE);
            }

            if (item.from != null) {
                // The same rule applies as for employment, but both ends are reduced with
                // dateToYear instead of month and year.
                duration.setText(FunctionUtil.dateToYear(item.from) + " - " + (item.to != null ? FunctionUtil.dateToYear(item.to) : "Present"));
            }
            else {
                duration.setVisibility(View.GONE);
            }
        }

        return view;
    }
}

package com.melnelia.search_adapter_customercare;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.melnelia.mvb.R;

import java.util.ArrayList;

/**
 * The FAQ keywords in the customer-care search box's drop-down, filtered by what is typed (a
 * keyword shows when one of its words starts with the typed text).
 */
public class SearchInvestigationAdapter extends ArrayAdapter<String> {

    public SearchInvestigationAdapter(Context context, ArrayList<String> keywords) {
        super(context, R.layout.autocomplete_list_item, R.id.tvPlace, keywords);
    }
}

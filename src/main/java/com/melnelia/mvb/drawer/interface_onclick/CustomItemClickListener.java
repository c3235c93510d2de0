/*
 * Callback that reports a click on a view along with its list position.
 */
package com.melnelia.mvb.drawer.interface_onclick;

import android.view.View;

public interface CustomItemClickListener {
        void onItemClick(View v, int position);
    }

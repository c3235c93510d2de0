/*
 * A header bar that fills in the signed-in user's name and balances from UserEntity and reports a
 * tap on the user section. onAttach takes the host as listener only when it implements the
 * interface, and onDetach drops it, so the click handler checks for null. onCreateView fills the
 * section once, and the host may call showUserDetailSection again to refresh it.
 */
package com.melnelia.mvb.Fragments;

import android.app.Activity;
import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.R;
import com.melnelia.utils.SKCurrencyFormatter;

/**
 * The bar at the top of a screen with the signed-in user's name, MVB coin balance and royal coins.
 * A host that implements OnFragmentInteractionListener hears of taps on it; other hosts need not.
 */
public class HeaderBarFragment extends Fragment {

    private OnFragmentInteractionListener mListener;
    private View mUserDetailSection;

    public HeaderBarFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_header_bar, container, false);
        mUserDetailSection = view.findViewById(R.id.id_header_user_section);
        mUserDetailSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The tap is reported through a fixed header/user Uri rather than a view
                    // reference, so the host tells this tap apart by that Uri.
                    mListener.onFragmentInteraction(Uri.parse("mvb://header/user"));
                }
            }
        });
        showUserDetailSection();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a tap arriving after the host has gone is not passed to a detached
        // Activity.
        mListener = null;
    }

    /**
     * Shows the user's name and balances as they stand now. Before the view exists it does nothing.
     */
    public void showUserDetailSection() {
        if (mUserDetailSection == null) {
            return;
        }
        // The current UserEntity is read on each call, so calling again after a balance changes
        // refreshes the text.
        UserEntity user = UserEntity.getInstance();
        ((TextView) mUserDetailSection.findViewById(R.id.id_header_name)).setText(user.name);
        ((TextView) mUserDetailSection.findViewById(R.id.id_header_balance)).setText(formatBalance(user.account_balance) + " /-");
        ((TextView) mUserDetailSection.findViewById(R.id.id_header_royal_coins)).setText(formatBalance(user.royal_coins_balance) + " Royal Coins");
        mUserDetailSection.setVisibility(View.VISIBLE);
    }

    private static String formatBalance(String balance) {
        try {
            // Any parse failure, such as null or "abc", shows "0"; a value like "12.5" goes
            // through SKCurrencyFormatter.
            return SKCurrencyFormatter.format(Float.parseFloat(balance));
        } catch (Exception e) {
            return "0";
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}

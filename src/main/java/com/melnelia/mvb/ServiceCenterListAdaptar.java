/*
 * Binds a list of service center entities to rows in an ArrayAdapter. Each row is inflated once,
 * or reused when Android recycles it, and shows the name, address, city and phone text. Tapping
 * the phone text hands that row's entity to the listener set through setCallingInteractionListner.
 * That setter must be called before any phone text is tapped, since the click handler calls
 * mListner without checking it.
 */
package com.melnelia.mvb;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melnelia.mvb.Entities.ServiceCenterEntity;

import java.util.List;

public class ServiceCenterListAdaptar extends ArrayAdapter<ServiceCenterEntity> {

    Context mContext;
    int mLayoutResourceId ;
    List<ServiceCenterEntity> centers;
    public CallingInteractionListner mListner;
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 12;

    public interface CallingInteractionListner {
        public void phoneCall(ServiceCenterEntity serviceEntity);
    }

    public void setCallingInteractionListner(CallingInteractionListner listner) {
        if (!(listner instanceof CallingInteractionListner)) {
            throw new RuntimeException(listner.toString()
                    + "must implement CallingInteractionListner");
        }
        mListner = listner;
    }

    /**
     * centers holds the same list reference given to super, so getView reads each position
     * straight from it.
     */
    public ServiceCenterListAdaptar(Context context, @LayoutRes int resource, List<ServiceCenterEntity> stores) {

        super(context, resource, stores);
        mContext =context;
        mLayoutResourceId = resource;
        centers = stores;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        final ServiceCenterEntity serviceCenter;
        View listItemView = convertView;
        try {

            // A recycled row is reused, and a new one is inflated only when convertView is null.
            // attachToRoot is false so that the ListView can add the row itself.
            if(listItemView == null)   {
                listItemView =  ((LayoutInflater) mContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(mLayoutResourceId ,parent, false);
            }
            serviceCenter =  centers.get(position);

            TextView txtCenterName = (TextView) listItemView.findViewById(R.id.idCenterName);
            TextView txtAddress = (TextView) listItemView.findViewById(R.id.idCenterAddress);
            TextView txtCity = (TextView) listItemView.findViewById(R.id.idCity);
            TextView txtCenterPhone = (TextView) listItemView.findViewById(R.id.idCenterPhone);


            // A null name is shown as an empty name, so the rest of the row is still filled.
            txtCenterName.setText(serviceCenter.mName == null ? "" : serviceCenter.mName.toString());
            txtAddress.setText(serviceCenter.mAddress);
            txtCity.setText(serviceCenter.mCity);
            // String concatenation turns a phone of "12345" into "Contact: 12345" and a null phone
            // into "Contact: null".
            txtCenterPhone.setText("Contact: "+ serviceCenter.mPhone);

            // A new listener is attached on every bind, capturing this position's entity. A
            // recycled row therefore always calls back with the center it currently shows.
            txtCenterPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mListner.phoneCall(serviceCenter);

                }
            });

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listItemView;
    }

}

/*
 * Supplies spinner rows that each show one image resource from the given array, used both for the
 * closed spinner and for its dropdown. The row layout is one of two, chosen by the layout id
 * passed in. When there is no current purchase and the user is not VIP, rows at index 6 or higher
 * show a shadow overlay.
 */
package com.ralvotix.quicknote.activities.vault.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.models.PremiumUser;
import com.ralvotix.quicknote.activities.vault.premium.CurrentPurchase;

public class SpinnerAdapter extends ArrayAdapter<Integer> {

    private Context ctx;
    private Integer[] imageArray;
    private String[] contentArray;
    int layout_type;
    View row;

    public SpinnerAdapter(Context ctx,  Integer[] imageArray, int layout_type) {
        // The base class receives the image array, which sets the item count to its length; the
        // views themselves come from getCustomView rather than from the base layout.
        super(ctx, R.layout.spinner_value_layout, imageArray);
        this.ctx = ctx;
        this.imageArray = imageArray;
        this.layout_type = layout_type;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * A new row is inflated on every call and convertView is not reused. Any layout id other than
     * spinner_value_layout produces the lock-type layout.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layout_type == R.layout.spinner_value_layout) {
            row = inflater.inflate(R.layout.spinner_value_layout, parent, false);
        } else {

            row = inflater.inflate(R.layout.spinner_lock_type_layout, parent, false);

        }

        ImageView icon = row.findViewById(R.id.spinnerImages);
        ConstraintLayout shadow = row.findViewById(R.id.shadow);
        icon.setImageResource(imageArray[position]);
        // items past the sixth are premium-only
        if (CurrentPurchase.current_purchase == null && !PremiumUser.getInstance().getVipPremiumUser()) {
            if (position > 5) {
                shadow.setVisibility(View.VISIBLE);
            } else {
                shadow.setVisibility(View.INVISIBLE);
            }
        }

        return row;
    }
}

/*
 * Feeds the premium benefits RecyclerView from three parallel arrays supplied by PremiumActivity,
 * where position i takes the title, description and icon at index i. Each row inflates
 * row_premium_benefits, and its ViewHolder looks up the three views once so that binding only sets
 * values.
 */
package com.ralvotix.quicknote.activities.vault.premium;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotix.quicknote.R;

public class PremiumBenefitsAdapter extends RecyclerView.Adapter<PremiumBenefitsAdapter.ViewHolder> {

    Context context;
    String[] benefitsTitles;
    String[] benefitsDescription;
    Drawable[] benefitsIcons;

    public PremiumBenefitsAdapter(Context context, String[] benefitsTitles, String[] benefitsDescription, Drawable[] benefitsIcons){
        this.context = context;
        this.benefitsTitles = benefitsTitles;
        this.benefitsDescription = benefitsDescription;
        this.benefitsIcons = benefitsIcons;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        //generate row with the specific format when creating
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_premium_benefits,viewGroup,false);
        return new PremiumBenefitsAdapter.ViewHolder(view);
    }

    /**
     * Reads all three arrays at the same position, so the description and icon arrays must be at
     * least as long as the titles array. A null icon clears the image, so a recycled row does not
     * keep an earlier icon.
     */
    @Override
    public void onBindViewHolder(PremiumBenefitsAdapter.ViewHolder holder, int position) {
        //This bindViewHolder method will be called as many times as row itens will show
        holder.premium_benefit_icon.setImageDrawable(benefitsIcons[position]);
        holder.premium_benefit_title.setText(benefitsTitles[position]);
        holder.premium_benefit_description.setText(benefitsDescription[position]);
    }

    /**
     * The row count comes from the titles array alone, so the other two arrays cannot change how
     * many rows appear.
     */
    @Override
    public int getItemCount() {
        //the number of the rows
        return  benefitsTitles.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView premium_benefit_title;
        TextView premium_benefit_description;
        ImageView premium_benefit_icon;
        public ViewHolder(View itemView) {
            super(itemView);
            premium_benefit_title = itemView.findViewById(R.id.premium_benefit_title);
            premium_benefit_description = itemView.findViewById(R.id.premium_benefit_description);
            premium_benefit_icon = itemView.findViewById(R.id.premium_benefit_icon);
        }
    }

}

/*
 * Builds one buy row per entry of the offer arrays and shows the balance read from
 * GameWheelSelection. A buy click passes that offer's key, cost and days to buyPremium, which
 * rereads the balance, writes a PremiumUser row with start and end dates, deducts the cost, logs
 * an analytics event and refreshes the counter.
 */
package com.ralvotix.quicknote.activities.vault.weel.shop;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.instacart.library.truetime.TrueTime;
import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.base.BaseActivity;
import com.ralvotix.quicknote.activities.vault.database.GameWheelSelection;
import com.ralvotix.quicknote.activities.vault.database.PremiumUserSelection;
import com.ralvotix.quicknote.activities.vault.models.PremiumUser;
import com.ralvotix.quicknote.activities.vault.utils.FirebaseEventConstants;
import com.ralvotix.quicknote.activities.vault.utils.TimeUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Spends the games' coins (TOTAL_COINS) on time-limited premium records. The offers, their
 * premium keys, costs and durations in days are the arrays shop_offer_* in resources.
 */
public class ShopActivity extends BaseActivity {

    private TextView coinsCount;
    /**
     * Last balance read by getCoins; buyPremium rereads it before checking, so the value from
     * onCreate is never the one spent.
     */
    private int coins;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        coinsCount = findViewById(R.id.coinsCount);
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final String[] keys = getResources().getStringArray(R.array.shop_offer_keys);
        String[] titles = getResources().getStringArray(R.array.shop_offer_titles);
        final int[] costs = getResources().getIntArray(R.array.shop_offer_costs);
        final int[] days = getResources().getIntArray(R.array.shop_offer_days);
        LinearLayout offers = findViewById(R.id.offers_container);
        // The loop runs over keys, so titles, costs and days need at least as many entries or
        // indexing throws.
        for (int i = 0; i < keys.length; i++) {
            // Not attached here; the row is added below with full-width, wrap-height params.
            View row = getLayoutInflater().inflate(R.layout.row_shop_offer, offers, false);
            ((TextView) row.findViewById(R.id.offer_title)).setText(titles[i]);
            Button buy = row.findViewById(R.id.offer_buy);
            buy.setText(getString(R.string.shop_offer_cost, costs[i]));
            // A final copy of i, because the anonymous listener cannot capture the changing loop
            // variable.
            final int offer = i;
            buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buyPremium(keys[offer], costs[offer], days[offer]);
                }
            });
            offers.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        getCoins();
    }

    public void getCoins() {
        Cursor cur = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().TOTAL_COINS);
        coins = GameWheelSelection.getInstance().getGameValue(cur);
        coinsCount.setText(String.valueOf(coins));
    }

    /**
     * With enough coins the cost is taken and the premium key runs for the given days more: from
     * now, or from the end of a period of the same key that is still running.
     */
    public void buyPremium(String key, int cost, int daysCount) {
        getCoins();
        // An equal balance is enough: with 50 coins an offer costing 50 leaves 0.
        if (coins < cost) {
            Toast.makeText(this, R.string.shop_not_enough_coins, Toast.LENGTH_SHORT).show();
            return;
        }
        Date now = TrueTime.now();
        Date start = now;
        Calendar end = Calendar.getInstance();
        end.setTime(now);
        PremiumUser current = new PremiumUser(PremiumUserSelection.getInstance().getPremiumByName(key));
        // Extension case. Example: a period of this key ending in 3 days, bought again for 7 days,
        // ends 10 days from now and keeps its old start. A missing, unparsable or past end starts
        // the new period now.
        if (current.premium_end_day != null) {
            Date currentEnd = TimeUtils.stringToDate(current.premium_end_day, TimeUtils.time_format);
            if (currentEnd != null && currentEnd.after(now)) {
                start = TimeUtils.stringToDate(current.premium_start_day, TimeUtils.time_format);
                end.setTime(currentEnd);
            }
        }
        end.add(Calendar.DATE, daysCount);
        // Start and end are written with the same time_format the stored end was parsed with, so
        // the next purchase can read them back.
        PremiumUserSelection.getInstance().addPremium(new PremiumUser(key,
                TimeUtils.formatTimestamp(start.getTime(), TimeUtils.time_format),
                TimeUtils.formatTimestamp(end.getTimeInMillis(), TimeUtils.time_format)));
        // Deducts from the balance read at the start of this call.
        GameWheelSelection.getInstance().updateCoins(coins - cost);
        FirebaseEventConstants.getInstance().log_Premium_For_Coins_Event("premium_for_coins_" + key + "_" + daysCount);
        Toast.makeText(this, getString(R.string.shop_bought, daysCount), Toast.LENGTH_SHORT).show();
        // Rereads the stored balance so the counter shows what was written.
        getCoins();
    }
}

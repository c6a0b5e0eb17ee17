/*
 * Shows the premium upgrade screen: it sizes a header image, fills a benefits list from resource
 * arrays, and loads product prices through the SelfBillingClient singleton. onStart creates and
 * connects the billing client, and the connection callback passes the loaded SKU details to
 * setupPremiumSubscriptions, which fills the month, year and lifetime rows and wires their clicks.
 * The static CurrentPurchase.current_purchase decides whether a row shows "SUBSCRIBED" and whether
 * a click starts a purchase or shows the thanks dialog. Purchase results arrive as EventBus
 * MessageEvents, received only between onStart and onStop.
 */
package com.ralvotix.quicknote.activities.vault.premium;

import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralvotix.quicknote.Main_App;
import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.base.BaseActivity;
import com.ralvotix.quicknote.activities.vault.dialog.CongratulationsPremiumDialog;
import com.ralvotix.quicknote.activities.vault.utils.BaseUtils;
import com.ralvotix.quicknote.activities.vault.utils.MessageEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PremiumActivity extends BaseActivity {

  TextView year_tv_month_quantity;
  TextView month_tv_month_quantity;
  TextView month_price;
  TextView year_price;
  TextView life_price;

  TextView life_time;
  TextView month_tv_month;
  TextView year_tv_month;

  ConstraintLayout year_premium;
  ConstraintLayout month_premium;
  ConstraintLayout life_premium;


  ImageView premium_img;

  private Drawable[] benefits_Icons;
  private String[] benefits_Titles;
  private String[] benefits_Descriptions;
  private RecyclerView premium_benefits_recycler;
  PremiumBenefitsAdapter premiumBenefitsAdapter;


  /**
   * For a message with what == 1, obj must be a SkuDetails; a SUBS product with period "P1M"
   * launches the monthly subscription and any other subscription period launches the yearly one,
   * while non-subscription types are ignored. Returning false lets Handler continue to its own
   * handleMessage.
   */
  Handler couponhandl = new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      if (msg.what == 1) {
        SkuDetails skuDetails1 = (SkuDetails) msg.obj;
        if(skuDetails1.getType().equals(BillingClient.SkuType.SUBS)){
          if(skuDetails1.getSubscriptionPeriod().equals("P1M")){
            //monthly
            inappPurchase("month_subsription");
          }else{
            //yearly
            inappPurchase("year_subscription");
          }
        }

      }
      return false;
    }

  });

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_premuim);
    findViews();
  }

  public void findViews() {
    month_price = findViewById(R.id.month_price);
    year_price = findViewById(R.id.year_price);
    life_price = findViewById(R.id.life_price);

    month_tv_month = findViewById(R.id.month_tv_month);
    year_tv_month = findViewById(R.id.year_tv_month);
    life_time = findViewById(R.id.life_premium_tv);

    month_tv_month_quantity = findViewById(R.id.month_tv_month_quantity);
    year_tv_month_quantity = findViewById(R.id.year_tv_month_quantity);

    year_premium = findViewById(R.id.year_premium);
    month_premium = findViewById(R.id.month_premium);
    life_premium = findViewById(R.id.life_premium);

    premium_img = findViewById(R.id.premium_img);
    setupPremiumImg();

  }

  /**
   * Requires findViews to have set premium_img first. Landscape sets width from screen height,
   * e.g. 1080 px high gives 880 px; portrait sets height from screen width, e.g. 1080 px wide
   * gives 1070 px.
   */
  public void setupPremiumImg() {
    DisplayMetrics displayMetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    ViewGroup.LayoutParams layoutParams = premium_img.getLayoutParams();
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

      layoutParams.width = displayMetrics.heightPixels - 200;
      premium_img.setLayoutParams(layoutParams);

    } else {
      layoutParams.height = displayMetrics.widthPixels - 10;
      premium_img.setLayoutParams(layoutParams);
    }
  }

  public void premiumOnclick(View view) {
    if (view.getId() == R.id.close_button) {
      onBackPressed();
      finish();
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    BaseUtils.getInstance().swipeBackBetweenActivities(this);
  }


  /**
   * Rows are chosen by billing period: "P1M" fills the month row, "P1Y" the year row, and any
   * other period the lifetime row. A row shows "SUBSCRIBED" instead of its price only when the
   * current purchase has the same SKU as that product.
   */
  public void setupPremiumSubscriptions(ArrayList<SkuDetails> skuDetailsArrayList) {

    for (SkuDetails details : skuDetailsArrayList) {
      if (details.getSubscriptionPeriod().equals("P1M")) {
        month_tv_month_quantity.setText("1");
        if(CurrentPurchase.current_purchase != null && CurrentPurchase.current_purchase.getSku().equals(details.getSku()) ){
          month_price.setText("SUBSCRIBED");
        }else{
          month_price.setText(details.getPrice());
        }
        String month = "";
        month_tv_month.setText(getResources().getString(R.string.month, month));
      } else if (details.getSubscriptionPeriod().equals("P1Y")) {
        year_tv_month_quantity.setText("12");
        if(CurrentPurchase.current_purchase != null && CurrentPurchase.current_purchase.getSku().equals(details.getSku()) ){
          year_price.setText("SUBSCRIBED");
        }else{
          year_price.setText(details.getPrice());
        }
        String months = "";
        year_tv_month.setText(getResources().getString(R.string.months, months));

      } else {
//        Lifetime purchase
        if(CurrentPurchase.current_purchase != null && CurrentPurchase.current_purchase.getSku().equals(details.getSku()) ){
          life_price.setText("SUBSCRIBED");
        }else{
          life_price.setText(details.getPrice());
        }
      }

    }


    // Click handlers are attached only after SKU details load, so rows do nothing before the
    // billing connection callback runs. Any non-null current purchase, whichever product it is,
    // shows the thanks dialog without analytics instead of starting a purchase.
    month_premium.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
          if(CurrentPurchase.current_purchase == null ){
              inappPurchase("month_subsription");
          }else{
              showThanksDialog("",false);
          }
      }
    });

    year_premium.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
          if(CurrentPurchase.current_purchase == null ){
              inappPurchase("year_subscription");
          }else{
              showThanksDialog("",false);
          }
      }
    });

    life_premium.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(CurrentPurchase.current_purchase == null ){
          // Lifetime goes through launchInapPurchase, while month and year go through
          // inappPurchase, which calls launchSubscriptions.
          SelfBillingClient.getInstance().launchInapPurchase("life_subscription",PremiumActivity.this);
        }else{
          showThanksDialog("",false);
        }
      }
    });

  }

  public void setupBenefitsAdapter() {
    benefits_Titles = load_Benefits_Titles();
    benefits_Descriptions = load_Benefits_Description();
    benefits_Icons = load_Benefits_Icons();

    premium_benefits_recycler = findViewById(R.id.premium_benefits_recycler);

    premiumBenefitsAdapter = new PremiumBenefitsAdapter(this, benefits_Titles, benefits_Descriptions, benefits_Icons);
    premium_benefits_recycler.setAdapter(premiumBenefitsAdapter);

    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    premium_benefits_recycler.setLayoutManager(linearLayoutManager);

  }

  /**
   * Registration is checked first because onStart runs again each time the activity returns to the
   * foreground. The benefits adapter is also rebuilt on every start.
   */
  @Override
  protected void onStart() {
    super.onStart();
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    setupBenefitsAdapter();
    //premium client to get specific SKU details

    SelfBillingClient.getInstance().newBillingClientForPremium(this);
    // The runnable reads skuDetailsArrayList from the singleton, so it relies on the connection
    // having filled that list before calling back.
    SelfBillingClient.getInstance().newBillingConnectionForPremium(new Runnable() {
      @Override
      public void run() {
        ArrayList<SkuDetails> skuDetailsArrayList = SelfBillingClient.getInstance().skuDetailsArrayList;

        setupPremiumSubscriptions(skuDetailsArrayList);
      }
    }, this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }


  public void inappPurchase(String product_id) {
    SelfBillingClient.getInstance().launchSubscriptions(product_id,this);
  }

  //to Recycler
  private String[] load_Benefits_Titles() {
    return getResources().getStringArray(R.array.premium_benefit_title);

  }

  private String[] load_Benefits_Description() {
    return getResources().getStringArray(R.array.premium_benefit_description);

  }

  /**
   * A slot whose resource id is 0 stays null, which keeps icon positions aligned with the title
   * and description arrays. The TypedArray is recycled only after every index has been read.
   */
  private Drawable[] load_Benefits_Icons() {
    TypedArray ta = getResources().obtainTypedArray(R.array.premium_benefit_icons);
    Drawable[] drawables = new Drawable[ta.length()];
    for (int i = 0; i < ta.length(); i++) {
      int id = ta.getResourceId(i, 0);
      if (id != 0) {
        drawables[i] = ContextCompat.getDrawable(this, id);
      }
    }
    ta.recycle();
    return drawables;
  }

  /**
   * String.valueOf turns a null message into "null", which never contains "premium", so a null
   * message shows no dialog.
   */
  @Subscribe
  public void onEvent(MessageEvent event) {
    if (String.valueOf(event.message).contains("premium")) {
      showThanksDialog(String.valueOf(event.message), true);
    }
  }

  /**
   * Only purchase events pass true, logging PREMIUM_ACCOUNT with the event message as item name
   * and a fixed item id "1". Clicks by an existing purchaser pass false and log nothing.
   */
  public void showThanksDialog(String purchaseType, boolean setAnalitics) {

    if(setAnalitics){
      Bundle bundle = new Bundle();
      bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "1");
      bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, purchaseType);
      Main_App.mFirebaseAnalytics.logEvent("PREMIUM_ACCOUNT", bundle);
    }

    CongratulationsPremiumDialog.newInstance(R.layout.dialog_thanks_for_premium, PremiumActivity.this).show(getSupportFragmentManager(), "dialogWarning");
  }

}

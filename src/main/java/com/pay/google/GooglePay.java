package com.pay.google;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.pay.google.billing.IInAppBillingService;
import com.pay.google.util.IabHelper;
import com.pay.google.util.IabResult;
import com.pay.google.util.Inventory;
import com.pay.google.util.Purchase;
import com.pay.google.util.SkuDetails;
import com.sanrenxing.letpiggomod.letpiggo;

import crazy.kt.tools.Tools;

import java.util.ArrayList;

import org.json.JSONException;

public class GooglePay {

	static final String TAG="TrivialDrive";
    static final int RC_REQUEST=10001;

	IabHelper _mHelper;
	letpiggo _activity;

	private ArrayList<String> _sku_list, _price_list;
	private IInAppBillingService _billingservice;
	private final int coin_One=1,
					  coin_Two=2,
					  coin_Three=3,
					  coin_Four=4;
	private boolean _iap_is_ok=false;
	
	private String[] _skus = new String[]{"android.test.purchased",
										  "com.sanrenxing.letpiggomod_coinone",
										  "com.sanrenxing.letpiggomod_cointwo",
										  "com.sanrenxing.letpiggomod_cointhree",
										  "com.sanrenxing.letpiggomod_coinfour"};
	
	int _mTank;

	// 全局实例
	private static GooglePay _instance = null;
	public  static Object getInstance(){
		if(_instance == null)
			_instance = new GooglePay();
		return _instance;
	}

	public void init(letpiggo activity){

		_activity = activity;

		
		String base64EncodedPublicKey = "";

		// compute your public key and store it in base64EncodedPublicKey
		_mHelper = new IabHelper(_activity, base64EncodedPublicKey);
		
		// enable debug logging (for a production application, you should set this to false).
        _mHelper.enableDebugLogging(false);		
		
		// Start setup. This is asynchronous and the specified listener will be called once setup completes.
        Tools.Log(TAG, "Starting setup.");
		_mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener(){
			
			public void onIabSetupFinished(IabResult result) {
                Tools.Log(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    complain("Problem setting up in-app billing: " + result);
                    return;
                }
                
                _iap_is_ok = true;

                Tools.Log(TAG, "Setup successful. Querying inventory.");
                _sku_list = new ArrayList<String>();
                _price_list = new ArrayList<String>();
                _sku_list.add("com.sanrenxing.letpiggomod_coinone");
                _price_list.add("");
                _sku_list.add("com.sanrenxing.letpiggomod_cointwo");
                _price_list.add("");
                _sku_list.add("com.sanrenxing.letpiggomod_cointhree");
                _price_list.add("");
                _sku_list.add("com.sanrenxing.letpiggomod_coinfour");
                _price_list.add("");
                getPriceList();
                _mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});
		
	}

	public void paymentWithProcuctID(int productID){		
        iapHandler.sendEmptyMessage(productID);
	}
	
	public String getPrice(int productID){
		return _price_list.get(productID);
	}
	

	private void getPriceList(){
        ArrayList<String> skuList = new ArrayList<String>();
        skuList.add("com.sanrenxing.letpiggomod_coinone");   
        skuList.add("com.sanrenxing.letpiggomod_cointwo");  
        skuList.add("com.sanrenxing.letpiggomod_cointhree");  
        skuList.add("com.sanrenxing.letpiggomod_coinfour");          
        _billingservice = _mHelper.getService();
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
        Bundle skuDetails;
        
        try {
        	skuDetails = _billingservice.getSkuDetails(3, _activity.getPackageName(), "inapp", querySkus);
			ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
	        if(responseList != null){ 
	        	for (String thisResponse : responseList) {
					try {
						SkuDetails d = new SkuDetails(thisResponse);
						for(int i=0; i<_sku_list.size(); i++){
							if(_sku_list.get(i).equals(d.getSku())){
								_price_list.set(i, d.getPrice());
								Tools.Log("price", d.getPrice());
							}
						}
						iapHandler.sendEmptyMessage(0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
	            
	        }
		} catch (RemoteException e) {
			e.printStackTrace();
		}
        
	}
	
	
	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Tools.Log(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            if (result.isFailure()) {
                complain("Error purchasing: " + result);
                return;
            }  
            
            Tools.Log(TAG, "Purchase successful.");

            if (purchase.getSku().equals(_skus[coin_One]) || purchase.getSku().equals(_skus[coin_Two])
            		|| purchase.getSku().equals(_skus[coin_Three]) || purchase.getSku().equals(_skus[coin_Four])
            		|| purchase.getSku().equals(_skus[0])
            		) {
                // coin packs are consumable, so consume them
                _mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }
            else if (purchase.getSku().equals("double_income")) {

            	showMessage("","");
            }
        }
	};
		
	// Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
    	
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Tools.Log(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (result.isSuccess()) {
                if( purchase.getSku().equals("com.sanrenxing.letpiggomod_coinone")) {
                	showMessage("","");

                }else if( purchase.getSku().equals("com.sanrenxing.letpiggomod_cointwo")) {
                	showMessage("","");

                }else if( purchase.getSku().equals("com.sanrenxing.letpiggomod_cointhree")) {
                	
                	showMessage("","");
                }else if( purchase.getSku().equals("com.sanrenxing.letpiggomod_coinfour")) {
                	
                	showMessage("","");
                }else if( purchase.getSku().equals(_skus[0])) {
                	
                	showMessage("","");
                }
            }
            else {
                complain("Error while consuming: " + result);
            }
        }
    };
    
    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Tools.Log(TAG, "Query inventory finished.");

            // Is it a failure?
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }

            Tools.Log(TAG, "Query inventory was successful.");
            
            if(inventory.hasPurchase("double_income")){
            	
            	showMessage("","");
            }else if(inventory.hasPurchase(_skus[coin_One])||inventory.hasPurchase(_skus[coin_Two])
            		||inventory.hasPurchase(_skus[coin_Three])||inventory.hasPurchase(_skus[coin_Four])||inventory.hasPurchase(_skus[0])){
            	
            	showMessage("","");
            }
            else{
            	
            	showMessage("","");
            }
        }
    };
	
	Handler iapHandler = new Handler() {
		public void handleMessage(Message mes) {
			// 根据不同的message数进行相应的操作
			switch (mes.what) {
			case 0:
				if(_iap_is_ok)
					_mHelper.launchPurchaseFlow(
                            _activity,
        							_skus[0],
        							RC_REQUEST,
        							mPurchaseFinishedListener);
				else
					showMessage("","");
				break;
			case 1:
				if(_iap_is_ok)
					_mHelper.launchPurchaseFlow(
                            _activity,
        							_skus[coin_One],
        							RC_REQUEST,
        							mPurchaseFinishedListener);
				else
					showMessage("","");
				break;
			case 2:
				if(_iap_is_ok)
					_mHelper.launchPurchaseFlow(
                            _activity,
        							_skus[coin_Two],
        							RC_REQUEST,
        							mPurchaseFinishedListener);
				else
					showMessage("","");
				break;
				
			case 3:
				if(_iap_is_ok)
					_mHelper.launchPurchaseFlow(
                            _activity,
        							_skus[coin_Three],
        							RC_REQUEST,
        							mPurchaseFinishedListener);
				else
					showMessage("","");
				break;				
				
			case 4:
				if(_iap_is_ok)
					_mHelper.launchPurchaseFlow(
                            _activity,
        							_skus[coin_Four],
        							RC_REQUEST,
        							mPurchaseFinishedListener);
				else
					showMessage("","");
				break;
			}
		}
	};	
	
	// We're being destroyed. It's important to dispose of the helper here!
    public void onDestroy() {

        if (_mHelper != null) _mHelper.dispose();
        _mHelper = null;
    }
	
    void alert(String message) {
    	AlertDialog.Builder bld = new AlertDialog.Builder(_activity);
        bld.setMessage(message);
        bld.setNeutralButton("", null);
        Tools.Log(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }
    
    void complain(String message) {
        Tools.Log(TAG, "**** TrivialDrive Error: " + message);
        alert("Error: " + message);
    }
    
	private void showMessage(String title, String message) {
		new AlertDialog.Builder(this._activity).setTitle(title)
				.setMessage(message).setPositiveButton("", null).show();
	}
	
	public boolean onActivityResult(int requestCode, int resultCode, Intent data){
		
		//Pass on the activity result to the helper for handling
        Tools.Log(TAG, "onActivityResult("+requestCode + "," + resultCode + "," + data);

        if(!_mHelper.handleActivityResult(requestCode, resultCode, data)) {
            return true;
        }
        else {
            Tools.Log(TAG, "onActivityResult handled by IABUtil.");
        	return false;
        }
	}
	
}

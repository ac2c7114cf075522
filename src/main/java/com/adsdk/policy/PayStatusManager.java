/*
 * Tracks whether the user has paid, caching the answer as the string "true" or "false" in
 * "pay_status_file" preferences and in the paid field. Construction loads the cache and, when
 * nothing is stored, asks the server on a background thread. reportPayment marks the user paid at
 * once and posts the report in the background, retrying until a reply carries status 1.
 */
package com.adsdk.policy;

import android.content.Context;
import android.content.SharedPreferences;

import com.adsdk.common.Logger;
import com.adsdk.util.ConfigReader;
import com.adsdk.util.HttpClient;
import com.vallevo.ApiUrls;

import org.json.JSONObject;

public class PayStatusManager {
	private static PayStatusManager instance = null;
	/**
	 * Also written from the background thread in queryPayStatus.
	 */
	public boolean paid=false;
	private Context context=null;

	/**
	 * Keeps the first context; later getInstance calls ignore their argument.
	 */
	private PayStatusManager(Context c)
	{
		context=c;
		loadPayStatus();
	}
	public static PayStatusManager getInstance(Context c)
	{
		if(instance==null) {
			instance = new PayStatusManager(c);
		}
		return instance;
	}
    
     
    public void reportPayment()
    {
    	new Thread(){
    		public void run()
    		{

				// At most three requests; a status other than 1 or an unparseable reply moves to
				// the next attempt, and after three the thread ends without further action.
				for(int i=0;i<3;i++) {//up 3 times while no success
					String payData = HttpClient.request(ApiUrls.getInstance().getReportPayUrl(), ConfigReader.addCommonParams(new JSONObject(), context));
					try {
						JSONObject json = new JSONObject(payData);
						if (json.has("status") && json.getInt("status") == 1) {

							Logger.logError("上报支付结果成功");
							return ;
						} else {
							continue;
						}
					} catch (Exception e) {
						Logger.logException(e);
						continue;
					}
				}
    		}
    		
    	}.start();
        // Set before the report is sent, so local state does not wait for the server's answer.
        paid=true;
        savePayStatus("true");
    }
    public void queryPayStatus()
    {
		new Thread(){
		    public void run()
			{
				String payData = HttpClient.request(ApiUrls.getInstance().getPayResultUrl(), ConfigReader.addCommonParams(new JSONObject(), context));
				Logger.logError("reqPayInfo-->"+payData);
				try {
					JSONObject json=new JSONObject(payData);
					if(json.has("status"))
					{
						// Status 1 marks paid; any other number stores "false" but leaves paid
						// unchanged, and a reply without status stores nothing.
						if(json.getInt("status")==1){
							paid=true;
							savePayStatus("true");
						}else{
							savePayStatus("false");
						}
					}
				}catch(Exception e)
				{
					Logger.logException(e);
				}

			}
		}.start();
    }

	private void savePayStatus(final String status)
	{
		// Mode 0 is MODE_PRIVATE.
		SharedPreferences.Editor edit = context.getSharedPreferences("pay_status_file",0).edit();
		edit.putString("pay_status_key", status);
		edit.commit();
	}
    public void loadPayStatus()
    {
    	SharedPreferences pre = context.getSharedPreferences("pay_status_file", 0);
    	String key=pre.getString("pay_status_key", "");

    	if("true".equals(key))
    	{
    		paid=true;
    	}else if("false".equals(key))
    	{
    		paid=false;
    	}else{
    		// Nothing stored: ask the server, unless paid is already true.
    		if(!paid)
    		queryPayStatus();
    	}
    }
      
}

/*
 * Bridges a Unity game to a payment implementation. getInstance picks one concrete subclass, which
 * supplies init, isEtype and buyItem. This base class runs that work on the UI thread and reports
 * results to Unity's ThreeIAPManager object through a UnitySendMessage handle found by reflection.
 * Subclasses report outcomes with notifyResult, which posts a message to EventHandler: success
 * becomes a Unity callback plus a background unlock upload, while error, failure or timeout become
 * a failed callback. restoreIAPData asks the pay server for unlocked items, checks the server's
 * sign and sends them to Unity. getInstance must run first, because it sets the shared activity,
 * logger and reflection handle that every other path uses.
 */
package com.lorbevik.bloodstroke.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.punchbox.hailstone.HSInstance;
import com.punchbox.hailstone.HSRedeemListener;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class IAPWrapper
{
	public enum EPayType
	{
		ETypeCMCC, 
		ETypeCUCC,
		ETypeCTCC,
		ETypeNO,
		ETypeError
	}

	
	/**
	 * Codes passed as Message.what through notifyResult: handleMessage sends 2 to the success
	 * path, 0, 3 and 4 to the failure path and 5 to cancel, and only logs 1.
	 */
	interface PayCallBackEmum
	{
		int ECallBackError = 0;
		int ECallBcakPayed = 1;
		int ECallBcakSuccess = 2;
		int ECallBackFaild = 3;
		int ECallBackTimeOut = 4;
		int ECallBackCancel = 5;
	}
	public static IAPWrapper instance = null;
	/**
	 * Activity used for every dialog, toast and UI-thread post; while it is null, runOnUi drops
	 * its action.
	 */
	public static Activity _activity = null;
	protected static boolean useUnitySendMessage = true;
	protected EventHandler handler = null;
	/**
	 * Filled once by getInstance via reflection and left null if the lookup throws, in which case
	 * callUnity sends nothing.
	 */
	protected static Class unityPlayerClass = null;
	protected static Method unitySendMessage = null;
	protected static Logger logger = null;
	/**
	 * Maps channel numbers from the redeem listener to the strings sent to Unity; only
	 * initChannelNames fills it.
	 */
	protected static HashMap<Integer, String> channelNames = null;
   

    
	/**
	 * 在UI线程中创建消息处理器
	 */
	protected IAPWrapper()
	{
		// The handler is built inside the UI runnable so that Handler's no-argument constructor
		// binds to the main looper and handleMessage runs there; the null check keeps one handler
		// per instance, which notifyResult relies on.
		runOnUi(new Runnable()
		{
			
		
			@Override
			public void run()
			{
				if (handler == null)
				{
					handler = new EventHandler(IAPWrapper.this);
				}
				
			}
		});
	}
	
	/**
	 * Builds the restore query URL, where uid is the hashed MAC address; restoreIAPData checks the
	 * reply with the same key scheme.
	 */
	private String buildUploadUrl(Activity activity)
		{ 
        	String mac = IAPUtil.encodeMD5String(IAPUtil.getLocalMacAddress(activity));
        	String apppath = "000032";
        	String appid = "YOUR_APP_ID";         
        	String prekey = String.format("appid:%s|path:%s|uid:%s|", appid,apppath,mac);
        	String signKey = IAPUtil.encodeMD5String(apppath + appid);
        
        	// For uid U, prekey is "appid:<appid>|path:<apppath>|uid:U|", and sign is the first 8
        	// characters of encodeMD5String(prekey + encodeMD5String(apppath + appid)).
        	String sign = IAPUtil.encodeMD5String(prekey + signKey).substring(0, 8);
        	String url = "http://" + payServer() + "/pay/www/?P2/ast/path=" + apppath +"&appid="+ appid + "&uid=" + mac + "&sign=" + sign;
        
        	return url;           
		}      
	 
	/**
	 * Signs like buildUploadUrl, but inserts "unlockitem:<ids>|" between prekey and the key hash
	 * so the ids are covered by the sign; UploadIAPDataThread calls it with one product id.
	 */
	private String buildUnlockUrl(String unlockids,Activity activity)
	{      
     	String mac = IAPUtil.encodeMD5String(IAPUtil.getLocalMacAddress(activity));
     	String apppath = "000032";
     	String appid = "YOUR_APP_ID"; 
     	String prekey = String.format("appid:%s|path:%s|uid:%s|", appid,apppath,mac);
     	String unlock = String.format("unlockitem:%s|", unlockids);
     	String sign = IAPUtil.encodeMD5String(prekey + unlock+ IAPUtil.encodeMD5String(apppath + appid)).substring(0, 8);
     	String url = "http://" + payServer() + "/pay/www/?P2/asta/path=" + apppath +"&appid="+ appid + "&uid=" + mac + "&unlockitem=" + unlockids + "&sign=" + sign;          
     	return url;           
	}
	
	/**
	 * The pay server's address, set by the system property "bloodstroke.payserver".
	 */
	private static String payServer()
	{
		// Read on every URL build, so a property set after startup still takes effect; the default
		// applies while it is unset.
		return System.getProperty("bloodstroke.payserver", "203.0.113.10");
	}

	/**
	 * Replaces the whole map on each call; keys are channel numbers and values are the strings
	 * that onRedeemCode passes to Unity.
	 */
	private static void initChannelNames() {
		channelNames = new HashMap<Integer, String>();
		channelNames.put(100, "117");
		channelNames.put(101, "118");
		channelNames.put(102, "119");
		channelNames.put(103, "120");
		channelNames.put(104, "194"); 
	}
	
		
	
	/**
	 * 具体的支付类实现的支付方式
	 */
	public abstract void init();
	
	/**
	 * 每个运营商可以设置是否允许购买item
	 */
	public abstract boolean isEtype();
	
	/**
	 * purchaseProduct calls this on the UI thread with Unity's item id, and only when isEtype
	 * returns true; implementations report the outcome through notifyResult.
	 */
	public abstract void buyItem(String index);
	
    /**
     * str is Message.obj from notifyResult; any value that is not a String or null throws
     * ClassCastException at this cast.
     */
    private  void onPurchaseFailed(Object str)
    {
    	
    	String prodId = (String)str;
    	logger.i("purchaseFailed:"+prodId);
        callUnity("ThreeIAPManager", "purchaseFailed",prodId);
    }
    	
    /**
     * Unity is told first, then the unlock is uploaded on its own thread rather than on the
     * handler's UI thread; the upload's reply is never read.
     */
    private  void onPurchaseSuccessful(Object str)
    {
        
    	String prodId = (String)str;
    	logger.i("purchaseSuccessful:"+prodId);
        callUnity("ThreeIAPManager", "purchaseSuccessful",prodId);
        UploadIAPDataThread upload = new UploadIAPDataThread();
        upload.data = prodId;
        upload.wrapper = this;
        upload.start();
    }
    
    /**
     * Receives the comma-joined id list built by restoreIAPData.
     */
    private  void onPurchaseRestore(String tmpUnlockedProductIds)
    {
    	callUnity("ThreeIAPManager", "purchaseRestore", tmpUnlockedProductIds);
        
    }
    
    /**
     * A cancel only logs, so Unity gets no callback for it.
     */
    private void onPurchaseCancel(Object str) {
    	
    	logger.i("purchaseCancel:" + str);
    }

    /**
     * channel is null when the redeemed number has no map entry, and callUnity then sends an empty
     * string.
     */
    private  void onRedeemCode(String channel) {
        callUnity("ThreeIAPManager", "purchaseReddemCode", channel);
    }

	
	
	
	
	/**
	 * Fills shared state lazily in a fixed order: activity, logger, UnitySendMessage handle, then
	 * instance. This order lets the subclass constructor's runOnUi find an activity.
	 */
	public static IAPWrapper getInstance()
	{
		if(_activity==null)
			_activity = UnityPlayer.currentActivity;
		
		if(logger == null)
		logger = Logger.createLogger(UnityPlayer.class.getSimpleName());
		if (useUnitySendMessage)
		{
			try
			{
				if (unityPlayerClass == null)
				{
					// Looked up by name; any exception is logged and leaves unitySendMessage null.
					unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
					unitySendMessage = unityPlayerClass.getMethod("UnitySendMessage", String.class, String.class, String.class);
				}
			}
			catch (Exception e)
			{
				logger.e(e);
			}
		}
		if (instance == null)
		{
			// opType is fixed here, so only the EDITON_EGAME branch runs and an IAPDXWrapper is
			// created.
			String opType = "EDITON_EGAME";
			logger.i("OP_TYPE:"+opType);
		  if(opType.equals("EDITON_CMGC"))
		  {
			  instance = IAPCMWrapper.newInstance();
			  logger.i("EDITON_CMGC IPACMWrapper");
		  }
		  else if(opType.equals("EDITON_EGAME"))
		  {
			  logger.i("EDITON_EGAME IPADXWrapper");
			  instance = IAPDXWrapper.newInstance();
		  }
		  else if(opType.equals("EDITON_CU"))
		  {
			  logger.i("EDITON_CU IAPCUWrapper");
			  instance = IAPCUWrapper.newInstance();
		  }
		  else if(opType.equals("EDITON_MM"))
		  {
			  logger.i("EDITON_MM IAPMMWrapper");
			  instance = IAPMMWrapper.newInstance();
		  }
		  else if(opType.equals("EDITON_DEFAULT"))
		  {
			  logger.i("EDITON_DEFAULT IAPMMWrapper");
			  instance = IAPMMWrapper.newInstance();
		  }
		  
		  
		  // The channel map is filled for every type except EDITON_DEFAULT, so it is filled for
		  // the current one.
		  if(!opType.endsWith("EDITON_DEFAULT"))
		  initChannelNames();
		}
		return instance;
	}
	
	/**
	 * init runs later on the UI thread, so payInit returns before initialisation finishes.
	 */
	public void payInit() {
		
		logger.i("payInit");
		
		runOnUi(new Runnable() {

			
			@Override
			public void run()
			{
				init();
			}
		});
		
		
	}
	
	
    /**
     * When isEtype is false the request is dropped and Unity gets no callback.
     */
    public  void purchaseProduct(final String itemId)
    {
        	System.out.println("@@@@@@@@@@@@itemId="+itemId);
        	logger.i("purchaseProduct");
	        if(isEtype())
	        {
	        	runOnUi(new Runnable() {

					
					@Override
					public void run() {
						buyItem(itemId);
					}
				});
	           
	        }   
    }
    
     
    public  void purchaseRestoreSuccess()
    {
     	showAlert("恢复物品成功！");
    }
    
    public  void purchaseRestoreFailed()
    {
     	showAlert("没有恢复物品！");
    }
    
    /**
     * Reports restored items to Unity only for a reply of the form
     * {"status":"ok","data":{"ustatus":<JSON array text>,"sign":...}} whose sign matches. A null
     * reply, a non-ok status, an empty ustatus, a sign mismatch or a JSON error all end in
     * purchaseRestoreFailed.
     */
    public  void restoreIAPData()
    {
    	logger.i("restoreIAPData");
    	if(IAPUtil.isNetworkConnected(_activity))
    	{
    		JSONObject jsonObject;
    		boolean restoreflag = false;
    		String tmpUnlockedProductIds = "";
    		String responseJsonVal = IAPUtil.getResultJsonValue(buildUploadUrl(_activity));
    		if(responseJsonVal!=null )
    		{
    			try
    			{
    				jsonObject = new JSONObject(responseJsonVal);
    				String status = jsonObject.getString("status");
    				if(status.equals("ok"))
    				{
    					JSONObject result = jsonObject.getJSONObject("data");
    					String result_data = result.getString("ustatus");
    					if(result_data.equals("")) 
    					{
    						restoreflag = false;
    					}
    					else
    					{
    						// The expected sign is the first 8 characters of the hash of prekey +
    						// "ustatus:" + ustatus + "|" + hash(path + appid), the same layout
    						// buildUnlockUrl uses for unlockitem.
    						String sign_restore = result.getString("sign");
    						String uid = IAPUtil.encodeMD5String(IAPUtil.getLocalMacAddress(_activity));
    			            String prekey = "appid:"+"YOUR_APP_ID"+"|"+"path:"+"000032"+"|"+"uid:"+uid+"|";
    			            // 校验服务器返回数据的签名
    			            if(IAPUtil.encodeMD5String(prekey+"ustatus:"+result_data+"|"+IAPUtil.encodeMD5String("000032" + "YOUR_APP_ID")).substring(0, 8).equals(sign_restore))
    			            {
    			            	JSONArray unlockIds = new JSONArray(result_data);
    			            	// Joins ids with commas and no trailing comma, so ["a","b","c"]
    			            	// gives "a,b,c"; a signed "[]" gives "" and still counts as
    			            	// restored.
    			            	for(int i=0; i<unlockIds.length(); i++)
    			            	{
    			            		if(i==(unlockIds.length()-1))
    			            		{
    			            			tmpUnlockedProductIds += unlockIds.optString(i);
    			            		}
    			            		else
    			            		{
    			            			tmpUnlockedProductIds += unlockIds.optString(i) + ",";
    			            		}
    			            	}
    			            	restoreflag = true;
    			            }
    			            else
    			            {
    			            	restoreflag = false;
    			            }
    						
    					}
    				}
    				else
    				{
    					restoreflag = false;
    				}
    					
    			}
    			catch (JSONException e) { 
    				logger.e(e);
    				restoreflag = false;
    			}
    			
    			if (restoreflag)
    			{
    				onPurchaseRestore(tmpUnlockedProductIds);
    			}
    			else
    			{
    				purchaseRestoreFailed();
    			}
    							
    		}			
    		else
    		{
    			purchaseRestoreFailed();
    		}
    	}
    	else
    	{
    		showAlert("无网络连接,请检查网络设置");
    	}
    	
    }
    
    /**
     * All of this runs on the UI thread because it builds views; without a network only an alert
     * is shown.
     */
    public void RedeeWithCode()
    {
    	logger.i("RedeeWithCode");
    	runOnUi(new Runnable()
		{
		
			
			@Override
			public void run()
			{
		    	if(!IAPUtil.isNetworkConnected(_activity))
		    	{
		    		showAlert("无网络连接,请检查网络设置");
		    	}
		    	else
		    	{
		    		
					LinearLayout myLayout = new LinearLayout(_activity);
					ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					myLayout.setLayoutParams(layoutParams);
					myLayout.setOrientation(LinearLayout.VERTICAL);
					myLayout.setGravity(Gravity.CENTER);
					final EditText edittext = new EditText(_activity);
					edittext.setEms(12);
					edittext.setMaxHeight(12);
					// Caps input at 8 characters; the hint TextView below tracks whether all 8 are
					// present.
					edittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
					edittext.setSingleLine(true);
					edittext.setPadding(5, 15, 5, 15);
					edittext.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_VARIATION_URI);			
					LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					edittext.setLayoutParams(editParams);
					final TextView text = new TextView(_activity);
		    		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		    		text.setLayoutParams(textParams);
		    		text.getPaint().setFakeBoldText(true);
		    		text.setPadding(5, 15, 5, 15);
		    		text.setText("请输入8位数字或大写字母");

					// Accepts only ASCII digits and letters; lower-case letters get through here
					// and the watcher below turns them upper-case.
					edittext.setKeyListener(new NumberKeyListener() {

						protected char[] getAcceptedChars() {
							char[] acceptedChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
								                  'a', 'b', 'c', 'd', 'e','f','g','h','i','j','k','l','m','n','o','p','q','r','s','t','u','v','w','x','y','z'
									             ,'A', 'B', 'C', 'D', 'E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z'};
							return acceptedChars;
						}

						// Reports a text class so the soft keyboard offers letters as well as
						// digits.
						public int getInputType() {
							return InputType.TYPE_CLASS_TEXT;
						}
					});
					
					edittext.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) { }
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

						@Override
						public void afterTextChanged(Editable s)
						{
		
							String temp = s.toString();
							// setText re-enters this watcher, but the second pass sees upper-case
							// text and skips this branch, so it does not loop. The cursor is moved
							// to the end because setText resets it, so typing "ab1" leaves "AB1"
							// with the cursor after "1".
							if (!temp.equals(temp.toUpperCase())) 
							{
								temp = temp.toUpperCase();
								edittext.setText(temp);
					            CharSequence text = edittext.getText();
					            if (text instanceof Spannable) {
					                        Selection.setSelection((Spannable) text, text.length());
					            }
							}
							int length = s.length();
							// The hint stays while fewer than 8 characters are typed: with 7 it
							// shows, and the 8th clears it.
							if(length<8) {

								text.setText("请输入八位数字或大写字母");
							}
							else 
							{							
							    text.setText("");
							}	
						}		
	                    });
					myLayout.addView(edittext);
					myLayout.addView(text);
					
			        AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
			        builder.setTitle("请输入八位兑换码");
			        builder.setView(myLayout);
			        builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
			            public void onClick(DialogInterface dialog, int whichButton){
			            	
			            	// Both listener callbacks dismiss this progress dialog before they
			            	// report anything.
			            	final ProgressDialog progress_dialog = ProgressDialog.show(_activity, 
			            			"请稍等", "正在验证...");
			            	
			            	
			            	HSInstance.redeemWithCode(edittext.getText().toString(), new HSRedeemListener(){
			            		
			            		@Override
			                    public void RedeemFailed(int number, String error) {
			                    	progress_dialog.dismiss();
						            showAlert("兑换失败:您输入的兑换码不正确或已失效");
			            		
			                    }
			            		
							@Override
			                    public void RedeemSuccess(int channelNumber) {
			                    	
			                    	progress_dialog.dismiss();
			                    	// The channel number is mapped through channelNames; a number
			                    	// with no entry gives null.
			                    	String channel = channelNames.get(channelNumber);
			                    	onRedeemCode(channel);
			                    }
			                });
			            }
			        });
			        builder.setNegativeButton("取消", null);
			        builder.create().show();	    					    	
				    }
				}
		
	    	
	    });
    }

    
    
	
    public void getMoreGame()
    {
    	
    }
    
    public boolean isSound()
    {
    	return true;
    }
    
    public void exitGame()
    {
    	
    }
	
	
	/**
	 * data and wrapper must be set before start(); run sends the signed unlock URL for data and
	 * logs only after that call returns.
	 */
	static class UploadIAPDataThread extends Thread
	{
		String data;
		IAPWrapper wrapper;
		
		
		@Override
		public void run()
		{
			IAPUtil.getResultJsonValue(wrapper.buildUnlockUrl(data,_activity)); 
			
			logger.i("uploadIAPData:"+data);
		}
	}
	
	class EventHandler extends Handler
	{

		
		final IAPWrapper wrapper;

		EventHandler(final IAPWrapper _wrapper)
		{
			super();

			this.wrapper = _wrapper;
		}

		 /**
		  * Dispatches on msg.what using PayCallBackEmum; codes outside it fall through the switch
		  * and are ignored.
		  */
		 public void handleMessage(Message msg) 
		    {  
		    	Object obj = msg.obj;
		        switch (msg.what) 
		        {  
		            case PayCallBackEmum.ECallBcakPayed:
		                logger.i("已支付");
		                break;
		     
		            case PayCallBackEmum.ECallBcakSuccess: 
		               logger.i("ECallBcakSuccess");
		            	wrapper.onPurchaseSuccessful(obj);
                        break;

		            case PayCallBackEmum.ECallBackError:
		            	wrapper.onPurchaseFailed(obj);
		            	logger.i("ECallBackCancel");
		                break;

		            case PayCallBackEmum.ECallBackFaild:
		            	wrapper.onPurchaseFailed(obj);
		            	logger.i("ECallBackCancel");
		                break;

		            case PayCallBackEmum.ECallBackTimeOut:
		            	wrapper.onPurchaseFailed(obj);
		            	logger.i("ECallBackCancel");
		                break;

		            case PayCallBackEmum.ECallBackCancel:
		            	logger.i("ECallBackCancel");
		            	wrapper.onPurchaseCancel(obj);
		                break;
		        }  
		    } 
	}
	 
	/**
	 * Subclasses report results here; handling happens later on the handler's thread, not inline.
	 * For success and failure codes obj must be a String product id or null, because those
	 * handlers cast it.
	 */
	protected void notifyResult(int what, Object obj)
	{
		Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
	}
	
	/**
	 * While _activity is null the action is silently dropped.
	 */
	protected void runOnUi(Runnable action)
	{
		if(_activity!=null)
	    _activity.runOnUiThread(action);
	}
	protected void showAlert(final String message) {
		runOnUi(new Runnable()
		{

			@Override
			public void run()
			{
				AlertDialog.Builder dialog = new AlertDialog.Builder(_activity).setTitle("温馨提示：");
				dialog.setMessage(message);
				dialog.setNegativeButton("确定", null);
				dialog.show();
			}
			
		});
		
    }

	protected void showToast(final String message) {
		runOnUi(new Runnable()
		{

			@Override
			public void run()
			{
				Toast.makeText(_activity, message, Toast.LENGTH_SHORT).show();
			}

		});
	}
	
	/**
	 * A null param is sent as an empty string. invoke gets null as its receiver because
	 * UnitySendMessage is static, and without the reflective handle the call does nothing.
	 */
	protected void callUnity(final String className,final String methodName,String param)
    {
		
		if(param==null)
			param = "";
    	try
    	{
    		if (unitySendMessage != null)
    		{
    			
    				unitySendMessage.invoke(null, className, methodName, param);
    				
    				
   			
    		}
    		
    	}
    	catch (IllegalArgumentException exception)
    	{
    		logger.e(exception);
    	}
    	catch (IllegalAccessException exception)
    	{
    		logger.e(exception);
    	}
    	catch (InvocationTargetException exception)
    	{
    		logger.e(exception);
    	}
    }
  
}

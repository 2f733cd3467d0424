/*
 * Sends purchases through the com.unicom.dcLoader Utils payment SDK. init creates the IAPListener
 * and hands it to Utils.init, and buyItem saves the item, sets base info, then calls pay with the
 * fourth charge column, description, money and a timestamp. The listener maps result codes back to
 * notifyResult for the saved currentItem. isEtype checks that the SIM is ETypeCUCC before a
 * purchase and reports cancel otherwise.
 */
package com.lorbevik.bloodstroke.client;

import com.unicom.dcLoader.Utils;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

public class IAPCUWrapper extends IAPWrapper{
	
	private IAPCUWrapper(){}
	
	public static IAPCUWrapper wrapper = null;
	
	/**
	 * Lazily creates one shared instance; later calls return it unchanged.
	 */
	public static IAPCUWrapper newInstance(){
		if(wrapper == null){
			wrapper = new IAPCUWrapper();
		}
		return wrapper;
	}
	
	public  String appSecret = "YOUR_APP_SECRET";
	public  String appId = "YOUR_APP_ID";
	public  String channelId = "YOUR_CHANNEL_ID";
	public  String companyName = "样例工作室";
	public  String servicePhone = "4000000000";
	public  String gameName = "血色天使";
	
	public IAPListener payListener = null;

	@Override
	public void init() {
	    logger.i("IAPCUWrapper init");
		// The listener must exist before Utils.init, which receives it, and buyItem passes the
		// same object to pay.
		payListener=new IAPListener();
	    Utils.getInstances().init(_activity, appSecret, appId, channelId, companyName, servicePhone, gameName, "", payListener );

	}
	class IAPListener implements Utils.UnipayPayResultListener {
		
		@Override
		public void PayResult(String transactionID, int resultCode, String reason) {		
			// Codes 1, 9 and 15 all count as success. A code outside the listed cases calls
			// nothing, so the game receives no result for that purchase.
			switch (resultCode) {
			case 1:
			case 9:
			case 15:
				notifyResult(PayCallBackEmum.ECallBcakSuccess, currentItem);
				break;
			case 2:
				notifyResult(PayCallBackEmum.ECallBackFaild, currentItem);
				break;
			case 3:// 计费取消
				notifyResult(PayCallBackEmum.ECallBackCancel, currentItem);
				break;
			default:
				break;
			}
		}	
	}
	
	
	/**
	 * Gives a 14-digit string from year down to seconds.
	 */
	Format dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	String currentItem = null;
	
	@Override
	public void buyItem(String item) {
		currentItem = item;
		logger.i("IAPCUWrapper buyItem " + item);
		System.out.println("@@@@@@@@@@@@联通buyItem");
		Utils.getInstances().setBaseInfo(_activity, false, true, "");
		// Each call sends the current time in that format, so two purchases within the same second
		// send the same string.
		Utils.getInstances().pay(_activity, IAP.getLTChargeID(item), "",IAP.getDescription(item), IAP.getMoney(item), dateFormat.format(new Date()), payListener);
	}

	@Override
	public boolean isEtype() {
		System.out.println("@@@@@@@@@_eType=");
		boolean result = false;		
		EPayType _eType = IAPUtil.getSMSAdapter(_activity);
		System.out.println("@@@@@@@@@_eType=" + _eType);
		// No SIM, or any carrier other than ETypeCUCC, shows a toast, reports cancel with
		// "cancel" as the item, and returns false.
		if (EPayType.ETypeNO == _eType) 
		{
			showToast("无可用SIM卡");
			notifyResult(PayCallBackEmum.ECallBackCancel, "cancel");
			result = false;
		} else if (EPayType.ETypeCUCC == _eType)//计费方式为联通
		{
			result = true;
		} else 
		{
			showToast("请使用联通SIM卡");
			notifyResult(PayCallBackEmum.ECallBackCancel, "cancel");
			result = false;
		}
		return result;
	}
}

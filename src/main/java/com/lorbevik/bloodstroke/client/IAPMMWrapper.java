/*
 * Handles purchases through the mm.sms.purchasesdk SMSPurchase SDK. init must run first: it
 * creates the listener, fetches the SMSPurchase instance, sets app info and calls smsInit, whose
 * result only reaches onInitFinish as a logged reason. buyItem saves the item in currentItem and
 * calls smsOrder with the second charge column; onBillingFinish later reports that saved item. An
 * exception from smsOrder is reported at once as failure for the item passed in. isEtype allows
 * purchases only on an ETypeCMCC SIM.
 */
package com.lorbevik.bloodstroke.client;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

public class IAPMMWrapper extends IAPWrapper{
	private static IAPMMWrapper instance = null;
	
	private SMSPurchase smsPurchase = null;
	private IAPListener purchaseListener;
	
	
	private IAPMMWrapper(){
		
	}
	
	public static IAPMMWrapper newInstance(){
		if(instance == null){
			instance = new IAPMMWrapper();
		}
		return instance;
	}
	
	/**
	 * Both init callbacks and billing callbacks arrive here, since the same object is passed to
	 * smsInit and smsOrder.
	 */
	class IAPListener implements OnSMSPurchaseListener{
		@Override
		public void onBillingFinish(int code, HashMap arg1) {
			// 1001 maps to success and 1201 to cancel; 1214 and every other code map to failure.
			if(code==1001){
				notifyResult(PayCallBackEmum.ECallBcakSuccess, currentItem);
			}else if(code==1201){
				notifyResult(PayCallBackEmum.ECallBackCancel, currentItem);
			}else if(code==1214) {
				notifyResult(PayCallBackEmum.ECallBackFaild, currentItem);
			}else{
				notifyResult(PayCallBackEmum.ECallBackFaild, currentItem);
			}
		}

		@Override
		public void onInitFinish(int code) {
			logger.i(SMSPurchase.getReason(code));
		}		
	}
	
	String currentItem = null;
	
	@Override
	public void buyItem(String item) {
		currentItem = item;
		logger.i("IAPMMWrapper buyItem " + item);
		try {
			// If init has not run, smsPurchase is null, and the NullPointerException is caught
			// below and reported as a failure for this item.
			smsPurchase.smsOrder(_activity, IAP.getYDMMChargeID(item), purchaseListener);
		} catch (Exception e) {
			logger.e(e);	
			notifyResult(PayCallBackEmum.ECallBackFaild, item);
		}
	}

	@Override
	public boolean isEtype() {
		boolean result = false;		
		EPayType _eType = IAPUtil.getSMSAdapter(_activity);
		System.out.println("@@@@@@@@@_eType=" + _eType);
		// No SIM, or any carrier other than ETypeCMCC, shows a toast, reports cancel with
		// "cancel" as the item, and returns false.
		if (EPayType.ETypeNO == _eType) 
		{
			showToast("无可用SIM卡");
			notifyResult(PayCallBackEmum.ECallBackCancel, "cancel");
			result = false;
		}
		else if (EPayType.ETypeCMCC == _eType)//计费方式为移动
		{		
			result = true;
		} else 
		{
			showToast("请使用移动SIM卡");
			notifyResult(PayCallBackEmum.ECallBackCancel, "cancel");
			result = false;
		}
		return result;
	}

	@Override
	public void init() {
		System.out.println("init");
		logger.i("IAPMMWrapper init");
		// Created before smsInit, because smsInit and every later smsOrder receive this same
		// listener.
		purchaseListener = new IAPListener();
		smsPurchase=SMSPurchase.getInstance();
		smsPurchase.setAppInfo("YOUR_MM_APP_ID", "YOUR_MM_APP_KEY");
		try {
			// A failure here is only logged; init still returns normally and buyItem can still be
			// called.
			smsPurchase.smsInit(_activity, purchaseListener);
		} catch (Exception e) {
			logger.e(e);	
		}
	}
}

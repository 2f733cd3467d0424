/*
 * Routes purchases and exit and more-games requests to the cn.cmgame GameInterface SDK behind the
 * shared IAPWrapper interface. init must run before buyItem, because it registers the app and
 * creates the PayCallback that doBilling receives; before init the callback passed is null.
 * buyItem saves the item in currentItem, and PayCallback later reports that saved item through
 * notifyResult.
 */
package com.lorbevik.bloodstroke.client;

import cn.cmgame.billing.api.GameInterface;

public class IAPCMWrapper extends IAPWrapper{
	private static IAPCMWrapper instance = null;

	private PayCallback payCallback = null;
	public  String companyName = "样例工作室";
	public  String servicePhone = "4000000000";
	public  String gameName = "血色天使";
	
	private IAPCMWrapper() {

	}

	/**
	 * After the first call every caller gets the same instance, so currentItem and payCallback are
	 * shared across callers.
	 */
	public static IAPCMWrapper newInstance() {
		if (instance == null) {
			instance = new IAPCMWrapper();
		}
		return instance;
	}

	/**
	 * Maps SDK result codes to results: 1 gives success, 2 gives failure, and anything else gives
	 * cancel.
	 */
	class PayCallback implements GameInterface.IPayCallback{

		@Override
		public void onResult(int resultCode, String billingIndex, Object obj) {
            switch (resultCode) {  
            case 1:  
               //付费成功
        		notifyResult(PayCallBackEmum.ECallBcakSuccess, currentItem);
                break;  
            case 2:  
            	//付费失败
            	notifyResult(PayCallBackEmum.ECallBackFaild, currentItem);
                break; 
            default:  
            	//取消付费
    			notifyResult(PayCallBackEmum.ECallBackCancel, currentItem);
                break;  
            }  
		}
	}
	
	/**
	 * Set by buyItem and read when PayCallback fires, so a second buyItem before the first result
	 * arrives makes the first result report the second item.
	 */
	String currentItem = null;
	
	 @Override
	public void buyItem(String item) {
		 currentItem = item;
		    logger.i("IAPCMWrapper buyItem " + item);
		    // The charge code comes from the IAP table's first column; an index missing from the
		    // table throws here before doBilling is reached.
		    GameInterface.doBilling(_activity, true, true, IAP.getYDChargeID(item),"",payCallback);
	}

	@Override
	public void exitGame() {
	    logger.i("IPACMWrapper exitGame");
		runOnUi(new Runnable() {
			
			@Override
			public void run() {
				 //exit游戏退出点回调接口  
				GameInterface.exit(_activity, new GameInterface.GameExitCallback() {

					@Override
					public void onConfirmExit() {
					  // Only a confirmed exit finishes the activity; onCancelExit does nothing, so
					  // the game keeps running.
					  _activity.finish();
					}

					@Override
					public void onCancelExit() {
					}
				});
			}
		});
	}

	@Override
	public boolean isEtype() {
		return true;
	}

	@Override
	public void init() {
	    logger.i("IAPCMWrapper init");
		GameInterface.initializeApp(_activity, gameName, companyName, servicePhone);
		payCallback=new PayCallback();
	}

	@Override
	public void getMoreGame() {
		logger.i("IPACMWrapper getMoreGame");
		runOnUi(new Runnable() {
			
			@Override
			public void run() {
				//getMoreGame游戏更多接口
				GameInterface.viewMoreGames(_activity);
			}
		});
	}

	@Override
	public boolean isSound() {
		return GameInterface.isMusicEnabled();
	}
}

/*
 * Connects purchases to the EgamePay SMS SDK. buyItem passes the third charge column and an
 * anonymous listener that captures the item itself, so this wrapper keeps no shared currentItem
 * and overlapping purchases each report their own item. isEtype allows purchases only on an
 * ETypeCTCC SIM; init and exitGame only log, and getMoreGame opens a web page through an
 * ACTION_VIEW intent inside runOnUi.
 */
package com.lorbevik.bloodstroke.client;

import android.content.Intent;
import android.net.Uri;

import cn.egame.terminal.smspay.EgamePay;
import cn.egame.terminal.smspay.EgamePayListener;

public class IAPDXWrapper extends IAPWrapper {
	private static IAPDXWrapper instance = null;

	private final String channelTag = "";

	private IAPDXWrapper() {

	}

	public static IAPDXWrapper newInstance() {
		if (instance == null) {
			instance = new IAPDXWrapper();
		}
		return instance;
	}

	@Override
	public void buyItem(final String item) {
		logger.i("IAPDXWrapper buyItem " + item);
		// 支付
		EgamePay.pay(_activity, IAP.getDXChargeID(item),
				new EgamePayListener() {

					@Override
					public void paySuccess(String payCode) {
						logger.i("paySuccess " + payCode);
						notifyResult(PayCallBackEmum.ECallBcakSuccess, item);
					}

					@Override
					public void payFailed(String payCode, int errorInt) {
						// errorInt is only ignored here, so every failure reason reaches the game
						// as the same ECallBackFaild.
						logger.i("smsFail " + payCode);
						notifyResult(PayCallBackEmum.ECallBackFaild, item);
					}

					@Override
					public void payCancel(String payCode) {
						logger.i("smsCancel " + payCode);
						notifyResult(PayCallBackEmum.ECallBackCancel, item);
					}
				});

	}

	@Override
	public void exitGame() {
		logger.i("IPADXWrapper exitGame");
	}

	@Override
	public boolean isEtype() {
		boolean result = false;
		EPayType _eType = IAPUtil.getSMSAdapter(_activity);
		System.out.println("@@@@@@@@@_eType=" + _eType);
		// No SIM, or any carrier other than ETypeCTCC, shows a toast, reports cancel with
		// "cancel" as the item, and returns false.
		if (EPayType.ETypeNO == _eType) 
		{
			showToast("无可用SIM卡");
			notifyResult(PayCallBackEmum.ECallBackCancel, "cancel");
			result = false;
		}
		else if (EPayType.ETypeCTCC == _eType)//计费方式为电信
		{
			result = true;
		}
		else 
		{
			showToast("请使用电信SIM卡");
			notifyResult(PayCallBackEmum.ECallBackCancel, "cancel");
			result = false;
		}
		return result;
	}

	@Override
	public void init() {
		logger.i("IAPDXWrapper init");
	}

	@Override
	public void getMoreGame() {
		logger.i("IPADXWrapper getMoreGame");
		runOnUi(new Runnable() {
			
			@Override
			public void run() {
				//getMoreGame游戏更多接口
				Uri uri = Uri.parse("http://wapgame.189.cn");
				// The intent is built and started inside the Runnable, so nothing opens until
				// runOnUi runs it.
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				_activity.startActivity(intent);			
			}
		});
	}
}

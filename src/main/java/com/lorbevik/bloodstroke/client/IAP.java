/*
 * Holds a fixed table from billing index strings to per-carrier charge codes, price and
 * description, and serves lookups for the payment wrappers. getIAP builds one record, and the
 * static initializer fills IAPParams once when the class loads, so every getter sees the full
 * table. Each getter looks the index up and reads one field, so an index with no entry throws
 * NullPointerException rather than returning null.
 */
package com.lorbevik.bloodstroke.client;

import java.util.HashMap;
import java.util.Map;

public class IAP {
	public String ydChargeId;
	public String ydmmChargeId;
	public String dxChargeId;
	public String ltChargeId;
	public String money;
	public String description;
	
	public static IAP getIAP(String ydChargeId,String ydmmChargeId,String dxChargeId,String ltChargeId,String money,String description){
		IAP iap=new IAP();
		iap.ydChargeId=ydChargeId;
		iap.ydmmChargeId=ydmmChargeId;
		iap.dxChargeId=dxChargeId;
		iap.ltChargeId=ltChargeId;
		iap.money=money;
		iap.description=description;
		return iap;
	}
	
	/**
	 * Public and mutable, so code outside this class can add or replace entries after the static
	 * block has run.
	 */
	public static Map<String, IAP> IAPParams=null;
	
	static{
		IAPParams=new HashMap<String, IAP>();
				
		IAPParams.put("117", getIAP("001", "30000799878701", "116145", "131227020392", "3", "1500现金"));
		IAPParams.put("118", getIAP("002", "30000799878702", "116146", "131227020393", "5", "3000现金"));
		IAPParams.put("119", getIAP("003", "30000799878703", "116147", "131227020394", "8", "5000现金"));
		IAPParams.put("120", getIAP("004", "30000799878704", "116148", "131227020395", "10", "6500现金"));
		IAPParams.put("194", getIAP("005", "30000799878705", "116149", "131227020396", "15", "11000现金"));
		// Keys 201 to 203 reuse the same values as 117 to 119, so getMoney("201") and
		// getMoney("117") both return "3".
		IAPParams.put("201", getIAP("001", "30000799878701", "116145", "131227020392", "3", "1500现金"));
		IAPParams.put("202", getIAP("002", "30000799878702", "116146", "131227020393", "5", "3000现金"));
		IAPParams.put("203", getIAP("003", "30000799878703", "116147", "131227020394", "8", "5000现金"));
	}
	
	/**
	 * Reads the first column, which IAPCMWrapper passes to doBilling.
	 */
	public static String getYDChargeID(String billingIndex){
		return IAPParams.get(billingIndex).ydChargeId;
	}
	
	public static String getYDMMChargeID(String billingIndex){
		return IAPParams.get(billingIndex).ydmmChargeId;
	}
	
	public static String getDXChargeID(String billingIndex){
		return IAPParams.get(billingIndex).dxChargeId;
	}

	public static String getLTChargeID(String billingIndex){
		return IAPParams.get(billingIndex).ltChargeId;
	}
	
	public static String getMoney(String billingIndex){
		return IAPParams.get(billingIndex).money;
	}
	
	public static String getDescription(String billingIndex){
		return IAPParams.get(billingIndex).description;
	}
}

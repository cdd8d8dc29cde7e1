/*
 * Resolves the home region of a phone number. The constructor opens the caller-location database
 * once. getLocation classifies the number through NumberUtil and queries the cell or fixed-line
 * table with the code it extracts.
 */
package com.talsalia.yest.mode;

import android.content.Context;
import android.text.TextUtils;

import com.talsalia.yest.db.CallerLocDbOpenHelper;
import com.talsalia.yest.tools.NumberUtil;

/**
 * 获取呼叫归属地
 */
public class CallLocation {
	private CallerLocDbOpenHelper mCallerLocDbOpenHelper;
	private String location="未知地区";

   public  CallLocation(Context mContext){
	   mCallerLocDbOpenHelper = new CallerLocDbOpenHelper(mContext);
	   mCallerLocDbOpenHelper.openConnection();
   }

   /**
    * Empty input, or a number that is neither cell nor fixed, returns "未知地区".
    */
   public String getLocation(String phone) {
		// Reset on every call so the previous lookup's region never carries over to an empty or
		// unclassified number.
		location = "未知地区";
		if (!TextUtils.isEmpty(phone)) {
			// Both branches query with the extracted code, not the full number.
			NumberUtil.Numbers mNumbers = NumberUtil.checkNumber(phone);
			if (mNumbers.getType() == NumberUtil.PhoneType.CELLPHONE) {
				location = mCallerLocDbOpenHelper.queryCellPhoneLocation(mNumbers.getCode());
			} else if (mNumbers.getType() == NumberUtil.PhoneType.FIXEDPHONE) {
				location = mCallerLocDbOpenHelper.queryFixedPhoneLocation(mNumbers.getCode());
			}
		}
		return location;
	}

}

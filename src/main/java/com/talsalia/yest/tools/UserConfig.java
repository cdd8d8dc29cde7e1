/*
 * Keeps one shared copy of the signed-in user's phone, password and uid, filled from stored
 * settings on request; the password is stored swapped and is decoded with the same swap.
 */
package com.talsalia.yest.tools;

import android.content.Context;

import java.io.Serializable;

public class UserConfig implements Serializable{

	private static final long serialVersionUID = -8531691765678351411L;
	
	public String phone ="";
	public String pwd ="";
	public String uid ="";
	
	private static UserConfig instance;
	
	private UserConfig(){}
	
	
	public static synchronized UserConfig getInstance(){
		 if(null == instance){
			 instance = new UserConfig();
		 }
		 return instance;
	}
	
	
	public void getUserConfig(Context context){
		if (context == null) {
			return;
		}
		String user_phone=(String) SPUtils.get(context, "user_phone", "");
		String user_pwd=Misc.cryptDataByPwd((String) SPUtils.get(context, "user_psw", ""));
		String user_uid=(String) SPUtils.get(context, "user_uid", "");
		this.phone=user_phone;
		// An empty stored password decodes to null, so it is kept as an empty string instead.
		this.pwd=user_pwd == null ? "" : user_pwd;
		this.uid=user_uid;
	}
	
	
	
}

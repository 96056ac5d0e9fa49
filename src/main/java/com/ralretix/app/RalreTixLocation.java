/*
 * Serves as the process-wide Application. On start it records itself as the singleton and, outside
 * the LeakCanary analyzer process, sets up push, leak detection, the analytics channel and the
 * GreenDao manager. It also holds the signed-in user in memory and mirrors it to storage through
 * UserDao, so saveUser, getInfoModel and getToken share the userInfo and token fields. A Handler
 * bound to the main thread lets showToast be called from any thread.
 */
package com.ralretix.app;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.squareup.leakcanary.LeakCanary;
import com.umeng.analytics.AnalyticsConfig;
import com.ralretix.app.greendao.GreenDaoManager;
import com.ralretix.app.greendao.UserDao;
import com.ralretix.model.InfoModel;
import com.ralretix.model.OptionModel;
import com.ralretix.model.UserInfo;

import java.math.BigDecimal;
import java.util.List;

/**
 * 项目启动时初始化操作
 * 
 */
public class RalreTixLocation extends Application { 
	public static String signSecret="YOUR_SIGN_SECRET";
	public static String orgCode="000001";
	public static int mode=0;
	public static boolean enabled=true;
	public static  String appChannel;


    private static RalreTixLocation instance;
	public static Context appContext;
	
	public static List<OptionModel> options;
	
	public static List<OptionModel> getOptions() {
		return options;
	}


	public static void setOptions(List<OptionModel> options) {
		RalreTixLocation.options = options;
	}


	/**
	 * Returns the instance assigned in onCreate, which is null until onCreate has run.
	 */
	public static synchronized RalreTixLocation getInstance() {
		return instance;
	}

	private void initGreenDao() {
		GreenDaoManager.getInstance().init(this);
	}

	private InfoModel userInfo = null;

	/**
	 * Passing null signs the user out: the token is emptied and the stored rows are cleared.
	 * Otherwise amounts are stored as plain strings, so a balance of 1E+3 is written as "1000" and
	 * read back by getInfoModel through new BigDecimal.
	 */
	public void saveUser(InfoModel userInfo) {
		this.userInfo = userInfo;
		if (userInfo == null) {
			setToken("");
			UserDao.clear();
		} else {
			setToken(userInfo.getToken());
			UserInfo user=new UserInfo();
			user.setAvailableBalance(userInfo.getAvailableBalance().toPlainString());
			user.setBalance(userInfo.getBalance().toPlainString());
			user.setHeadPortrait(userInfo.getHeadPortrait());
			user.setId(userInfo.getId());
			user.setPhone(userInfo.getPhone());
			user.setPromotionCode(userInfo.getPromotionCode());
			user.setSerialCode(userInfo.getSerialCode());
			user.setToken(userInfo.getToken());
			UserDao.save(user);
		}
	}
	
	private String token;
	
	public void setToken(String token){
		this.token = token;
	}
	
	/**
	 * When the field is empty it falls back to the token from getInfoModel and caches it. It
	 * returns "" rather than null when neither source has a token.
	 */
	public String getToken(){
		if (TextUtils.isEmpty(token)){
			if (getInfoModel() == null)
				return "";

			token = getInfoModel().getToken();
		}
		if (TextUtils.isEmpty(token))
			return "";
		return token;
	}
	
	/**
	 * This Handler is created with the no-argument constructor while the Application is being
	 * constructed, so it is bound to the main looper. Toasts are therefore shown on the main
	 * thread whatever thread calls showToast.
	 */
	public Handler toastHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Toast.makeText(RalreTixLocation.getInstance(), (String) msg.obj, Toast.LENGTH_SHORT).show();
		}
	}; 
	public void showToast(String msg) {
		if (msg != null) {
			Message toastMsg = new Message();
			toastMsg.obj = msg; 
			toastHandler.sendMessage(toastMsg); 
		}
	}
	
	//获取用户信息
	public InfoModel getInfoModel() {
		// Only the first stored row is used. The result is cached in userInfo, so later calls skip
		// the load until saveUser replaces it.
		if (userInfo == null) {
			List<UserInfo> users= UserDao.load();
			if (users!=null && !users.isEmpty()){
				UserInfo user = users.get(0);
				userInfo = new InfoModel();
				userInfo.setAvailableBalance(new BigDecimal(user.getAvailableBalance()));
				userInfo.setBalance(new BigDecimal(user.getBalance()));
				userInfo.setHeadPortrait(user.getHeadPortrait());
				userInfo.setId(user.getId());
				userInfo.setPhone(user.getPhone());
				userInfo.setPromotionCode(user.getPromotionCode());
				userInfo.setSerialCode(user.getSerialCode());
				userInfo.setToken(user.getToken());
			}
		}
		return userInfo;
	} 


	@Override
	public void onCreate() {
		super.onCreate();
		// This is set before the process check so that getInstance also works in the analyzer
		// process, where nothing else is initialised.
		instance = this;
		if( !LeakCanary.isInAnalyzerProcess(this)) {
			appContext=getApplicationContext();
			JPushInterface.setDebugMode(true); 	
			JPushInterface.init(this);
			LeakCanary.install(this);
	         appChannel=AnalyticsConfig.getChannel(this);
             initGreenDao();	
		}
	}
	

}

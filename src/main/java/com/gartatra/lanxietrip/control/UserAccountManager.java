/*
 * Keeps the logged-in user's record in CacheDataManager under one key, in two forms: as a stored
 * object and as a Base64 string of its Java serialization. getUserInfo tries the stored object
 * first, falls back to decoding the string, and refreshes currentUserName from whichever copy it
 * gets. Login state is simply whether either copy gives a user. Saving writes both forms and
 * deletion clears both along with the name.
 */
package com.gartatra.lanxietrip.control;

import com.gartatra.lanxietrip.model.UserInfo;
import com.gartatra.lanxietrip.utils.AESEncrypt;
import com.gartatra.lanxietrip.utils.DLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.commons.codec.binary.Base64;

/**
 * 用户管理类
 * 
 */
public class UserAccountManager {

	private static final String TAG = "UserAccountManager";
	private static final String KEY_USER_CACHE = "KEY_USER_CACHE";
	private static UserAccountManager userAccountManager = new UserAccountManager();
	/**
	 * In-memory name, "" when nobody is known; it changes as a side effect of getUserInfo and
	 * setUserInfo, and UpdateManager sends it with update checks.
	 */
	private String currentUserName = "";

	public static UserAccountManager getInstance() {
		return userAccountManager;
	}

	public String getCurrentUserName() {
		return currentUserName;
	}

	public void setCurrentUserName(String currentUserName) {
		this.currentUserName = currentUserName;
	}

	/**
	 * 当前是否是登录状态
	 * 
	 * @return
	 */
	public boolean isLogin() {
		// Reads the cache on every call, and also refreshes currentUserName.
		return null != getUserInfo();
	}

	/**
	 * 获取用户信息
	 * 
	 * @return 当前登录的用户信息{@link UserInfo}
	 */
	public UserInfo getUserInfo() {
		UserInfo userInfo = null;
		userInfo = (UserInfo) CacheDataManager.getInstance().getDataFile(KEY_USER_CACHE);
		if (userInfo==null) {
			// The string copy is only used when the object copy is missing; an empty string
			// decodes to zero bytes and is skipped.
			byte[] buf = Base64.decodeBase64(CacheDataManager.getInstance().getData(KEY_USER_CACHE).getBytes());
			try {
				if (buf.length>0) {
					ByteArrayInputStream bais = new ByteArrayInputStream(buf);
					ObjectInputStream ois = new ObjectInputStream(bais);
					userInfo=(UserInfo) ois.readObject();
				}
			} catch (Exception e) {
				// A failed deserialization is only logged, so the user is treated as logged out.
				DLog.w(TAG,"====getUserInfo()异常===>>>"+e);
			}
		}
		if (userInfo != null) {
			setCurrentUserName(userInfo.getUsername());
		}
		return userInfo;
	}

	/**
	 * 设置当前登录用户的信息，并保存到本地
	 * 
	 * @param userInfo
	 */
	public void setUserInfo(UserInfo userInfo) {
		// A null user changes nothing; deleteLocalUserInfo is the way to clear the record.
		if (userInfo != null) {
			setCurrentUserName(userInfo.getUsername());
			savaUserInfoToCache(userInfo);
		}
	}


	/**
	 * 保存用户信息到缓存中
	 * 
	 * @param userInfo
	 */
	public void savaUserInfoToCache(Object userInfo) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			// If serialization fails, the string copy is not saved, but the object copy below is
			// still written.
			oos.writeObject(userInfo);
			String userLive = new String(Base64.encodeBase64(baos.toByteArray()));
			CacheDataManager.getInstance().saveData(KEY_USER_CACHE, userLive);
		} catch (IOException e) {
			e.printStackTrace();
		}
		CacheDataManager.getInstance().saveDataFile(KEY_USER_CACHE, userInfo);
	}

	/**
	 * 销毁本地用户信息<br/>
	 */
	public void deleteLocalUserInfo() {
		// Both copies must be removed, because getUserInfo falls back from one to the other.
		CacheDataManager.getInstance().deleteDataFile(KEY_USER_CACHE);
		CacheDataManager.getInstance().deleteData(KEY_USER_CACHE);
		setCurrentUserName("");
	}

	/**
	 * 当前用户名
	 * <AES加密><p>
	 * 
	 * @return 加密后的用户名，失败时为空串
	 */
	public String getCurrentUserNameAES() {
		// Returns "" on any failure, including when no user is logged in and usermodel is null.
		String n = "";
		UserInfo usermodel = UserAccountManager.getInstance().getUserInfo();
		try {
			n = AESEncrypt.encrypt(usermodel.getUsername(), "AES_KEY_PLACEHOLDER");
		} catch (Exception e) {
			e.printStackTrace();
			DLog.e(TAG, e);
		}
		return n;
	}
}

package com.alsavia.mall.support.push;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alsavia.mall.model.notification.BaseMessage;
import com.alsavia.mall.model.notification.OrderMessage;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.PreferenceUtils;
import com.alsavia.mall.support.http.UserSession;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 腾讯信鸽推送操作管理类
 */
public class PushManager {
	/** 消息类型：无分类 */
	public final static int TYPE_NONE = 0;
	/** 消息类型：系统消息 */
	public final static int TYPE_SYSTEM = 1;
	/** 消息类型：订单消息 */
	public final static int TYPE_ORDER = 2;
	/** 消息类型：未知类型 */
	public final static int TYPE_UNKNOWN = -1;
	
	/** 跳转动作类型：跳转到Activity */
	public final static int ACTION_ACTIVITY = 1;
	/** 跳转动作类型：打开网址 */
	public final static int ACTION_URL = 2;
	/** 跳转动作类型：打开Intent */
	public final static int ACTION_INTENT = 3;
	/** 跳转动作类型：打开应用 */
	public final static int ACTION_PACKAGE = 4;
	
	private static PushManager instance;
	private Context context;
	
	private PushManager() {
		context = x.app();
	}
	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}
	
	/**
	 * 注册信鸽推送服务
	 */
	public void registerPush() {
		XGPushManager.registerPush(context, new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				LogUtil.d("register push sucess. token:" + data);
			}
			@Override
			public void onFail(Object data, int errCode, String msg) {
				LogUtil.d("register push fail. token:" + data	+ ", errCode:" + errCode + ",msg:" + msg);
			}
		});
	}
	
	/**
	 * 注册信鸽推送服务
	 * 
	 * @param account 绑定的账号
	 */
	public void registerPushWithAccount(String account) {
		XGPushManager.registerPush(context, account, new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				LogUtil.d("register push sucess. token:" + data);
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				LogUtil.d("register push fail. token:" + data
						+ ", errCode:" + errCode + ",msg:" + msg);
			}
		});
	}

	/**
	 * 取消注册信鸽推送服务，成功后重新注册
	 */
	public void unregisterPush() {
		XGPushManager.unregisterPush(context, new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				LogUtil.d("unregister push sucess. data:" + data + " flag:" + flag);
				registerPush();
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				LogUtil.d("register push fail. token:" + data + ", errCode:" + errCode + ",msg:" + msg);
			}
		});
	}
	
	/**
	 * 读取点击通知启动Activity时携带的自定义内容
	 */
	public JSONObject parseActivityPayload(Activity activity) {
		XGPushClickedResult clickedResult = XGPushManager.onActivityStarted(activity);
		if (clickedResult != null) {
			String customContent = clickedResult.getCustomContent(); 
			if (!TextUtils.isEmpty(customContent)) {
				try {
					return new JSONObject(customContent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		return null;
	}
	
	public void addLocalNotification(String title, String content, HashMap<String, String> customContent, int actionType, String target) {
		XGLocalMessage msg = new XGLocalMessage();  
		msg.setType(1); 
		msg.setTitle(title);
		msg.setContent(content);
		
		msg.setAction_type(actionType);  
		if (actionType == ACTION_ACTIVITY) {
			msg.setActivity(target);  
		} else if (actionType == ACTION_URL) {
			msg.setUrl(target);  
		} else if (actionType == ACTION_INTENT) {
			msg.setIntent(target);
		} else if (actionType == ACTION_PACKAGE) {
			msg.setPackageName(target);
		}
		
		if (customContent != null) {
			msg.setCustomContent(customContent);    
		}
	    
	    XGPushManager.addLocalNotification(context, msg);
	    
	}
	
	/**
	 * 将透传消息转为本地通知；自定义内容中的id与当前用户不符时忽略
	 */
	public void handleTextMessage(XGPushTextMessage message) {
		if (message == null || message.getTitle() == null || message.getContent() == null) {
			return ;
		}
		
		HashMap<String, String> customContent = null;
		JSONObject jsonObject = null;
		String customString = message.getCustomContent(); 
		if (!TextUtils.isEmpty(customString)) {
			try {
				jsonObject = new JSONObject(customString);
				
				customContent = new HashMap<String, String>();
				Iterator<String> keys = jsonObject.keys();
				while (keys.hasNext()) {
					String key = String.valueOf(keys.next());
					customContent.put(key, jsonObject.optString(key));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		int actionType = ACTION_ACTIVITY;
		String target = "";
		
		if (jsonObject != null) {
			if (jsonObject.optInt("id", -1) != UserSession.getUserId()) {
				return;
			}
			
			actionType = jsonObject.optInt("actionType", ACTION_ACTIVITY);
			target = jsonObject.optString("target", "");
		}
		
		addLocalNotification(message.getTitle(), message.getContent(), customContent, actionType, target);
	}
	
	public void saveNotification(String title, String message) {
		try {
			DbManager db = x.getDb(AppHelper.getDaoConfig(null));
			if ("系统消息".equals(title)) {
				BaseMessage entity = new BaseMessage();
				entity.setContent(message);
				entity.setTime(AppHelper.formatTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
				entity.setType(PushManager.TYPE_SYSTEM);
				db.saveOrUpdate(entity);
				
				PreferenceUtils.saveInt("unread_system_notification", PreferenceUtils.getInt("unread_system_notification") + 1);
				EventBus.getDefault().post(new UnreadChangedEvent());
			} else if ("订单消息".equals(title)) {
				OrderMessage entity = new OrderMessage();
				entity.setContent(message);
				entity.setTime(AppHelper.formatTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
				entity.setType(PushManager.TYPE_ORDER);
				db.saveOrUpdate(entity);

				PreferenceUtils.saveInt("unread_order_notification", PreferenceUtils.getInt("unread_order_notification") + 1);
				EventBus.getDefault().post(new UnreadChangedEvent());
			} 
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 解析远程消息并存入数据库，同时更新未读计数
	 */
	public void handleRemoteMessage(String content) {
		if (content == null) {
			return ;
		}
		
		PushPayload payload = com.alibaba.fastjson.JSON.parseObject(content, PushPayload.class);
		if (payload != null) {
			content = payload.getContent();
		}
		
		try {
			DbManager db = x.getDb(AppHelper.getDaoConfig(null));
			BaseMessage entity = com.alibaba.fastjson.JSON.parseObject(content, BaseMessage.class);
			if (entity == null || TextUtils.isEmpty(entity.getId())) {
				return;
			} else {
				entity.setRead(false);
			}
			
			switch (entity.getType()) {
			case PushManager.TYPE_NONE:
				db.saveOrUpdate(entity);
				break;
			case PushManager.TYPE_SYSTEM:
				boolean isNew = db.findById(BaseMessage.class, entity.getId()) == null;
				db.saveOrUpdate(entity);
				if (isNew) {
					PreferenceUtils.saveInt("unread_system_notification", PreferenceUtils.getInt("unread_system_notification") + 1);
					EventBus.getDefault().post(new UnreadChangedEvent());
				}
				break;
			case PushManager.TYPE_ORDER:
				OrderMessage orderMessage = com.alibaba.fastjson.JSON.parseObject(content, OrderMessage.class);
				orderMessage.setRead(false);
				boolean isNewOrder = db.findById(OrderMessage.class, orderMessage.getId()) == null;
				db.saveOrUpdate(orderMessage);
				if (isNewOrder) {
					PreferenceUtils.saveInt("unread_order_notification", PreferenceUtils.getInt("unread_order_notification") + 1);
					EventBus.getDefault().post(new UnreadChangedEvent());
				}
				break;
			default:break;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public static class PushPayload {
		String content;
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
	}
	
	public static class UnreadChangedEvent {}
}

package com.alsavia.mall.support.push;

import android.content.Context;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.xutils.common.util.LogUtil;

/*
 * 腾讯信鸽SDK的消息接收器，当有消息或事件触发时被调用。
 */
public class PushMessageReceiver extends XGPushBaseReceiver {

	/**
	 * TX信鸽 - 通知点击回调<br/><br/>
	 * 通知被打开或被清除时调用。
	 */
	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
		if (context == null || message == null) {
			return;
		}
		
		String text = "";
		if (message.getActionType() == 0L) {
			// 通知在通知栏被点击启动应用事件
			text = "通知被打开 :" + message;
		} else if (message.getActionType() == 2L) {
			// 通知被清除事件
			text = "通知被清除 :" + message;
		}
		LogUtil.d(text);
	}

	/**
	 * TX信鸽 - 收到通知消息回调<br/><br/>
	 * 已经显示在通知栏的回调，将通知保存到本地。
	 */
	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult message) {
		if (context == null || message == null) {
			return;
		}
		
		PushManager.getInstance().saveNotification(message.getTitle(), message.getContent());
	}

	/**
	 * TX信鸽 - 注销推送回调<br/><br/>
	 */
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		
		String text;
		if (errorCode == 0) {
			text = "反注册成功";
		} else {
			text = "反注册失败" + errorCode;
		}
		
		LogUtil.d(text);
	}

	/**
	 * TX信鸽 - 设置标签式的回调<br/><br/>
	 */
	@Override
	public void onSetTagResult(Context context, int errorCode,
			String tagName) {
		if (context == null) {
			return;
		}
		
		String text;
		if (errorCode == 0) {
			text = "\"" + tagName + "\"设置成功";
		} else {
			text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}
		
		LogUtil.d(text);
	}

	/**
	 * TX信鸽 - 删除标签式的回调<br/><br/>
	 */
	@Override
	public void onDeleteTagResult(Context context, int errorCode,
			String tagName) {
		if (context == null) {
			return;
		}
		
		String text;
		if (errorCode == 0) {
			text = "\"" + tagName + "\"删除成功";
		} else {
			text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}
		
		LogUtil.d(text);
	}

	/**
	 * TX信鸽 - 注册的回调<br/><br/>
	 */
	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}
		
		String text;
		if (errorCode == 0) {
			text = message + "注册成功";
			// 在这里拿token
			@SuppressWarnings("unused")
			String token = message.getToken();
		} else {
			text = message + "注册失败，错误码：" + errorCode;
		}
		LogUtil.d(text);
	}

	/**
	 * TX信鸽 - 接收透传消息<br/><br/>
	 */
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		LogUtil.d("onTextMessage 收到消息:" + message.toString());
		PushManager.getInstance().handleTextMessage(message);
	}
}

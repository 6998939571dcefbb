/*
 * Registers one tag and one alias with JPush when the object is constructed. The callback sets
 * Constant.isJpushRegs on result code 0 and never clears it, so an earlier success stays recorded
 * after a later failure.
 */
package com.jalrevan.meihaomeirong.jpush;

import java.util.HashSet;
import java.util.Set;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.jalrevan.meihaomeirong.global.Constant;

/**
 * 设置极光推送的标签和别名, 成功后记下已注册
 */
public class PushSetTagAndAlias {

	public PushSetTagAndAlias(Context context, String tag, String alias) {
		Set<String> tags = new HashSet<String>();
		tags.add(tag);
		JPushInterface.setAliasAndTags(context, alias, tags, new TagAliasCallback() {
			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
				if (code == 0) {
					Constant.isJpushRegs = true;
				}
			}
		});
	}
}

/*
 * Four no-argument callbacks, one for each home section, implemented by the Activity.
 */
package com.jalrevan.meihaomeirong.minterface;

/**
 * 首页Fragment通知Activity切换到对应的页面
 */
public interface MyCommActtivityToFragment {
	void loadMoreYouHui();

	void loadMoreJinDian();

	void loadMoreZiXun();

	void loadMoreHuaTi();
}

/*
 * Launches the app through a splash screen that reads cached JSON from disk, refreshes it from the
 * server when a network is present, and then sends the user to the guide, login or main screen.
 * Online, init() may queue the guide and getBannerInfo() starts a chain of requests in a fixed
 * order: banner, news, projects, forums, experts, categories. Each step is started from the
 * previous listener's onFinish, so they run one at a time. Each result goes into Constant's memory
 * cache and a disk file, or the disk copy is cached on failure. Routing is done by posting message
 * codes to mHandler, which picks auto-login or navigation.
 */
package com.jalrevan.meihaomeirong.welcome;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbAppUtil;
import com.ab.util.AbBase64;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.OauthHelper;
import com.jalrevan.meihaomeirong.R;
import com.jalrevan.meihaomeirong.activity.MainActivity;
import com.jalrevan.meihaomeirong.bean.MyContent;
import com.jalrevan.meihaomeirong.bean.MyInfo;
import com.jalrevan.meihaomeirong.bean.UserInfo;
import com.jalrevan.meihaomeirong.global.Constant;
import com.jalrevan.meihaomeirong.global.MyApplication;
import com.jalrevan.meihaomeirong.thirdpartylogin.LoginActivity;
import com.jalrevan.meihaomeirong.utils.Utils;

import java.io.FileNotFoundException;

/**
 * 欢迎页
 */
public class SplashActivity extends AbActivity {


    // 延迟3秒
    private static final long SPLASH_DELAY_MILLIS = 3000;

    /**
     * Preferences file that holds only the first-launch flag, kept apart from the login
     * preferences in the preferences field.
     */
    private static final String SHAREDPREFERENCES_NAME = "first_pref";

    /**
     * Set by init() and read when the request chain ends; while true, the chain never posts
     * GO_HOME, so the queued GO_GUIDE does the navigation.
     */
    boolean isFirstIn = false;

    /**
     * Message codes for mHandler. GO_HOME runs auto-login routing, GO_GUIDE opens the guide, EXIT
     * is the offline path with cached data, and NONETWORK is the offline path with nothing cached.
     */
    private static final int GO_HOME = 1000;
    private static final int GO_GUIDE = 1001;
    private static final int EXIT = 1002;
    private static final int NONETWORK = 1003;

	private MyApplication application;

	/**
	 * Login settings read by the GO_HOME routing and written by the login callbacks: platform,
	 * isLogin, username, userpwd, openid, name and img_url.
	 */
	private SharedPreferences preferences;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
		application = MyApplication.getInstance(this);
		preferences = getSharedPreferences("myloginconfig",
				Context.MODE_PRIVATE);
        // Called before any request, so the Constant state that the callbacks fill starts from
        // initData's state.
        Constant.initData();
        mAbHttpUtil = AbHttpUtil.getInstance(this);
        // Each request may wait up to 10 s. On a non-first launch, GO_HOME waits for all six
        // chained requests, so the worst case is about 6 × 10000 ms = 60 s on the splash.
        mAbHttpUtil.setTimeout(10000);
        // Must run before the network check, because the offline branch decides from and caches
        // these seven disk values.
        initDataOld();
		// 检查网络
		if (!AbAppUtil.isNetworkAvailable(this)) {
			// NONETWORK is chosen only when all seven cached strings are empty. A single cached
			// value, for example banner alone, takes the else branch.
			if (AbStrUtil.isEmpty(banner) && AbStrUtil.isEmpty(zixun)
					&& AbStrUtil.isEmpty(youhui) && AbStrUtil.isEmpty(jingdian)
					&& AbStrUtil.isEmpty(huati) && AbStrUtil.isEmpty(doctor)
					&& AbStrUtil.isEmpty(category)) {
				// Offline with nothing cached, the message only shows a toast and the activity
				// stays on the splash screen.
				mHandler.sendEmptyMessageDelayed(NONETWORK, SPLASH_DELAY_MILLIS);
			} else {
				// Each disk copy is stored under the URL key that the online callbacks use, so
				// other screens look up the same keys either way. Values that were never cached go
				// in as null.
				Constant.addJsonToMemoryCache("http://203.0.113.10:8888/SalonServer/GetFacePageListServlet", banner);
				Constant.addJsonToMemoryCache("http://203.0.113.10:8888/SalonServer/GetTopTradeNewsServlet", zixun);
				Constant.addJsonToMemoryCache("http://203.0.113.10:8888/SalonServer/GetProjectGoodsByStatusServlet", youhui);
				// The suffixed key keeps the status-2 project list apart from the status-1 list,
				// which uses the plain URL of the same servlet.
				Constant.addJsonToMemoryCache("http://203.0.113.10:8888/SalonServer/GetProjectGoodsByStatusServletmyjingdian", jingdian);
				Constant.addJsonToMemoryCache("http://203.0.113.10:8888/SalonServer/GetProjListServlet", category);
				Constant.addJsonToMemoryCache("http://203.0.113.10:8888/SalonServer/GetForumListByStatusServlet", huati);
				Constant.addJsonToMemoryCache("http://203.0.113.10:8888/SalonServer/GetExperListByStatusServlet", doctor);
				// After 3 s EXIT clears the login state and opens MainActivity, which then works
				// from the memory cache.
				mHandler.sendEmptyMessageDelayed(EXIT, SPLASH_DELAY_MILLIS);
			}
        }else{
            // 初始化
            init();
            // Starts the request chain. Routing to home or login happens only from the chain's
            // last onFinish.
            getBannerInfo();
            // Only a toast; the requests still run on a mobile connection.
            if (AbAppUtil.isMobile(this)) {
                AbToastUtil.showToast(SplashActivity.this,"您使用的是移动网络数据,建议您使用WIFI或3G4G网络,会有更好的体验！");
            }
        }
	}

    /**
     * Raw JSON read from disk by initDataOld(). The fields are named after the file names and used
     * as fallback values when a request fails. They stay null when reading fails.
     */
    String banner = null;
    String zixun = null;
    String youhui = null;
    String jingdian = null;
    String huati = null;
    String doctor = null;
    String category = null;
    /**
     * 初始化数据
     */
    private void initDataOld(){
        // Reads happen in one try block, so the first read that throws leaves that field and all
        // later ones null.
        try {
            banner = Utils.read("banner");
            zixun = Utils.read("zixun");
            youhui = Utils.read("youhui");
            huati = Utils.read("huati");
            doctor = Utils.read("doctor");
            category = Utils.read("category");
            jingdian = Utils.read("jingdian");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private AbHttpUtil mAbHttpUtil = null;
	@Override
	protected void onResume() {
		// Forwards the lifecycle to JPush before the superclass call; onPause below does the same.
		JPushInterface.onResume(getApplicationContext());
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		JPushInterface.onPause(getApplicationContext());
		super.onPause();
	}

    /**
     * Created during activity construction, so it runs on the main thread, and handleMessage may
     * start activities and show toasts directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_HOME:
            		// Maps the stored platform string to a SHARE_MEDIA value. Any other value,
            		// including "phonelogin" or none, leaves platform null.
            		SHARE_MEDIA platform = null;
            		
            		if ("QQ".equals(preferences.getString("platform", ""))) {
            			platform = SHARE_MEDIA.QQ;
            		} else if("SINA".equals(preferences.getString("platform", ""))){
            			platform = SHARE_MEDIA.SINA;
            		}
					// Third-party auto-login is tried first and needs both a valid OAuth token and
					// the isLogin flag. If either fails, the stored phone credentials are tried,
					// then the login screen.
					if (OauthHelper.isAuthenticatedAndTokenNotExpired(
							getApplicationContext(), platform) && preferences.getBoolean("isLogin", false)) {
            			thridLogin();
					}else if ("phonelogin".equals(preferences.getString("platform", ""))
							&& preferences.getBoolean("isLogin", false)) {
						String username = preferences.getString("username", "");
						String userpwd = preferences.getString("userpwd", "");
						// Both username and password are stored Base64-encoded and decoded as
						// UTF-8 before they are sent.
						phonelogin(AbBase64.decode(username, "UTF-8"),AbBase64.decode(userpwd, "UTF-8"));
					}else {
                        goLogin();
                    }
                    break;
                case GO_GUIDE:
                    goGuide();
                    break;
                case EXIT:
                    AbToastUtil.showToast(SplashActivity.this,"您的网络存在问题,请检查！");
                    // A failed network means the session can't be checked, so the stored name and
                    // isLogin are cleared before opening the main screen logged out.
                    Editor editor = preferences.edit();

                    editor.putString("name", "");
                    editor.putBoolean("isLogin", false);
                    editor.commit();
                    goHome();
                    break;
                case NONETWORK:
                    AbToastUtil.showToast(SplashActivity.this,"您的网络存在问题,请检查后重新启动");
                    break;
            }
            super.handleMessage(msg);
        }
    };

	// 三方登录
	private void thridLogin() {
		// Logs in with only the stored openid under action "logins". Success copies the returned
		// user into MyInfo and opens MainActivity; any other outcome opens LoginActivity.
		AbRequestParams params = new AbRequestParams();
		params.put("action", "logins");
		params.put("openid", preferences.getString("openid", ""));
		mAbHttpUtil.post("http://203.0.113.10:8888/SalonServer/MemberServlet", params,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						MyContent baseBean = AbJsonUtil.fromJson(
								content, MyContent.class);
						// A response counts as a login only if it parses, ret is 0 and msg is
						// exactly "ok". A rejected login still opens LoginActivity but leaves the
						// stored isLogin as it was.
						if (null == baseBean || 0!=baseBean.getRet() || !"ok".equals(baseBean.getMsg())) {
							 Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
				                startActivity(intent);
				                finish();
						}else{
							// The static MyInfo setters make the user's profile visible app-wide
							// once MainActivity opens.
							UserInfo user = baseBean.getData().getUser();
							MyInfo.setAddress(user.getAddress());
							MyInfo.setAge(user.getAge());
							MyInfo.setArea(user.getArea());
							MyInfo.setHeadpic(user.getHeadpic());
							MyInfo.setJifen(user.getJifen());
							MyInfo.setMobile(user.getMobile());
							MyInfo.setRealname(user.getRealname());
							MyInfo.setSex(user.getSex());
							MyInfo.setUserId(user.getUserId());
							MyInfo.setUserName(user.getUserName());
							 Intent intent = new Intent(SplashActivity.this, MainActivity.class);
				                startActivity(intent);
				                finish();
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// A transport failure clears the stored name and isLogin, so the next
						// launch will not retry auto-login.
						Editor editor = preferences.edit();
						editor.putString("name", "");
						editor.putBoolean("isLogin", false);
						editor.commit();
						 Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
			                startActivity(intent);
			                finish();
					}

					@Override
					public void onFinish() {
					}
				});
	}


    /**
     * 初始化
     */
    private void init() {

        // This local variable hides the preferences field and reads the first_pref file, not the
        // login settings.
        SharedPreferences preferences = getSharedPreferences(
                SHAREDPREFERENCES_NAME, MODE_PRIVATE);
        // 取得相应的值，如果没有该值，说明还未写入，用true作为默认值
        isFirstIn = preferences.getBoolean("isFirstIn", true);


        // On a first launch GO_GUIDE fires after 3 s whatever the request chain is doing. On other
        // launches nothing is queued here.
        if (isFirstIn) {
            // 延迟3秒启动引导页
            mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
        }
    }

    /**
     * Each navigation helper finishes the splash so that Back does not return to it.
     */
    private void goHome() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void goLogin() {
        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void goGuide() {
        Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
        startActivity(intent);
        finish();
    }

	/**
	 * First link of the chain and asks for 4 banner entries. Its onFinish starts getZiXunInfo().
	 */
	private void getBannerInfo() {
        AbRequestParams params = new AbRequestParams();
        params.put("count", "4");
        mAbHttpUtil.post("http://203.0.113.10:8888/SalonServer/GetFacePageListServlet", params,
                new AbStringHttpResponseListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        MyContent bean = AbJsonUtil.fromJson(content,
                                MyContent.class);
                        // Content is cached and written to disk only if it parses and has a
                        // facepage list. Otherwise neither branch runs and the memory cache keeps
                        // its previous value for this key.
                        if (bean != null && bean.getData() != null && bean.getData().getFacepage() != null) {
                            Constant.addJsonToMemoryCache("http://203.0.113.10:8888/SalonServer/GetFacePageListServlet", content);
                            try {
                                Utils.write("banner", content);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                        // On failure the disk copy is cached instead, which may be null if none
                        // was ever saved.
                        Constant.addJsonToMemoryCache("http://203.0.113.10:8888/SalonServer/GetFacePageListServlet", banner);
                    }

                    @Override
                    public void onFinish() {
                        getZiXunInfo();
                    }
                });
    }

	private void getHuaTiInfo() {
		AbRequestParams params = new AbRequestParams();
		params.put("status", "1");
		params.put("startnid", "0");
		params.put("count", "5");
		mAbHttpUtil.post("http://203.0.113.10:8888/SalonServer/GetForumListByStatusServlet", params,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						MyContent bean = AbJsonUtil.fromJson(content,
								MyContent.class);
						if (bean != null && bean.getData() != null && bean.getData().getForums() != null) {
							// addAll appends to whatever huaTiList already holds; it is not
							// cleared first.
							Constant.huaTiList.addAll(bean.getData().getForums());
                            Constant.addJsonToMemoryCache("http://203.0.113.10:8888/SalonServer/GetForumListByStatusServlet",content);

							try {
								Utils.write("huati", content);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						Constant.addJsonToMemoryCache("http://203.0.113.10:8888/SalonServer/GetForumListByStatusServlet",huati);
					}

					@Override
					public void onFinish() {
						// Next link: experts, then categories.
						getDoctorInfo();
					}
				});
	}

	private void getDoctorInfo() {
		AbRequestParams params = new AbRequestParams();
		params.put("startnid", "0");
		params.put("count", "10");
		mAbHttpUtil.post("http://203.0.113.10:8888/SalonServer/GetExperListByStatusServlet", params,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						MyContent bean = AbJsonUtil.fromJson(content,
								MyContent.class);
						// Here the file is written before the memory cache, unlike the banner and
						// forum callbacks. The condition is the same kind: parsed content with an
						// expert list.
						if (bean != null && bean.getData() != null && bean.getData().getExpertlist() != null) {
							try {
								Utils.write("doctor", content);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
                            Constant.addJsonToMemoryCache("http://203.0.113.10:8888/SalonServer/GetExperListByStatusServlet",content);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String content,
                            Throwable error) {
                        Constant.addJsonToMemoryCache("http://203.0.113.10:8888/SalonServer/GetExperListByStatusServlet",doctor);
                    }

                    @Override
                    public void onFinish() {
                        getXiangMuCategory();
                    }
                });
    }

    /**
     * 获取美容资讯
     */
    private void getZiXunInfo() {
        // The only request sent as a GET, with count in the query string, and the cache key is the
        // URL without the query.
        mAbHttpUtil.get("http://203.0.113.10:8888/SalonServer/GetTopTradeNewsServlet?count=10",
                new AbStringHttpResponseListener() {
                    @Override
                    public void onSuccess(int statusCode, String content) {

                        MyContent bean = AbJsonUtil.fromJson(content,
                                MyContent.class);
                        if (bean != null && bean.getData() != null && bean.getData().getNewslist() != null) {
                            try {
                                Utils.write("zixun", content);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            Constant.addJsonToMemoryCache("http://203.0.113.10:8888/SalonServer/GetTopTradeNewsServlet",content);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                        Constant.addJsonToMemoryCache("http://203.0.113.10:8888/SalonServer/GetTopTradeNewsServlet",zixun);
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {
                        // Next link: the status-1 project list.
                        getXiangMuInfo();
                    }

                });
    }
    /**
     * 获取项目的
     */
    private void getXiangMuInfo() {
        AbRequestParams params = new AbRequestParams();
        params.put("status", "1");
        params.put("startnid", "0");
        params.put("count", "8");
        // Status "1" results go under the plain servlet URL key and into the youhui file.
        mAbHttpUtil.post("http://203.0.113.10:8888/SalonServer/GetProjectGoodsByStatusServlet", params,
                new AbStringHttpResponseListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        MyContent bean = AbJsonUtil.fromJson(content,
                                MyContent.class);
                        if (bean != null && bean.getData() != null && bean.getData().getProjectslist() != null) {
                            try {
                                Utils.write("youhui", content);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            Constant.addJsonToMemoryCache("http://203.0.113.10:8888/SalonServer/GetProjectGoodsByStatusServlet",content);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String content,
                            Throwable error) {
						Constant.addJsonToMemoryCache("http://203.0.113.10:8888/SalonServer/GetProjectGoodsByStatusServlet",youhui);
					}

					@Override
					public void onFinish() {
						// Next link: the forum list.
						getHuaTiInfo();
					}
				});
	}

    /**
     * Same servlet as getXiangMuInfo but with status "2". It stores under the suffixed key and the
     * jingdian file so the two lists don't overwrite each other.
     */
    private void getJingDianXiangMuInfo() {
        AbRequestParams params = new AbRequestParams();
        params.put("status", "2");
        params.put("startnid", "0");
        params.put("count", "8");
        mAbHttpUtil.post("http://203.0.113.10:8888/SalonServer/GetProjectGoodsByStatusServlet", params,
                new AbStringHttpResponseListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        MyContent bean = AbJsonUtil.fromJson(content,
                                MyContent.class);
                        if (bean != null && bean.getData() != null && bean.getData().getProjectslist() != null) {
                            try {
                                Utils.write("jingdian", content);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            Constant.addJsonToMemoryCache("http://203.0.113.10:8888/SalonServer/GetProjectGoodsByStatusServletmyjingdian",content);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String content,
                            Throwable error) {
						AbToastUtil.showToast(SplashActivity.this,
								error.getMessage());
						Constant.addJsonToMemoryCache("http://203.0.113.10:8888/SalonServer/GetProjectGoodsByStatusServletmyjingdian",jingdian);
					}

					@Override
					public void onFinish() {
					}
				});
	}

    /**
     * Last link of the chain. Its onFinish decides whether to route to login or home.
     */
    private void getXiangMuCategory(){

        AbRequestParams params = new AbRequestParams();
        params.put("startnid", "0");
        params.put("count", "8");
        mAbHttpUtil.post("http://203.0.113.10:8888/SalonServer/GetProjListServlet", params,
                new AbStringHttpResponseListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        MyContent bean = AbJsonUtil.fromJson(content,
                                MyContent.class);
                        if (bean != null && bean.getData() != null && bean.getData().getForumslist() != null) {
                            // The old entry for this key is removed before the new one is added.
                            Constant.delJsonToMemoryCache("http://203.0.113.10:8888/SalonServer/GetProjListServlet");
                            Constant.addJsonToMemoryCache("http://203.0.113.10:8888/SalonServer/GetProjListServlet",content);
                            try {
                                Utils.write("category", content);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }

                        }

                    }

                    @Override
                    public void onFailure(int i, String s, Throwable throwable) {

                        AbToastUtil.showToast(SplashActivity.this,
                                throwable.getMessage());
                        Constant.addJsonToMemoryCache("http://203.0.113.10:8888/SalonServer/GetProjListServlet",category);
                    }

                    @Override
                    public void onFinish() {
                        // On the first launch the guide message from init() is already queued, so
                        // nothing is posted here. Otherwise GO_HOME runs at once, as soon as every
                        // cache step is done.
                        if (!isFirstIn) {
                            mHandler.sendEmptyMessageDelayed(GO_HOME, 0);
                        }
                    }
                });

    }
    
    /**
     * Logs in with mobile and password under action "login". Every outcome opens another screen
     * and the splash is finished in onFinish, not in each branch.
     */
    private void phonelogin(String phone,String pwd) {
		AbRequestParams params = new AbRequestParams();
		params.put("action", "login");
		params.put("pwd", pwd);
		params.put("mobile", phone);
		mAbHttpUtil.post("https://203.0.113.10:8888/SalonServer/MemberServlet", params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				MyContent baseBean = AbJsonUtil.fromJson(content, MyContent.class);
				// Success needs only a parsed user object; ret and msg are not checked here,
				// unlike thridLogin.
				if (null == baseBean || null == baseBean.getData() || null == baseBean.getData().getUser()) {
					Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
					startActivity(intent);
				}else {
		               //登陆成功存储用户信息
                    UserInfo user= baseBean.getData().getUser();

                    MyInfo.setAddress(user.getAddress());
                    MyInfo.setAge(user.getAge());
                    MyInfo.setArea(user.getArea());
                    MyInfo.setHeadpic(user.getHeadpic());
                    MyInfo.setJifen(user.getJifen());
                    MyInfo.setMobile(user.getMobile());
                    MyInfo.setRealname(user.getRealname());
                    MyInfo.setSex(user.getSex());
                    MyInfo.setUserId(user.getUserId());
                    MyInfo.setUserName(user.getUserName());
					Editor editor = preferences.edit();
					// The display name stored is the real name if one is set, otherwise the user
					// name.
					if (AbStrUtil.isEmpty(MyInfo.getRealname())) {
						editor.putString("name", MyInfo.getUserName());
					} else {
						editor.putString("name", MyInfo.getRealname());
					}
					// These stored values are what the GO_HOME routing reads, so the next launch
					// tries phone auto-login again.
					editor.putBoolean("isLogin", true);
					editor.putString("platform", "phonelogin");
					editor.putString("img_url", MyInfo.getHeadpic());
					editor.commit();
					 Intent intent = new Intent(SplashActivity.this, MainActivity.class);
					 startActivity(intent);
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				Editor editor = preferences.edit();

				editor.putString("name", "");
				editor.putBoolean("isLogin", false);
				editor.commit();
				 Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                 startActivity(intent);
			}

			@Override
			public void onFinish() {
				// Finishing here rather than in the branches closes the splash after both success
				// and failure.
				finish();
			}
		});
	}
 
}

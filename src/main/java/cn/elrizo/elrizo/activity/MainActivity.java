/*
 * Hosts a four-tab screen in which each tab shows one fragment in a shared container. A tab is
 * chosen by a click, by a tab-change broadcast, or by a tab name passed in the starting intent.
 * Two tabs need a non-empty user session, and without one a dialog offers to log in. Setup sends
 * an account request whose reply starts the message-count and unused-experience-money requests,
 * and those replies decide whether a red dot is shown. Screen on and off events can open the
 * gesture lock screen, either at once or after two minutes. Leaving the app takes two back presses
 * within two seconds.
 */
package cn.elrizo.elrizo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.activity.fragment.AccountFragment;
import cn.elrizo.elrizo.activity.fragment.FirstFragment;
import cn.elrizo.elrizo.activity.fragment.InvestFragment;
import cn.elrizo.elrizo.activity.fragment.MyInvestFragment;
import cn.elrizo.elrizo.activity.receiver.ScreenObserver;
import cn.elrizo.elrizo.app.AppConfig;
import cn.elrizo.elrizo.app.ChannelConfig;
import cn.elrizo.elrizo.app.user.UserManager;
import cn.elrizo.elrizo.entity.AccountInfo;
import cn.elrizo.elrizo.entity.EntityObject;
import cn.elrizo.elrizo.entity.EntityObjectString;
import cn.elrizo.elrizo.entity.ExperienceMoneyUnusedSize;
import cn.elrizo.elrizo.net.Params;
import cn.elrizo.elrizo.utils.Constants;
import cn.elrizo.elrizo.utils.Logcat;
import cn.elrizo.elrizo.utils.Tools;
import cn.elrizo.elrizo.utils.view.BaseActivity;
import cn.elrizo.elrizo.utils.view.ifc.RequestResultCallBack;

import com.lidroid.xutils.http.RequestParams;

public class MainActivity extends BaseActivity implements RequestResultCallBack
{
	/**
	 * Set in onCreate to the most recently created instance of this activity.
	 */
	public static MainActivity instance;

	/**
	 * Zero means no back press is pending; otherwise it holds the time of the first press in
	 * milliseconds.
	 */
	private long startTime = 0;
	private ImageView mIvIndex, mIvInvest, mIvMyInvest, mIvMyAccount;
	private TextView mTvIndex, mTvInvest, mTvMyInvest, mTvMyAccount;
	private ImageView mIvRedPoint; // 小红点
	/**
	 * Two separate reasons keep the red dot shown; hideRedPoint hides it only when both flags are
	 * false.
	 */
	private boolean isShowRedPointByMsg;
	private boolean isShowRedPointByExperienceMoney;
	private View mTabIndex, mTabInvest, mTabMyInvest, mTabMyAccount;
	/**
	 * Key of the extra that carries a tab name, both in intents and in the tab-change broadcast;
	 * the value is one of the four TAB_ tags, which also tag the fragments.
	 */
	public static final String TAG_EXTA = "TAB";
	public static final String TAB_FIRST = "TAB_FIRST";
	public static final String TAB_INVEST = "TAB_INVEST";
	public static final String TAB_MYINVET = "TAB_MYINVET";
	public static final String TAB_ACCOUNT = "TAB_ACCOUNT";
	private TabChangeBroadCast mTabChangeBroadcast;
	public static final String TAB_CHANGE_RECEIVER = "cn.elrizo.elrizo.broadcast.TAB_CHANGE";
	private ScreenObserver mScreenObserver;
	/**
	 * Written by the screen listener and read again by the delayed lock thread once it wakes.
	 */
	private boolean isScreenOff;
	/**
	 * The latest delayed lock thread; a screen-on event interrupts it.
	 */
	private Thread mThread;
	private SharedPreferences sp;
	/**
	 * Name of the preferences file; a non-null value under LOCK_KEY means a gesture key is stored,
	 * and only then is the lock screen opened.
	 */
	public static final String LOCK = "lock";
	public static final String LOCK_KEY = "lock_key";
	private String localKey;
	/**
	 * Public and static, so other code can change it between screen events; it is re-read each
	 * time the screen turns off.
	 */
	public static boolean isDelay=false; // 锁屏后是否延迟启动手势锁

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main2);

		instance = this;
	}

	/**
	 * Fragments are added before the tab listener is set up because initTabListener at once
	 * selects a fragment by its tag.
	 */
	protected void setUpViews()
	{
		super.setUpViews();
		initFragment();
		initTabListener();
		// 是否增加设备统计
		if (AppConfig.isFirstMain(this)) // 第一次运行 才统计
			requestStatisticsAddUser();
		
		sp = getSharedPreferences(LOCK, Context.MODE_PRIVATE);
		// Holds the inverse of the stored switch: a switch of true (also the default) gives
		// isDelay false, so the lock opens as soon as the screen goes off; false gives a
		// two-minute wait.
		isDelay = sp.getBoolean("switch_gesture_psw", true)?false:true; // 默认是true的
		registBroadcast();
		// Both dot flags are reset before the request chain that sets them again.
		isShowRedPointByMsg = false;
		isShowRedPointByExperienceMoney = false;
		requestLoadAccountInfo();
		
	}

	private final void initFragment()
	{
		// All four fragments share one container and are added in a single commit; switching later
		// looks them up by tag.
		addFragment(R.id.container, new FirstFragment(), TAB_FIRST);
		addFragment(R.id.container, new InvestFragment(), TAB_INVEST);
		addFragment(R.id.container, new MyInvestFragment(), TAB_MYINVET);
		addFragment(R.id.container, new AccountFragment(), TAB_ACCOUNT);
		commit();
	}

	private final void initTabListener()
	{
		mTabIndex = findViewById(R.id.rl_index);
		mTabIndex.setOnClickListener(this);
		mTabInvest = findViewById(R.id.rl_invest);
		mTabInvest.setOnClickListener(this);
		mTabMyInvest = findViewById(R.id.rl_my_invest);
		mTabMyInvest.setOnClickListener(this);
		mTabMyAccount = findViewById(R.id.rl_my_account);
		mTabMyAccount.setOnClickListener(this);
		mIvIndex = (ImageView) findViewById(R.id.iv_index);
		mIvInvest = (ImageView) findViewById(R.id.iv_invest);
		mIvMyInvest = (ImageView) findViewById(R.id.iv_my_invest);
		mIvMyAccount = (ImageView) findViewById(R.id.iv_my_account);
		mTvIndex = (TextView) findViewById(R.id.tv_index);
		mTvInvest = (TextView) findViewById(R.id.tv_invest);
		mTvMyInvest = (TextView) findViewById(R.id.tv_my_invest);
		mTvMyAccount = (TextView) findViewById(R.id.tv_my_account);
		mIvRedPoint = (ImageView) findViewById(R.id.iv_redpoint);

		// Selects the first tab by default; a tab name from the intent then overrides it directly,
		// without the session check done in onClick.
		mTabIndex.performClick();
		String tabName = getIntent().getStringExtra(TAG_EXTA);
		Logcat.i(MainActivity.class.getSimpleName(), "tabName=" + tabName);
		if (!TextUtils.isEmpty(tabName))
		{
			setCurrentFramentByTag(tabName);
			setCurrentFragmentTabColor(tabName);
		}
	}

	/**
	 * 添加用户统计信息
	 */
	private final void requestStatisticsAddUser()
	{
		// Sends fields 0 and 2 of the phone info, the app and channel ids from ChannelConfig, two
		// empty strings and "1".
		String[] phoneInfos = Tools.getPhoneInfo(this);
		RequestParams params = Params.getStatisticsAddUserParams(phoneInfos[0], "", "", Tools.getPhoneInfo(this)[2],
				ChannelConfig.readValue("app_id"), ChannelConfig.readValue("channel_id"), "1");
		mApplication.getHttpRequest().httpPost(this, params, "appApi.do", "addUser", EntityObject.class,
				MainActivity.this, false);
	}

	/**
	 * 体验金未用数量是否大于0
	 */
	private final void requestLoadTenderList()
	{
		// The reply comes back to onSucess as an ExperienceMoneyUnusedSize.
		RequestParams params = Params.getLoadTenderList();
		mApplication.getHttpRequest().httpPost(this, params, "virtual.do", "getNumOfTenderList",
				ExperienceMoneyUnusedSize.class, MainActivity.this, true);

	}

	public final void showRedPointByMsg()
	{
		mIvRedPoint.setVisibility(View.VISIBLE);
		isShowRedPointByMsg = true;
	}

	public final void showRedPointByExperienceMoney()
	{
		mIvRedPoint.setVisibility(View.VISIBLE);
		isShowRedPointByExperienceMoney = true;
	}

	public final void hideRedPointByMsg()
	{
		isShowRedPointByMsg = false;
		hideRedPoint();
	}

	public final void hideRedPointByExperienceMoney()
	{
		isShowRedPointByExperienceMoney = false;
		hideRedPoint();
	}

	/**
	 * For example, with a message count of 3 and no unused tenders, hiding the experience-money
	 * reason still leaves the dot visible.
	 */
	private final void hideRedPoint()
	{
		if (!isShowRedPointByMsg && !isShowRedPointByExperienceMoney)
			mIvRedPoint.setVisibility(View.GONE);
	}

	/**
	 * Resets all four icons and labels to normal, then highlights the one matching the tag; an
	 * unknown tag leaves them all normal, and the tag must not be null.
	 */
	private void setCurrentFragmentTabColor(String tag)
	{
		int normal = getResources().getColor(R.color.gray);
		int select = getResources().getColor(R.color.blue);

		mIvIndex.setImageResource(R.drawable.ic_index_normal);
		mIvInvest.setImageResource(R.drawable.ic_invest_normal);
		mIvMyInvest.setImageResource(R.drawable.ic_my_invest_normal);
		mIvMyAccount.setImageResource(R.drawable.ic_my_account_normal);

		mTvIndex.setTextColor(normal);
		mTvInvest.setTextColor(normal);
		mTvMyInvest.setTextColor(normal);
		mTvMyAccount.setTextColor(normal);

		if (tag.equals(TAB_FIRST))
		{
			mIvIndex.setImageResource(R.drawable.ic_index_press);
			mTvIndex.setTextColor(select);
		} else if (tag.equals(TAB_INVEST))
		{
			mIvInvest.setImageResource(R.drawable.ic_invest_press);
			mTvInvest.setTextColor(select);
		} else if (tag.equals(TAB_MYINVET))
		{
			mIvMyInvest.setImageResource(R.drawable.ic_my_invest_press);
			mTvMyInvest.setTextColor(select);
		} else if (tag.equals(TAB_ACCOUNT))
		{
			mIvMyAccount.setImageResource(R.drawable.ic_my_account_press);
			mTvMyAccount.setTextColor(select);
		}
	}

	/**
	 * 注册广播
	 */
	private void registBroadcast()
	{

		// 通知中录入点击跳转到不同的tab
		IntentFilter filter = new IntentFilter(TAB_CHANGE_RECEIVER);
		// The receiver is kept in a field so onDestroy can unregister it.
		registerReceiver(mTabChangeBroadcast = new TabChangeBroadCast(), filter);
		//为了进入手势锁定
		mScreenObserver = new ScreenObserver(MainActivity.this);
		mScreenObserver.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener()
		{

			@Override
			public void onScreenStateChange(boolean isScreenOn)
			{
				// isScreenOn是true，开屏;否则,锁屏
				if (!isScreenOn)
				{
					// Set before any branch so that the thread's check after its sleep sees the
					// screen as off.
					isScreenOff = true;
					if (isDelay)
					{
						// The lock is scheduled only while isForeGround is true.
						if (isForeGround)
						{
							mThread = new Thread(new Runnable()
							{

								@Override
								public void run()
								{
									try
									{
										// 2 * 60 * 1000 = 120000 ms, two minutes; a screen-on
										// event interrupts the sleep, and the isScreenOff check
										// below then fails, so no lock opens.
										Thread.sleep(2 * 60 * 1000);
									} catch (InterruptedException e)
									{

									}
									if (isScreenOff)
									{

										// If no gesture key is stored, nothing is opened.
										localKey = sp.getString(LOCK_KEY, null);
										if (localKey != null)
										{
											Intent intent = new Intent(MainActivity.this, GestureLockActivity.class);
											intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(intent);
										}

									}
								}
							});

							mThread.start();

						}
					} else
					{
						if (isForeGround)
						{
							if (isScreenOff)
							{

								localKey = sp.getString(LOCK_KEY, null);
								if (localKey != null)
								{
									Intent intent = new Intent(MainActivity.this, GestureLockActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
								}

							}

						}
					}
				} else
				{
					// Turning the screen on cancels any pending delayed lock.
					isScreenOff = false;
					if (mThread != null)
					{
						mThread.interrupt();
					}
				}
			}
		});
	}

	/**
	 * The first press closes every other activity, records the time and shows a toast. A second
	 * press within 2000 ms exits. A press after 0 and 1500 ms exits, but a press at 2500 ms only
	 * resets startTime, so the next press starts over without a toast.
	 */
	public void onBackPressed()
	{
		if (startTime == 0)
		{
			mApplication.getActivityManager().finishAllActivityExceptOne(MainActivity.class);
			startTime = System.currentTimeMillis();
			Toast.makeText(this, "再按一次返回键退出应用", Toast.LENGTH_SHORT).show();
		} else
		{
			long endTime = System.currentTimeMillis();
			if ((endTime - startTime) < 2000)
			{
				mApplication.getActivityManager().finishActivity();
				finish();
			} else
				startTime = 0;
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Undoes the two registrations made in registBroadcast.
		unregisterReceiver(mTabChangeBroadcast);
		mScreenObserver.stopScreenStateUpdate();
	}

	/**
	 * The confirm button opens the login screen with the requested tab name, and the other button
	 * only closes the dialog.
	 */
	private final void showNotLoginAlertMsg(final String tabName)
	{
		mCustomDialog.showDialog(R.string.toast_login_title, R.string.toast_login_msg, new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				mCustomDialog.dimissDialog();
				Intent intent = new Intent();
				intent.putExtra(MainActivity.TAG_EXTA, tabName);
				startActivity(LoginActivity.class, intent);

			}
		}, new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				mCustomDialog.dimissDialog();
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		// Read once for each click; an empty or null session counts as not logged in.
		String session = UserManager.getInstance().getUserSession(this);
		switch (v.getId())
		{
			case R.id.rl_index:
				setCurrentFramentByTag(TAB_FIRST);
				setCurrentFragmentTabColor(TAB_FIRST);
				break;
			case R.id.rl_invest:
				setCurrentFramentByTag(TAB_INVEST);
				setCurrentFragmentTabColor(TAB_INVEST);
				break;
			case R.id.rl_my_invest:
				if (TextUtils.isEmpty(session))
					showNotLoginAlertMsg(TAB_MYINVET);
				else
				{
					setCurrentFramentByTag(TAB_MYINVET);
					setCurrentFragmentTabColor(TAB_MYINVET);
				}
				break;
			case R.id.rl_my_account:
				if (TextUtils.isEmpty(session))
					showNotLoginAlertMsg(TAB_ACCOUNT);
				else
				{
					setCurrentFramentByTag(TAB_ACCOUNT);
					setCurrentFragmentTabColor(TAB_ACCOUNT);
				}
				break;
		}
	}

	@Override
	public void onSucess(EntityObject result)
	{
		// Every reply's status is parsed here, so a non-numeric status throws. Any successful
		// reply, not only addUser, clears the first-run flag, so the user statistics are sent
		// once.
		int code = Integer.parseInt(result.status);
		if (code == Constants.HTTP_REQUEST_SUCCESS_CODE)
			AppConfig.setIsFirstMain(this, false);

		// The account reply chains the other two requests: the message count is requested only
		// when result and its user are non-null, and the tender count is requested either way.
		if (result instanceof AccountInfo)
		{
			AccountInfo accountInfo = (AccountInfo) result;
			if (accountInfo.result != null && accountInfo.result.user != null)
				// 请求是否有新是消息
				requestGetMessage(accountInfo.result.user.userid);

			// 未用体验金数量
			requestLoadTenderList();
		}

		if (result instanceof ExperienceMoneyUnusedSize)
		{
			ExperienceMoneyUnusedSize emus = (ExperienceMoneyUnusedSize) result;

			code = Integer.parseInt(emus.status);
			if (code == Constants.HTTP_REQUEST_SUCCESS_CODE)
			{
				// A count above zero shows the dot, and a null result or a count of 0 hides it; a
				// status other than success leaves the dot unchanged.
				if (emus.result != null && emus.result.NumOfTenderList > 0)
					showRedPointByExperienceMoney();
				else
					hideRedPointByExperienceMoney();
			}

		} else if (result instanceof EntityObjectString)
		{
			EntityObjectString eObj = (EntityObjectString) result;
			try
			{
				// The message count comes as a string: "0" hides the dot and "2" shows it; a
				// non-numeric value is logged and leaves the dot as it was.
				code = Integer.parseInt(eObj.result);
				if (code != 0)
					showRedPointByMsg();
				else
					hideRedPointByMsg();
			} catch (NumberFormatException e)
			{
				Logcat.e(AccountFragment.class.getCanonicalName(), e.getMessage());
			}
		}

	}

	/**
	 * Failed requests are ignored, so the red dot keeps its current state.
	 */
	@Override
	public void onFailure(int errorCode, String errorMsg)
	{

	}

	// 我的账户是否显示小红点
	private void requestLoadAccountInfo()
	{
		RequestParams params = Params.getLoadAccountInfoParams();
		mApplication.getHttpRequest().httpPost(this, params, "account.do", "loadAccountInfo",
				AccountInfo.class, MainActivity.this, true);

	}

	// 获取消息（在我的账户是否显示小红点）
	private final void requestGetMessage(String userId)
	{
		RequestParams params = Params.getMessageParams(userId);
		mApplication.getHttpRequest().httpPost(this, params, "message.do", "getMsgCount",
				EntityObjectString.class, MainActivity.this, true);
	}

	/**
	 * Switches tabs by clicking the matching tab view, so the same login check as a manual tap
	 * applies.
	 */
	class TabChangeBroadCast extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent != null && intent.getExtras() != null)
			{
				String tabName = intent.getExtras().getString(TAG_EXTA);
				if (!TextUtils.isEmpty(tabName))
				{
					if (tabName.equals(TAB_FIRST))
						mTabIndex.performClick();
					else if (tabName.equals(TAB_INVEST))
						mTabInvest.performClick();
					else if (tabName.equals(TAB_MYINVET))
						mTabMyInvest.performClick();
					else if (tabName.equals(TAB_ACCOUNT))
						mTabMyAccount.performClick();
				}
			}
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		if (getIntent() != null)
		{
			boolean isFormExperienceMoneyAct = getIntent().getBooleanExtra("IsFormExperienceMoneyAct", false);
			if (isFormExperienceMoneyAct) // 从体验金页面进入时切换到投资tab
			{
				mTabInvest.performClick();
				// The extra is removed once handled, so a later onStart with the same intent does
				// not switch to the invest tab again.
				getIntent().removeExtra("IsFormExperienceMoneyAct");
			}
		}
	}
}

/*
 * Lets the user pick one interest-rate coupon or one cash coupon for an investment. onCreate
 * requests the user's cards, and switches to the lock-inclusive query when an autoTenderId extra
 * is present. onSucess splits the reply by cardType, drops cards whose minimum investment exceeds
 * the limitCash extra, and hands each list to its CouponAdapter. A four-page ViewPager shows the
 * interest list and the cash list between two empty pages. On finish the chosen card is written to
 * public static fields, so the choice outlives this activity.
 */
package cn.elrizo.elrizo.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.activity.adapter.CouponAdapter;
import cn.elrizo.elrizo.activity.adapter.MyPagerAdapter;
import cn.elrizo.elrizo.api.RequestParamsFactory;
import cn.elrizo.elrizo.base.BaseActivity;
import cn.elrizo.elrizo.entity.EntityObject;
import cn.elrizo.elrizo.entity.UseCouponEntity;
import cn.elrizo.elrizo.utils.Constants;
import cn.elrizo.elrizo.utils.NumberFormatUtil;
import cn.elrizo.elrizo.utils.view.ifc.RequestResultCallBack;

import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 使用优惠券
 * 
 */
public class UseCouponActivity extends BaseActivity implements
		RequestResultCallBack {

	private LinearLayout leftTabLayout, rightTabLayout;
	ViewPager viewPager;
	private View interestPage, cashPage;
	private ListView interestListView, cashListView;
	CouponAdapter interestAdapter, cashAdapter;

	// 获取Adapter的容器
	private ArrayList<View> pageViews;
	// 自定义的Adapter
	private MyPagerAdapter pagerAdapter;
	// 加息券 现金券图标
	ImageView interestIndicator, cashIndicator;
	// 真实数据-优惠券包括加息券和现金券
	private List<UseCouponEntity.UseCouponWrapper> interestCards, cashCards;

	// 标识是现金券还是利息券
	public static boolean isCash = true;
	// 返回给上一级界面的优惠券姓名
	public static String selectWord = null;
	// 返回给上一级界面的优惠券编号
	public static String cardNum = null;
	// 选中的优惠券的索引
	public static int selectNum = -1;
	HashMap cardIndexMap, cardValueMap;

	// 上一界面传入的金额，用于过滤优惠券
	private String limitCash;
	// 自动投标编号，非空时查询包括已锁定的优惠券
	private String autoTenderId;

	private ImageView backIcon;

	/**
	 * Each holds the 1-based position of a locked card in its filtered list, or -1 when no card is
	 * locked. If several cards are locked, the last one wins.
	 */
	private int lockedInterestIndex = -1;
	private int lockedCashIndex = -1;

	@Override
	protected void initData() {
		super.initData();
		pageViews = new ArrayList<View>();
		// Pages are ordered empty, interest, cash, empty. The interest list is therefore page 1
		// and the cash list page 2, and findCommonViews opens page 1.
		pageViews.add(View.inflate(context, R.layout.empty_view, null));
		interestPage = View.inflate(context, R.layout.use_coupon_layout, null);
		interestListView = (ListView) interestPage
				.findViewById(R.id.coupon_listview);
		// The adapters are created in findCommonViews before it calls this method. Calling
		// initData earlier would bind a null adapter.
		interestListView.setAdapter(interestAdapter);
		interestListView
				.setOnItemClickListener(new InterestItemClickListener(this));
		pageViews.add(interestPage);
		cashPage = View.inflate(context, R.layout.use_coupon_layout, null);
		cashListView = (ListView) cashPage.findViewById(R.id.coupon_listview);
		cashListView.setAdapter(cashAdapter);
		cashListView.setOnItemClickListener(new CashItemClickListener(this));
		pageViews.add(cashPage);
		pageViews.add(View.inflate(context, R.layout.empty_view, null));
		// 实例化
		pagerAdapter = new MyPagerAdapter(pageViews);
		// 适配器设置
		viewPager.setAdapter(pagerAdapter);
	}

	@Override
	protected void findCommonViews() {
		super.findCommonViews();
		titleView.setText(R.string.use_coupon);
		enableBack();

		leftTabLayout = (LinearLayout) findViewById(R.id.left_tab_linear);
		rightTabLayout = (LinearLayout) findViewById(R.id.right_tab_linear);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		interestIndicator = (ImageView) findViewById(R.id.left_tab_indicator);
		cashIndicator = (ImageView) findViewById(R.id.right_tab_indicator);
		backIcon = (ImageView) findViewById(R.id.common_back);
		interestAdapter = new CouponAdapter(this, false);
		cashAdapter = new CouponAdapter(this, true);

		// limitCash must be empty or an integer string, because onSucess parses it with
		// Integer.parseInt, which throws on a value such as 100.5.
		limitCash = getIntent().getStringExtra("limitCash");

		// findCommonViews runs from BaseActivity.setContentView inside onCreate, so the adapters
		// and limitCash must be ready before initData wires the pages.
		initData();
		viewPager.setCurrentItem(1);

		// The indicators start on the interest tab to match page 1.
		interestIndicator.setVisibility(View.VISIBLE);
		cashIndicator.setVisibility(View.INVISIBLE);

		MyOnPageChangeListener myOnPageChangeListener = new MyOnPageChangeListener(
				this);
		viewPager.setOnPageChangeListener(myOnPageChangeListener);
		leftTabLayout.setOnClickListener(new LeftTabClickListener(this));
		rightTabLayout.setOnClickListener(new RightTabClickListener(this));
		backIcon.setOnClickListener(new BackClickListener(this));
	}

	@Override
	public void finish() {
		// selectNum counts list rows from 1, and 0 or -1 means no coupon; for example, selectNum 2
		// picks cards.get(1). If the request failed or has not returned, the lists are still null
		// and cardNum is cleared. Whenever cardNum is cleared, selectWord keeps the value it
		// already had.
		if (!isCash) {
			// 加息券
			if (null != interestCards && !interestCards.isEmpty()) {
				if (selectNum == 0 || selectNum == -1) { // 不使用加息券或者没有选择
					cardNum = null;
				} else {
					cardNum = interestCards.get(selectNum - 1).cardno;
					// The label joins the card's apr, formatted by NumberFormatUtil, with its
					// minimum investment. apr must parse as a double.
					selectWord = NumberFormatUtil.format(
							Double.parseDouble(interestCards.get(selectNum - 1).apr))
							+ "%加息券,投资大于"
							+ interestCards.get(selectNum - 1).minInvest + "元可用";
				}
			} else {
				cardNum = null;
			}
		} else {
			if (null != cashCards && !cashCards.isEmpty()) {
				if (selectNum == 0 || selectNum == -1) { // 不使用现金券或者没有选择
					cardNum = null;
				} else {
					cardNum = cashCards.get(selectNum - 1).cardno;
					selectWord = NumberFormatUtil.format(
							Double.parseDouble(cashCards.get(selectNum - 1).cash))
							+ "元现金券,投资大于"
							+ cashCards.get(selectNum - 1).minInvest + "元可用";
				}
			} else {
				cardNum = null;
			}
		}

		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_use_coupon);
		// A non-empty autoTenderId selects the findUserCardsIncludeLock action, so cards already
		// locked for that tender are returned too. Either reply comes back to onSucess or
		// onFailure on this object.
		autoTenderId = getIntent().getStringExtra("autoTenderId");
		if (TextUtils.isEmpty(autoTenderId)) {
			RequestParams params = RequestParamsFactory.getUserCardsParams();
			mApplication.getHttpRequest().httpPost(this, params, "coupon.do",
					"findUserCards", UseCouponEntity.class, this, true);
		} else {
			RequestParams params = RequestParamsFactory
					.getUserCardsIncludeLockParams(autoTenderId);
			mApplication.getHttpRequest().httpPost(this, params, "coupon.do",
					"findUserCardsIncludeLock", UseCouponEntity.class, this,
					true);
		}

	}

	/**
	 * A failure leaves both lists null, so finish then clears cardNum.
	 */
	@Override
	public void onFailure(int nType, String szMsg) {

	}

	@Override
	public void onSucess(EntityObject entity) {
		if (entity != null && entity instanceof UseCouponEntity) {
			UseCouponEntity useCardEntity = (UseCouponEntity) entity;
			// A not-logged-in status skips the whole update, which leaves the lists null and the
			// pages unchanged.
			if (Integer.parseInt(useCardEntity.status) != Constants.HTTP_REQUEST_NOT_LOGIN) {
				interestCards = new ArrayList<UseCouponEntity.UseCouponWrapper>();
				cashCards = new ArrayList<UseCouponEntity.UseCouponWrapper>();
				// 金额为0时不按起投金额过滤
				int cashNum = 0;
				// For example, limitCash 5000 keeps a card with minInvest 3000 and drops one with
				// 10000. An empty limitCash keeps every card.
				if (!TextUtils.isEmpty(limitCash)) {
					cashNum = Integer.parseInt(limitCash);
				}
				if (!useCardEntity.result.isEmpty()) {
					for (int i = 0; i < useCardEntity.result.size(); i++) {
						// cardType 0 is an interest card and 1 is a cash card; any other type is
						// dropped.
						if ("0".equals(useCardEntity.result.get(i).cardType)) {
							// 加息券
							// 先过滤是否符合条件的优惠券
							if (cashNum == 0
									|| Integer
											.parseInt(useCardEntity.result
													.get(i).minInvest) <= cashNum) {
								interestCards.add(useCardEntity.result
										.get(i));
								// 是否锁定的优惠券也应该要标示出来
								if ("已锁定".equals(useCardEntity.result.get(i).statusName)) {
									// The index is stored after the add, so it is the card's
									// 1-based position and matches the offset selectNum uses: the
									// third kept card gives 3.
									lockedInterestIndex = interestCards.size(); // 加1
								}
							}
						} else if ("1".equals(useCardEntity.result.get(i).cardType)) {
							// 现金券
							// 先过滤是否符合条件的优惠卷
							if (cashNum == 0
									|| Integer
											.parseInt(useCardEntity.result
													.get(i).minInvest) <= cashNum) {
								cashCards.add(useCardEntity.result.get(i));
								if ("已锁定".equals(useCardEntity.result.get(i).statusName)) {
									lockedCashIndex = cashCards.size();
								}
							}
						}
					}
				}
				// When a list is empty, its page shows empty_layout with a message in place of the
				// cards.
				cashAdapter.setData(cashCards, lockedCashIndex);
				if (cashCards.isEmpty()) {
					cashPage.findViewById(R.id.empty_layout).setVisibility(
							View.VISIBLE);
					TextView tv = (TextView) cashPage
							.findViewById(R.id.empty_tv);
					tv.setText("你此笔投资暂无可用现金券");
				}
				interestAdapter.setData(interestCards, lockedInterestIndex);
				if (interestCards.isEmpty()) {
					interestPage.findViewById(R.id.empty_layout).setVisibility(
							View.VISIBLE);
					TextView tv = (TextView) interestPage
							.findViewById(R.id.empty_tv);
					tv.setText("你此笔投资暂无可用加息券");
				}
			}
		}
	}

}

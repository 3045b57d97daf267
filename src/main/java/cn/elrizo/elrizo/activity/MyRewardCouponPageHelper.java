/*
 * Loads the user's coupon cards for one MyRewardActivity page and shows only those whose cardType
 * matches this helper's type. initPage must run first, because it stores the activity and adapter
 * that resumePage and the callbacks use. Each request fetches all the cards and filters them when
 * they arrive. A non-200 reply, or a reply of another entity type, shows its desc as a toast
 * instead.
 */
package cn.elrizo.elrizo.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.elrizo.elrizo.activity.adapter.CouponAdapter;
import cn.elrizo.elrizo.api.RequestParamsFactory;
import cn.elrizo.elrizo.entity.EntityObject;
import cn.elrizo.elrizo.entity.UseCouponEntity;
import cn.elrizo.elrizo.utils.view.ifc.RequestResultCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * A coupon page of MyRewardActivity: the user's coupons of one card type (coupon.do
 * findUserCards, "1" cash, "0" rate) in the page's list, loaded when the page is set up and again
 * on each resume.
 */
public abstract class MyRewardCouponPageHelper implements RequestResultCallBack {

	private final String cardType;
	private final int listId;
	private MyRewardActivity activity;
	private CouponAdapter adapter;

	protected MyRewardCouponPageHelper(String cardType, int listId) {
		this.cardType = cardType;
		this.listId = listId;
	}

	public void initPage(MyRewardActivity activity, View page) {
		this.activity = activity;
		// "1" means cash, so the adapter shows amounts; any other type shows rates.
		adapter = new RewardCouponAdapter(activity, "1".equals(cardType));
		((ListView) page.findViewById(listId)).setAdapter(adapter);
		resumePage();
	}

	public void pausePage() {
	}

	public void resumePage() {
		activity.mApplication.getHttpRequest().httpPost(activity,
				RequestParamsFactory.getUserCardsParams(), "coupon.do",
				"findUserCards", UseCouponEntity.class, this, true);
	}

	@Override
	public void onSucess(EntityObject entity) {
		if (!"200".equals(entity.status) || !(entity instanceof UseCouponEntity)) {
			activity.showToast(entity.desc);
			return;
		}
		List<UseCouponEntity.UseCouponWrapper> cards = new ArrayList<UseCouponEntity.UseCouponWrapper>();
		for (UseCouponEntity.UseCouponWrapper card : ((UseCouponEntity) entity).result) {
			if (TextUtils.equals(cardType, card.cardType)) {
				cards.add(card);
			}
		}
		// -1 locks no row, and the list is replaced whole, so when no card matches the list is
		// cleared.
		adapter.setData(cards, -1);
	}

	@Override
	public void onFailure(int errorCode, String errorMsg) {
		activity.showToast(errorMsg);
	}

	/**
	 * CouponAdapter's rows without its first one ("don't use"): here the cards are only listed.
	 */
	private static class RewardCouponAdapter extends CouponAdapter {

		RewardCouponAdapter(MyRewardActivity activity, boolean isCash) {
			super(activity, isCash);
		}

		@Override
		public int getCount() {
			// This drops CouponAdapter's "don't use" row: with 3 cards super counts 4 and this
			// counts 3, and position 0 maps to super row 1, the first card. max keeps an empty
			// list at 0 instead of -1.
			return Math.max(super.getCount() - 1, 0);
		}

		@Override
		public Object getItem(int position) {
			return super.getItem(position + 1);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return super.getView(position + 1, convertView, parent);
		}
	}
}

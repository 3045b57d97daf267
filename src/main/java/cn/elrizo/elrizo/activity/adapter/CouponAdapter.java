package cn.elrizo.elrizo.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.entity.UseCouponEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Coupon list of UseCouponActivity, for cash cards (isCash) or interest cards. Row 0 is "不使用现金券"
 * / "不使用加息券" and row i (from 1) is card i - 1, so a row's position is the one-based card number
 * that UseCouponActivity keeps in selectNum and passes as lockedIndex. Each card row shows the
 * amount (cash) or rate (interest), the card name, the minimum investment and the validity; the
 * row at lockedIndex is marked "已锁定". Without cards the list is empty.
 */
public class CouponAdapter extends BaseAdapter {

	private Context mContext;
	private boolean mIsCash;
	private List<UseCouponEntity.UseCouponWrapper> mData = new ArrayList<UseCouponEntity.UseCouponWrapper>();
	private int mLockedIndex = -1;

	public CouponAdapter(Context context, boolean isCash) {
		this.mContext = context;
		this.mIsCash = isCash;
	}

	/**
	 * @param data the cards
	 * @param lockedIndex one-based number of the locked card, or -1 for none
	 */
	public void setData(List<UseCouponEntity.UseCouponWrapper> data, int lockedIndex) {
		mData = data == null ? new ArrayList<UseCouponEntity.UseCouponWrapper>() : data;
		mLockedIndex = lockedIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.isEmpty() ? 0 : mData.size() + 1;
	}

	/**
	 * The card of the row, or null for row 0.
	 */
	@Override
	public Object getItem(int position) {
		return position == 0 ? null : mData.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_coupon_item, parent, false);
			holder = new Holder();
			holder.amount = (TextView) convertView.findViewById(R.id.view_coupon_amount);
			holder.name = (TextView) convertView.findViewById(R.id.view_coupon_name);
			holder.minInvest = (TextView) convertView.findViewById(R.id.view_coupon_min_invest);
			holder.validity = (TextView) convertView.findViewById(R.id.view_coupon_validity);
			holder.locked = (TextView) convertView.findViewById(R.id.view_coupon_locked);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (position == 0) {
			holder.amount.setText("");
			holder.name.setText(mIsCash ? R.string.view_coupon_not_use_cash : R.string.view_coupon_not_use_interest);
			holder.minInvest.setVisibility(View.GONE);
			holder.validity.setVisibility(View.GONE);
			holder.locked.setVisibility(View.GONE);
			return convertView;
		}
		UseCouponEntity.UseCouponWrapper card = mData.get(position - 1);
		if (mIsCash) {
			holder.amount.setText(mContext.getString(R.string.view_coupon_cash, card.cash));
		} else {
			holder.amount.setText(mContext.getString(R.string.view_coupon_apr, card.apr));
		}
		holder.name.setText(TextUtils.isEmpty(card.cardName) ? card.name : card.cardName);
		holder.minInvest.setText(mContext.getString(R.string.view_coupon_min_invest, card.minInvest));
		holder.minInvest.setVisibility(View.VISIBLE);
		holder.validity.setText(mContext.getString(R.string.view_coupon_validity,
				formatTime(card.beginTime), formatTime(card.endTime)));
		holder.validity.setVisibility(View.VISIBLE);
		holder.locked.setVisibility(position == mLockedIndex ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/**
	 * Epoch times (13 digits in ms, 10 in s) as a date; anything else as given.
	 */
	private static String formatTime(String time) {
		if (time == null) {
			return "";
		}
		if (time.matches("\\d{13}") || time.matches("\\d{10}")) {
			long ms = Long.parseLong(time) * (time.length() == 10 ? 1000L : 1L);
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(ms));
		}
		return time;
	}

	class Holder {
		TextView amount;
		TextView name;
		TextView minInvest;
		TextView validity;
		TextView locked;
	}
}

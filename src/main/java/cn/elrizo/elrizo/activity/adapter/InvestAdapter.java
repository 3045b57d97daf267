/*
 * Binds a list of BorrowList loans to rows of invest_list_item: rate, type name, credit rating,
 * term, amount, repayment style and a progress dial. The dial is the invest_turntable bitmap,
 * rotated according to each loan's score. setData swaps in the list, sets the refresh flag and
 * asks the list to redraw. Until data arrives, getCount still reports one row, so the list always
 * has a row that can later show the no-record message.
 */
package cn.elrizo.elrizo.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.entity.BorrowList;
import cn.elrizo.elrizo.utils.Logcat;
import cn.elrizo.elrizo.utils.MathUtils;
import cn.elrizo.elrizo.utils.Tools;

import java.util.List;

public class InvestAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<BorrowList> mDatas = null;
	private Context mContext;
	/**
	 * Stays false until the first setData call, so the placeholder row shows the no-record message
	 * only once a load has been delivered.
	 */
	private boolean refresh = false;

	public InvestAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
	}

	@Override
	public int getCount() {
		// When there is no list, one row is reported so that getView can show the no-record
		// placeholder in it.
		return mDatas == null ? 1 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas == null ? null : mDatas.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	/**
	 * Keeps the caller's list by reference and flags refresh; passing null then shows the
	 * no-record message.
	 */
	public void setData(List<BorrowList> datas) {
		mDatas = datas;
		refresh = true;
		notifyDataSetChanged();
	}

	public List<BorrowList> getData() {
		return mDatas;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder;
		if (contentView == null) {
			holder = new ViewHolder();
			// The parent's size is read when the row is first created and is used below to make
			// the no-record view fill the whole list.
			int width = parent.getWidth();
			int height = parent.getMeasuredHeight();
			contentView = mInflater.inflate(R.layout.invest_list_item, null);
			holder.mTvApr = (TextView) contentView.findViewById(R.id.tv_apr);
			holder.mTvUse = (TextView) contentView.findViewById(R.id.tv_use);
			holder.mTvName = (TextView) contentView.findViewById(R.id.tv_name);
			holder.mTvCredit = (TextView) contentView.findViewById(R.id.tv_credit);
			holder.mTvDate = (TextView) contentView.findViewById(R.id.tv_date);
			holder.mTvMoney = (TextView) contentView.findViewById(R.id.tv_money);
			holder.mTvRepayment = (TextView) contentView.findViewById(R.id.tv_repayment);
			holder.mTvProgress = (TextView) contentView.findViewById(R.id.tv_progress);
			holder.mIvProgress = (ImageView) contentView.findViewById(R.id.iv_progress);
			holder.mTvNoRecordMsg = contentView.findViewById(R.id.common_xlistview_no_record);
			holder.mLLListItemLeftBottom = (LinearLayout) contentView.findViewById(R.id.ll_list_item_left_bottom);
			holder.mRlListItemRight = (RelativeLayout) contentView.findViewById(R.id.rl_list_item_right);
			holder.mContentView = contentView.findViewById(R.id.ll_item_invest);

			// This makes the placeholder as large as the list, so the message shows as a full-size
			// empty state, not as a thin row.
			holder.mTvNoRecordMsg.setLayoutParams(new LinearLayout.LayoutParams(width, height));
			// The large backgrounds are used on API 14 and above, and the small ones on older
			// platforms.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
				holder.mLLListItemLeftBottom.setBackgroundResource(R.drawable.invest_list_item_left_bottom_bg_sandwich_large);
				holder.mRlListItemRight.setBackgroundResource(R.drawable.invest_list_item_right_bg_sandwich_large);					
			}else{
				holder.mLLListItemLeftBottom.setBackgroundResource(R.drawable.invest_list_item_left_bottom_bg_sandwich_small);
				holder.mRlListItemRight.setBackgroundResource(R.drawable.invest_list_item_right_bg_sandwich_small);						
			}
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}

		// With data, the row's content is shown and the placeholder hidden; a null entry leaves
		// the recycled row as it was. Without data, the placeholder shows only after refresh is
		// set.
		if (mDatas != null) {
			BorrowList bl = mDatas.get(position);
			if (bl != null) {
				holder.mContentView.setVisibility(View.VISIBLE);
				holder.mTvNoRecordMsg.setVisibility(View.GONE);
				holder.mTvApr.setText(Tools.formatString(bl.apr) + "%");
				// borrow_catid must be a numeric string, because Integer.parseInt turns it into
				// the 1 to 5 code that setTenderTypeName maps.
				holder.mTvName.setText(setTenderTypeName(Integer.parseInt(bl.borrow_catid)));
				holder.mTvCredit.setText(bl.credit_rating);
				holder.mTvDate.setText(bl.time_limit_name);
				holder.mTvMoney.setText(bl.account);
				holder.mTvProgress.setText(bl.score + "%");
				holder.mTvRepayment.setText(bl.style_name);
				holder.mIvProgress.setImageBitmap(rotateImageByScore(bl));
				// The usage tag is hidden first, because recycled rows may still show a tag from
				// an earlier loan.
				holder.mTvUse.setVisibility(View.GONE);
				if (bl.user_group.equals("1")) {
					holder.mTvUse.setVisibility(View.VISIBLE);
					holder.mTvUse.setText(R.string.invest_news_use);
				}
				Logcat.i(InvestAdapter.class.getSimpleName(), holder.mTvApr.getText() + "->" + bl.channel);
				// This check runs after the user_group check, so when both equal "1" the cellphone
				// label replaces the new-user label.
				if (bl.channel.equals("1")) {
					holder.mTvUse.setVisibility(View.VISIBLE);
					holder.mTvUse.setText(R.string.invest_cellphone_use);
				}
			}
		} else if (refresh) {
			holder.mContentView.setVisibility(View.GONE);
			holder.mTvNoRecordMsg.setVisibility(View.VISIBLE);
		}
		return contentView;
	}

	/**
	 * 设置标的类型的显示名称
	 */
	private final String setTenderTypeName(int borrowid) {
		// Codes 1 to 5 get their own strings, and any other code keeps the default string.
		String str = mContext.getResources().getString(R.string.tender_type_default);
		switch (borrowid) {
		case 1:
			str = mContext.getResources().getString(R.string.tender_type_1);
			break;
		case 2:
			str = mContext.getResources().getString(R.string.tender_type_2);
			break;
		case 3:
			str = mContext.getResources().getString(R.string.tender_type_3);
			break;
		case 4:
			str = mContext.getResources().getString(R.string.tender_type_4);
			break;
		case 5:
			str = mContext.getResources().getString(R.string.tender_type_5);
			break;
		default:
			break;
		}
		return str;
	}

	class ViewHolder {
		TextView mTvApr; // 标的年化收益率
		TextView mTvUse; // 标的不同使用范围标签(仅限新人使用/仅限手机使用)
		TextView mTvName; // 标的种类
		TextView mTvCredit; // 标的信用评级
		TextView mTvDate; // 标的期限
		TextView mTvMoney; // 标的金额
		TextView mTvProgress; // 标的进度
		TextView mTvRepayment; // 标的还款方式
		ImageView mIvProgress; // 标的进度图片
		View mTvNoRecordMsg; // 无数据显示提示信息

		LinearLayout mLLListItemLeftBottom;
		RelativeLayout mRlListItemRight;
		View mContentView;
	}

	/**
	 * 根据进度(score)的值,自动旋转图片
	 */
	private Bitmap rotateImageByScore(BorrowList borrow) {
		Bitmap b = null;
		Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.invest_turntable);
		Matrix m = new Matrix();
		// score is an integer string that is turned into a fraction by text concatenation. A score
		// of "5" becomes "0.05" and "45" becomes "0.45", and each fraction is passed with 360 to
		// MathUtils.mul as the angle. A score of "100" is set to a full 360.
		if (Integer.parseInt(borrow.score) < 10) {
			m.setRotate(MathUtils.mul(360.0F, Float.parseFloat("0.0" + borrow.score)));
		} else if (Integer.parseInt(borrow.score) == 100) {
			m.setRotate(360.0F);
		} else {
			m.setRotate(MathUtils.mul(360.0F, Float.parseFloat("0." + borrow.score)));
		}
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		// Bitmap.createBitmap applies the rotation matrix to the whole decoded source, with
		// filtering turned on.
		b = Bitmap.createBitmap(bmp, 0, 0, width, height, m, true);
		return b;
	}

}

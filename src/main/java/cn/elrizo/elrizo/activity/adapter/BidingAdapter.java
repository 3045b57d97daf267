/*
 * Feeds a list view with tender rows, or with a single placeholder row when no list is held.
 * getCount reports one row while mDatas is null, and getView hides the content part of the shared
 * item layout and shows its "no record" view, but only after setData has set refresh. Each row
 * copies name, amount, rate, term and progress from a Tender into views cached in a ViewHolder on
 * the row's tag.
 */
package cn.elrizo.elrizo.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.entity.Tender;

import java.util.List;

/**
 * 投标中的适配器
 *
 */
public class BidingAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List<Tender> mDatas = null;
	/**
	 * Stays false until the first setData call, even when that call passes null, so the
	 * placeholder is not shown before any load has finished.
	 */
	private boolean refresh = false;
	
	public BidingAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// A null list still reports one row so the placeholder can be drawn; an empty, non-null
		// list reports none.
		return mDatas == null? 1 : mDatas.size();
	}
	
	@Override
	public Object getItem(int position) {
		return mDatas == null? null : mDatas.get(position);
	}
	
	@Override
	public long getItemId(int id) {
		return id;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(view == null){
			viewHolder = new ViewHolder();
			// The placeholder gets the parent's current width and measured height, so it fills the
			// list; these are read only when a row is first inflated and reused rows keep that
			// size.
			int width = parent.getWidth();
			int height = parent.getMeasuredHeight();
			view = inflater.inflate(R.layout.item_toubiao_zhong, null);
			viewHolder.tvName = (TextView)view.findViewById(R.id.tv_name);
			viewHolder.tvTouZiJinE = (TextView)view.findViewById(R.id.tv_touzijine);
			viewHolder.tvNianLiLv = (TextView)view.findViewById(R.id.tv_nianlilv);
			viewHolder.tvJieKuanQiXian = (TextView)view.findViewById(R.id.tv_jiekuanqixian);
			viewHolder.pbTouBiaoJinDu = (TextView)view.findViewById(R.id.pb_jindu);
			viewHolder.mTvNoRecordMsg = view.findViewById(R.id.common_xlistview_no_record);
			viewHolder.mContentView = view.findViewById(R.id.ll_item_toubiao);
			LinearLayout.LayoutParams layoutParams = 
					new LinearLayout.LayoutParams(width, height);
			viewHolder.mTvNoRecordMsg.setLayoutParams(layoutParams);
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)view.getTag();
		}

		if(mDatas != null){
			Tender data = mDatas.get(position);
			// A null element leaves a reused row showing whatever it displayed before.
			if(data != null){
				viewHolder.mContentView.setVisibility(View.VISIBLE);
				viewHolder.mTvNoRecordMsg.setVisibility(View.GONE);
				viewHolder.tvName.setText(data.name);
				viewHolder.tvTouZiJinE.setText("￥"+data.tenderMoney);
				viewHolder.tvNianLiLv.setText(data.apr+"%");
				viewHolder.tvJieKuanQiXian.setText(data.time_limit_name);
				viewHolder.pbTouBiaoJinDu.setText(data.score + "%");
			}
		}else{
			// Before any setData the single row is left as inflated, with both views at their
			// layout defaults.
			if(refresh){
				viewHolder.mContentView.setVisibility(View.GONE);
				viewHolder.mTvNoRecordMsg.setVisibility(View.VISIBLE);
			}
		}
		return view;
	}

	public void setData(List<Tender> datas) {
		this.mDatas = datas;
		refresh = true;
		this.notifyDataSetChanged();
	}
	
	public List<Tender> getData(){
		return mDatas;
	}
	
	class ViewHolder {
		TextView tvName;
		TextView tvTouZiJinE;
		TextView tvNianLiLv;
		TextView tvJieKuanQiXian;
		TextView tvJieZhiShiJian;
		TextView pbTouBiaoJinDu;
		View mTvNoRecordMsg;//暂无数据
		
		View mContentView;//内容,区分数据加载不同状态
	}
	
}

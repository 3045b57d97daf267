/*
 * Lists the user's automatic tender settings as cards and lets each one be opened, switched on or
 * off, or deleted. setUpViews calls setData, which clears the cards, posts a listAuto request and
 * shows a loading dialog; onSucess then acts according to the response class. A list reply
 * rebuilds the cards, or replaces this screen with AutoTenderActivity when the list is empty.
 * Switch (openOrClose) and delete (delAuto) replies both lead back into setData, so the cards are
 * rebuilt from the server after each change. All three requests post to invest.do with this
 * activity as the callback.
 */
package cn.elrizo.elrizo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.entity.AutoTenderMsgEntity;
import cn.elrizo.elrizo.entity.AutoTenderSaveInfo;
import cn.elrizo.elrizo.entity.AutoTenderStateEntity;
import cn.elrizo.elrizo.entity.EntityObject;
import cn.elrizo.elrizo.net.Params;
import cn.elrizo.elrizo.utils.Constants;
import cn.elrizo.elrizo.utils.view.BaseActivity;
import cn.elrizo.elrizo.utils.view.ifc.RequestResultCallBack;

import com.lidroid.xutils.http.RequestParams;

import java.util.List;

public class AutoTenderCardListActivity extends BaseActivity implements RequestResultCallBack, View.OnLongClickListener {
	private LinearLayout mLlCardList;
	private ScrollView mSvList;
	private TextView mTvAddTender;
	private TextView mTvRankNum;
	private TextView mTvRankWord;
	private TextView mTvLastDayWord;
	private TextView mTvLastDayDetail;
	private ImageView mIvClose;
	private ImageView mIvRank;
	private ImageView mIvLastTime;
	private SharedPreferences sp ;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auto_tender_cardlist);
		sp = getSharedPreferences("lock", MODE_PRIVATE);
	}
	
	@Override
	protected void setUpViews() {
		super.setUpViews();
		mLlCardList = (LinearLayout) findViewById(R.id.ll_auto_tender_cardlist);
		mTvAddTender = (TextView) findViewById(R.id.tv_add_auto_tender);
		
		mTvTitle.setText(R.string.auto_tender_title);
		mTvAddTender.setOnClickListener(this);
		enableBack();
		
		setData();
	}
	
	/**
	 * Clears the existing cards before requesting, so old cards never show during a reload; the
	 * list reply clears again before inflating.
	 */
	private void setData() {
		mLlCardList.removeAllViews();
		requestAutoTenderMsgList();
		showLoadingDialogWithBg();
	}
	
	@Override
	public void onSucess(EntityObject result) {
		closeLoadingDialogWithBg();
		// Every reply class passes this status check first; a non-success status only shows desc
		// and skips all branches below. parseInt throws if status is not numeric.
		if (Integer.parseInt(result.status) != Constants.HTTP_REQUEST_SUCCESS_CODE) {
			showToast(result.desc);
		} else {
			if (result instanceof AutoTenderMsgEntity) {
				mLlCardList.removeAllViews();
				final AutoTenderMsgEntity info = (AutoTenderMsgEntity) result;
				List<AutoTenderMsgEntity.TenderMsgInfo> list = info.result.list;
				if (list != null) {
					// An empty list replaces this screen with AutoTenderActivity, with no enter or
					// exit animation; a null list leaves the card area empty.
					if (list.size() == 0) {
						Intent intent = new Intent(this, AutoTenderActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						startActivity(intent);
						finish();
						overridePendingTransition(0,0);
					} else {
						for (int i = 0; i < list.size(); i++) {
							View view = View.inflate(mApplication, R.layout.item_auto_tender_card, null);
							mLlCardList.addView(view);
							// These fields are reassigned for each card, so after the loop they
							// point at the last card's views; each card's listeners use only their
							// own final locals.
							mTvRankNum = (TextView) view.findViewById(R.id.tv_card_rank_num);
							mTvRankWord = (TextView) view.findViewById(R.id.tv_card_rank);
							mTvLastDayWord = (TextView) view.findViewById(R.id.tv_card_lastday);
							mTvLastDayDetail = (TextView) view.findViewById(R.id.tv_card_lastday_detail);
							mIvClose = (ImageView) view.findViewById(R.id.card_close);
							mIvRank = (ImageView) view.findViewById(R.id.iv_card_rank);
							mIvLastTime = (ImageView) view.findViewById(R.id.iv_card_lasttime);
							
							final AutoTenderMsgEntity.TenderMsgInfo itemInfo = list.get(i);
							final String id = itemInfo.id;
							String listorder = itemInfo.listorder;
							final String leftDay = itemInfo.leftDay;
							final String status = itemInfo.status;
							
							// Status 0 draws the card greyed out and 1 draws it in the active
							// colours; any other value keeps the layout's default look.
							if("0".equals(status)) {
								mIvClose.setBackgroundResource(R.drawable.close_bc);
								mIvRank.setBackgroundResource(R.drawable.rank_close);
								mIvLastTime.setBackgroundResource(R.drawable.lasttime_close);
								mTvRankWord.setTextColor(Color.GRAY);
								mTvLastDayWord.setTextColor(Color.GRAY);
								mTvRankNum.setTextColor(Color.GRAY);
								mTvLastDayDetail.setTextColor(Color.GRAY);
								// Written once per card, so after the loop the flag holds the
								// state of the last card whose status was 0 or 1.
								sp.edit().putBoolean("autoSwitchState", false).commit();
							}else if("1".equals(status)) {
								mIvClose.setBackgroundResource(R.drawable.open_bc);
								mIvRank.setBackgroundResource(R.drawable.rank_setup);
								mIvLastTime.setBackgroundResource(R.drawable.lasttime_setup);
								mTvRankWord.setTextColor(getResources().getColor(R.color.text_color_blue));
								mTvLastDayWord.setTextColor(getResources().getColor(R.color.text_color_blue));
								mTvRankNum.setTextColor(getResources().getColor(R.color.black));
								mTvLastDayDetail.setTextColor(getResources().getColor(R.color.black));
								sp.edit().putBoolean("autoSwitchState", true).commit();
							}
							mTvRankNum.setText(listorder);
							mTvLastDayDetail.setText(leftDay + "天");
							// The tag carries the card's data to onLongClick, which reads the id
							// from it for deletion.
							view.setTag(itemInfo);
							
							// The close icon switches this setting on the server; the
							// AutoTenderStateEntity reply then triggers a full reload.
							mIvClose.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									requestSetupAutoTender(id);
									showLoadingDialogWithBg();
								}
							});
							
							view.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(AutoTenderCardListActivity.this, AutoTenderDetailActivity.class);
									intent.putExtra("tenderId", id);
									startActivity(intent);
								}

							});
							
							// onLongClick returns true, which consumes the press, so a long press
							// opens the delete dialog without also firing the detail click.
							view.setOnLongClickListener(this);
						}
					}
				}
			}
			// A delete reply reloads the list only when its result is the string "true"; otherwise
			// the loading dialog is already closed and nothing changes.
			if (result instanceof AutoTenderSaveInfo) {
				if("true".equals(((AutoTenderSaveInfo)result).result)) {
					setData();
				}
			}
			// A switch reply reloads on any success status, redrawing the card colours from the
			// new server state.
			if (result instanceof AutoTenderStateEntity) {
				setData();
			}
		}
	}

	@Override
	public void onFailure(int errorCode, String errorMsg) {
		closeLoadingDialogWithBg();
		showToast(errorMsg);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_add_auto_tender:
			// Opens the detail screen without a tenderId extra, unlike the card click, which
			// passes the card's id.
			startActivity(AutoTenderDetailActivity.class);
			break;
		}
	}
	
	@Override
	public boolean onLongClick(final View view) {
		
		// The first listener confirms: it reads the TenderMsgInfo tag and posts delAuto, while a
		// view without a tag only closes the dialog. The second listener just closes it.
		mCustomDialog.showDialog(R.string.msg_dialog_title, R.string.msg_dialog_content, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mCustomDialog.dimissDialog();
				AutoTenderMsgEntity.TenderMsgInfo info =  (AutoTenderMsgEntity.TenderMsgInfo) view.getTag();
				if (info != null) {
					String id = info.id;
					requestDeleteAutoTender(id);
					showLoadingDialogWithBg();
				}
			}
		},new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mCustomDialog.dimissDialog();
			}
		} );
		return true;
	}
	
	/**
	 * The response class given here decides which onSucess branch handles the reply.
	 */
	private void requestAutoTenderMsgList() {
		RequestParams params = Params.getAutoTenderMsgList();
		mApplication.getHttpRequest().httpPost(this, params, "invest.do", "listAuto", AutoTenderMsgEntity.class, this, true);
	}
	
	private void requestDeleteAutoTender(String id) {
		RequestParams params = Params.deleteAutoTender(id);
		mApplication.getHttpRequest().httpPost(this, params, "invest.do", "delAuto", AutoTenderSaveInfo.class, this, true);
	}
	
	private void requestSetupAutoTender(String id) {
		RequestParams params = Params.setupAutoTender(id);
		mApplication.getHttpRequest().httpPost(this, params, "invest.do", "openOrClose", AutoTenderStateEntity.class, this, true);
	}

}

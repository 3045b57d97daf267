/*
 * Shows the user's message list, lets them open messages, mark them read and delete them, and
 * switches into a multi-select edit mode. Every list load goes through requestMsgList, and the
 * reply arrives in onSucess. A MsgEntity reply is stored in mMsgEntity and handed to mHandler,
 * which fills the adapter. Replies to the "reads" and "deletes" actions come back as plain
 * EntityObject and trigger a fresh list request, so the list reloads after each change. Checked
 * rows are kept as data indices in selectedSet, which is cleared whenever edit mode ends.
 */
package cn.elrizo.elrizo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.activity.adapter.MsgAdapter;
import cn.elrizo.elrizo.entity.EntityObject;
import cn.elrizo.elrizo.entity.MsgEntity;
import cn.elrizo.elrizo.net.Params;
import cn.elrizo.elrizo.utils.Constants;
import cn.elrizo.elrizo.utils.view.BaseActivity;
import cn.elrizo.elrizo.utils.view.ifc.RequestResultCallBack;
import cn.elrizo.elrizo.view.MsgListItemView;
import cn.elrizo.elrizo.view.XListView;

import com.lidroid.xutils.http.RequestParams;

import java.util.HashSet;
import java.util.Set;

/**
 * 消息
 */
public class MsgActivity extends BaseActivity implements View.OnClickListener,
		RequestResultCallBack {
	// 总条数
	public static int PAGE_COUNT = 20;
	/**
	 * Holds the most recent list reply; item positions and selectedSet indices are resolved
	 * against its result.list.
	 */
	private MsgEntity mMsgEntity = new MsgEntity();
	/**
	 * Stays 0 in this class, so every list request asks for page 0 and more rows are loaded by
	 * raising PAGE_COUNT instead.
	 */
	private int page = 0;
	private MsgAdapter mMsgAdapter;

	private TextView mTvEdit;
	private LinearLayout mLinearLayout;

	private static final int EDIT_DEFAULT = 0;
	private static final int EDIT_FINISH = 1;
	/**
	 * With EDIT_DEFAULT, taps open a message; with EDIT_FINISH, taps toggle row checkboxes. edit()
	 * toggles the state, and onBackPressed, select and delete reset it.
	 */
	private int mEditState = EDIT_DEFAULT;

	private XListView xlv;

	/**
	 * Data indices (list position minus one) of the checked rows; as a set, it cannot hold the
	 * same row twice.
	 */
	private Set<Integer> selectedSet = new HashSet<Integer>();

	private static final int DATA_SUCESS = 1;

	/**
	 * Created with the activity, so it handles messages on the thread that builds the activity;
	 * onSucess stores mMsgEntity before posting DATA_SUCESS, so the adapter is fed from the stored
	 * reply.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DATA_SUCESS:
				if (null != mMsgEntity) {
					if (mMsgEntity.result.list.size() > 0) {
						closeLoadingDialog();
						mMsgAdapter
								.setData(mMsgEntity.result.list);
					} else {
						// An empty list clears the adapter and turns off load-more; the loading
						// dialog was already closed in onSucess.
						mMsgAdapter
								.setData(null);
						xlv.setPullLoadEnable(false);
					}
				} else {
					xlv.setPullLoadEnable(false);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg);
	}

	@Override
	protected void setUpViews() {
		super.setUpViews();
		mTvTitle.setText(R.string.msg_title);
		mTvEdit = (TextView) findViewById(R.id.tv_edit);
		mTvEdit.setText(R.string.msg_edit);
		mLinearLayout = (LinearLayout) findViewById(R.id.ll_msg_bottom);
		enableBack();
		xlv = (XListView) findViewById(R.id.xlv_listview);
		loadView();
		showLoadingDialog();
		requestMsgList();
	}

	/**
	 * 请求消息列表
	 */
	private final void requestMsgList() {
		// Page and size are sent as decimal strings, for example page "0" and size "20"; the reply
		// returns through this activity's onSucess or onFailure.
		RequestParams params = Params.getMsgParams(page + "", PAGE_COUNT + "");
		mApplication.getHttpRequest().httpPost(this, params, "message.do",
				"list", MsgEntity.class, this, true);
	}

	private void loadView() {
		mMsgAdapter = new MsgAdapter(this);
		xlv.setAdapter(mMsgAdapter);
		xlv.setRefreshTime();
		xlv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh(int id) {
				// Refresh goes back to the initial size of 20 rows.
				PAGE_COUNT = 20;
				requestMsgList();
			}

			@Override
			public void onLoadMore(int id) {
				// Loading more doubles the size and fetches again from page 0: 20, then 40, then
				// 80 rows. The field is static, so the enlarged size carries over to later
				// instances of this screen in the same process.
				PAGE_COUNT = PAGE_COUNT + PAGE_COUNT;
				requestMsgList();
			}
		}, 0);
		xlv.setPullLoadEnable(true);
		xlv.setPullRefreshEnable(true);
		xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long ids) {
				if (mEditState == EDIT_DEFAULT) {
					Intent intent = new Intent(context, MsgItemActivity.class);
					Bundle extras = new Bundle();
					if (null != mMsgEntity && mMsgEntity.result.list.size() > 0) {

						// The view's positions run one ahead of the data indices, so position 1
						// opens list element 0.
						MsgEntity.MsgInfo info = mMsgEntity.result.list
								.get(position - 1);
						String id = info.id;
						RequestParams params = Params.getMsgInfoReadParams(id);
						// Marks the message read on the server; the reply is an EntityObject, so
						// onSucess reloads the list.
						mApplication.getHttpRequest().httpPost(MsgActivity.this,
								params, "message.do", "reads",
								EntityObject.class, MsgActivity.this, true);
						extras.putString("title", info.name);
						extras.putString("time", info.addtime_format);
						extras.putString("content", info.content);
						extras.putString("isRead", info.sented_name);
						intent.putExtras(extras);
					}
					// Starts even when no list is loaded, in which case no extras are attached.
					startActivity(intent);

				} else if (mEditState == EDIT_FINISH) {
					// The row view is cast to MsgListItemView to flip its checkbox, and
					// selectedSet is kept in step using the same offset index.
					if (((MsgListItemView) view).isChecked()) {
						((MsgListItemView) view).setCheck(false);
						selectedSet.remove(position - 1);
					} else {
						((MsgListItemView) view).setCheck(true);
						selectedSet.add(position - 1);
					}
				}
			}

		});

		xlv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Long press offers deletion in both edit states.
				showDeleteMsgDialog(mMsgEntity.result.list.get(position - 1));
				return true;
			}

		});
	}

	/**
	 * 删除消息的确认对话框
	 */
	private final void showDeleteMsgDialog(final MsgEntity.MsgInfo info) {
		mCustomDialog.showDialog(R.string.msg_dialog_title,
				R.string.msg_dialog_content, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mCustomDialog.dimissDialog();
						// Deletes this one message; on success, onSucess shows the delete toast
						// and reloads the list.
						RequestParams params = Params.deleteMsgInfoParams(info.id);
						mApplication.getHttpRequest().httpPost(MsgActivity.this,
								params, "message.do", "deletes",
								EntityObject.class, MsgActivity.this, true);
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mCustomDialog.dimissDialog();
					}
				});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void onBackPressed() {
		// A result of 0 (the value of View.VISIBLE) means the checkboxes are showing, so Back
		// leaves edit mode with the same reset as edit() instead of closing the screen.
		if (mMsgAdapter.getCheckBoxVisible() == 0) {
			mTvEdit.setText(R.string.msg_edit);
			mLinearLayout.setVisibility(View.GONE);
			mMsgAdapter.setCheckBoxVisible(false);
			mMsgAdapter.cleanSelectedState();
			selectedSet.clear();
			mMsgAdapter.notifyDataSetChanged();
			mEditState = EDIT_DEFAULT;
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onSucess(EntityObject result) {
		closeLoadingDialog();
		// A non-success status shows the server's desc and stops both pull indicators without
		// touching the list.
		if ((Integer.parseInt(result.status) != Constants.HTTP_REQUEST_SUCCESS_CODE)) {
			showToast(result.desc);
			xlv.stopRefresh();
			xlv.stopLoadMore();
		} else {
			// List replies are the only MsgEntity; read and delete replies use EntityObject and so
			// take the else branch.
			if (result instanceof MsgEntity) {
				this.mMsgEntity = (MsgEntity) result;
				xlv.stopRefresh();
				xlv.stopLoadMore();
				mHandler.sendEmptyMessage(DATA_SUCESS);
			} else {
				String method = result.method;
				if (method.equals("deletes")) {
					showToast(R.string.msg_delete_success);
				}
				// Reloads after reads or deletes so that read state and removed rows show up.
				requestMsgList();
			}
		}

	}

	@Override
	public void onFailure(int errorCode, String errorMsg) {
		closeLoadingDialog();
		showToast(errorMsg);
		xlv.stopLoadMore();
		xlv.stopRefresh();
	}

	public void edit(View v) {
		if (mEditState == EDIT_DEFAULT) {
			mTvEdit.setText(R.string.msg_finish);
			mLinearLayout.setVisibility(View.VISIBLE);
			mMsgAdapter.setCheckBoxVisible(true);
			mMsgAdapter.notifyDataSetChanged();
			mEditState = EDIT_FINISH;
		} else if (mEditState == EDIT_FINISH) {
			mTvEdit.setText(R.string.msg_edit);
			mLinearLayout.setVisibility(View.GONE);
			mMsgAdapter.setCheckBoxVisible(false);
			mMsgAdapter.cleanSelectedState();
			selectedSet.clear();
			mMsgAdapter.notifyDataSetChanged();
			mEditState = EDIT_DEFAULT;
		}
	}

	public void select(View v) {
		if (selectedSet.size() > 0) {
			// Each id is appended with a leading "_", then the first character is dropped: ids 5
			// and 9 give "_5_9", then "5_9". The order of ids follows HashSet iteration.
			String ids = "";
			for (int position : selectedSet) {
				MsgEntity.MsgInfo info = mMsgEntity.result.list.get(position);
				String id = info.id;
				ids = ids + "_" + id;
			}

			RequestParams params = Params.getMsgInfoReadParams(ids.substring(1,
					ids.length()));
			mApplication.getHttpRequest().httpPost(this, params, "message.do",
					"reads", EntityObject.class, this, true);

			// Edit mode is reset right after sending; the list itself refreshes when the reply
			// reaches onSucess.
			mTvEdit.setText(R.string.msg_edit);
			mLinearLayout.setVisibility(View.GONE);
			mMsgAdapter.setCheckBoxVisible(false);
			mMsgAdapter.cleanSelectedState();
			selectedSet.clear();
			mEditState = EDIT_DEFAULT;
		} else {
			showToast(R.string.msg_none_seleced);
		}
	}

	public void delete(View v) {
		if (selectedSet.size() > 0) {
			String ids = "";
			for (int position : selectedSet) {
				MsgEntity.MsgInfo info = mMsgEntity.result.list.get(position);
				String id = info.id;
				ids = ids + "_" + id;
			}

			// Joined the same way as in select, so "_5_9" becomes "5_9", and sent with the
			// "deletes" action.
			RequestParams params = Params.deleteMsgInfoParams(ids.substring(1,
					ids.length()));
			mApplication.getHttpRequest().httpPost(this, params, "message.do",
					"deletes", EntityObject.class, this, true);
			mTvEdit.setText(R.string.msg_edit);
			mLinearLayout.setVisibility(View.GONE);
			mMsgAdapter.setCheckBoxVisible(false);
			mMsgAdapter.cleanSelectedState();
			selectedSet.clear();
			mEditState = EDIT_DEFAULT;
		} else {
			showToast(R.string.msg_none_seleced);
		}
	}

}

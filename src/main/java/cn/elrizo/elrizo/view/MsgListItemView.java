/*
 * List row that inflates msg_list_item into itself and exposes only its checkbox, so the list can
 * show or hide it and read or set its checked state.
 */
package cn.elrizo.elrizo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import cn.elrizo.elrizo.R;

public class MsgListItemView extends LinearLayout {
	private CheckBox cb;
	
	public MsgListItemView(Context context) {
		super(context);
		// attachToRoot true makes the layout's views children of this LinearLayout, so
		// findViewById below finds cb_item.
		LayoutInflater.from(getContext()).inflate(R.layout.msg_list_item, this,
				true);
		cb = (CheckBox) findViewById(R.id.cb_item);
	}

	public void setVisible(boolean isVisible){
		if(isVisible){
			cb.setVisibility(View.VISIBLE);
		}else{
			// GONE rather than INVISIBLE frees the checkbox's space in the row.
			cb.setVisibility(View.GONE);
		}
	}
	
	public boolean isChecked(){
		return cb.isChecked();
	}
	
	public void setCheck(boolean isChecked){
		cb.setChecked(isChecked);
	}
}

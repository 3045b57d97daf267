/*
 * Single callback through which an activity passes a message type and the current page number.
 */
package cn.elrizo.elrizo.utils.view.ifc;

/**
 * 接收activity用的接口
 * 
 */
public interface OnArticleActivityListener {
	public void send2Msg(int type, int currentPage);
}

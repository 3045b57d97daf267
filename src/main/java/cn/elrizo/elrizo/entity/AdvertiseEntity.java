/*
 * Reply holding a list of advertisement entries, each with a type code, title, image, link url and
 * start and end times.
 */
package cn.elrizo.elrizo.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class AdvertiseEntity extends EntityObject implements Serializable{

	/**
	 * Stays null unless the reply fills it.
	 */
	public ArrayList<AdvertiseInfoWrapper> result;
	
	public class AdvertiseInfoWrapper {
		//0，表示点击图片后打开对应url 1， 表示优惠劵 2，表示抵用券  3，表示代注卡
		public String type;
		//标题
		public String title;
		//广告图片
		public String imgUrl;
		//url地址
		public String url;
		//开始时间
		public String startTime;
		//结束时间
		public String endTime;
		public String status;
		
		public String doNotDisturb;
	}
	

}

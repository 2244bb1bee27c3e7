/*
 * Response model for a message list; MessageModel is static and Serializable, so it can be created
 * and passed on its own.
 */
package com.oblerel.app.bean;

import java.io.Serializable;
import java.util.List;

public class MessageListModel {
	
	public static  class MessageModel implements Serializable{
		public String id,     		//消息ID
				title,  			//消息标题
				image, 				//文件路径
		        introduction,       //图文简介
		        newsDetail,         //文本内容
		        updateDate;    		//上传日期
		/**
		 * Defaults to "2" when no type is assigned.
		 */
		public String type="2";     //消息类型
	}
	
	public class DataModel{
		public List<MessageModel> newsList;
	}
	public BaseCodeModel code;
	public DataModel data;
}

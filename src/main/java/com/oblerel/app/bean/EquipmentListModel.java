/*
 * Response model with a result code and a data part holding the equipment list; the nested classes
 * are non-static inner classes.
 */
package com.oblerel.app.bean;

import java.util.List;

public class EquipmentListModel {
	
	public class DataModel{
		public List<EquipmentModel> equipmentList;
	}
	
	public class EquipmentModel {
		public String id,     		//设备ID
				equipmentName,  	//设备名称
				userId;    			//设备关联用户
	}

	public BaseCodeModel code;
	public DataModel data;
}

/*
 * Hands DAOs the shared FinalDb kept in the app settings; when it is missing, it asks for storage
 * permission and returns null, so callers must null-check.
 */
package com.velvito.stonemall.mine.dao;

import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;

import net.tsz.afinal.FinalDb;

public class BaseDao {

	public BaseDao(){

	}


	public FinalDb getDB() {
		FinalDb fdb = MyApp.getInstance().setting.fdb;
		if (fdb == null) {
			Config.requestPermission(MyApp.getInstance().getApplicationContext(), "请开启存储权限，否则影响应用正常使用");
			return null;
		}
		return  fdb;
	}
}

/*
 * Keeps shopping-cart rows in the local FinalDb through one lazily created instance. Each method
 * gets the database via getDB and does nothing when it is null. Adding merges into an existing row
 * with the same stone, product and spec name instead of inserting a duplicate.
 */
package com.velvito.stonemall.mine.dao;

import com.velvito.stonemall.mine.entity.CartEntity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class CartDao extends BaseDao {

	private static CartDao instance;

	/**
	 * The first call creates the shared instance and later calls return it.
	 */
	public static CartDao newInstance(){
		if (instance == null) {
			instance = new CartDao();
		}
		return instance;
	}

	private static Class<CartEntity> clazz = CartEntity.class;

	private CartDao(){

	}

	public void addCart(CartEntity cartEntity) {
		FinalDb db = getDB();
		if (db != null) {
			// The match is on stone id, product id and spec name, with each value quoted after
			// escapeSql doubles its single quotes.
			List<CartEntity> list = db.findAllByWhere(clazz, "stone_id = '" + escapeSql(cartEntity.getStone_id()) + "' and product_id = '" + escapeSql(cartEntity.getProduct_id()) + "' and spec_name = '" + escapeSql(cartEntity.getSpec_name()) + "'");
			if(list.size() > 0 && (list.get(0) != null)){
				CartEntity cartInDb = list.get(0);
				// An existing row absorbs the new amount: 2 already stored plus 3 added updates
				// that row to 5.
				cartInDb.setSpec_amount(cartInDb.getSpec_amount()+ cartEntity.getSpec_amount());
				db.update(cartInDb);
			} else {
				db.save(cartEntity);
			}
		}
	}

	public void deleteCart(CartEntity cartEntity) {
		FinalDb db = getDB();
		if (db != null) {
			db.delete(cartEntity);
		}
	}

	public void deleteCarts() {
		try {
			FinalDb db = getDB();
			if (db != null) {
				db.deleteAll(clazz);
			}
		} catch (Exception e) {
		}
	}


	public List<CartEntity> findCartList() {
		FinalDb db = getDB();
		// Returns an empty list rather than null when the database is missing.
		List<CartEntity> cartHistorys = new ArrayList<CartEntity>();
		if (db != null) {
			cartHistorys.addAll(db.findAll(clazz));
		}
		return cartHistorys;
	}






	public void updateCart(CartEntity cartEntity) {
		FinalDb db = getDB();
		if (db != null) {
			db.update(cartEntity);
		}
	}

	/**
	 * 转义单引号，用于拼接到 where 条件的字符串字面量中
	 */
	private static String escapeSql(Object value) {
		// String.valueOf turns a null id into the text "null", so the where clause then matches
		// that text.
		return String.valueOf(value).replace("'", "''");
	}
}

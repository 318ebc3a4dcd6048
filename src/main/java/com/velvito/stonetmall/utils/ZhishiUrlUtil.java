/*
 * Opens the detail screen that matches a type word and id, and parses site links into such a call.
 * Both link parsers strip the site prefix, split the rest on "/" and pass fixed segments to
 * intentToDetail.
 */
package com.velvito.stonetmall.utils;

import android.content.Context;
import android.content.Intent;

import com.velvito.stonemall.brand.act.NewProductDetailActivity;
import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.mine.act.CaseDetailActivity;
import com.velvito.stonemall.stone.act.NewStoneDetailActivity;
import com.velvito.stonetmall.main.act.NewDemandInfoDetailActivity;

public class ZhishiUrlUtil {
	public static  final String domainWebUrl = "http://www.shop.example/";
	public static void intentToDetail(final Context context, String type, String id){
		// Type words are matched exactly; an unknown type starts nothing.
		if(type.equals("stone")){
			Intent intent = new Intent(context, NewStoneDetailActivity.class);
			intent.putExtra("stoneId", id);
			context.startActivity(intent);

		}else if(type.equals("company")){
			Intent compIntent = new Intent(context, NewCompDetailsActivity.class);
			compIntent.putExtra("compId", id);
			context.startActivity(compIntent);
		}else if(type.equals("product")) {//去品牌
			Intent it = new Intent(context, NewProductDetailActivity.class);
			it.putExtra("proId", id);
			context.startActivity(it);
		}else if(type.equals("supply")) {//供货信息详情页
			Intent it = new Intent(context, NewDemandInfoDetailActivity.class);
			it.putExtra("postId", id);
			it.putExtra("title", "供货信息");
			context.startActivity(it);
		}else if(type.equals("demand")){//求购信息详情页
			Intent it = new Intent(context,NewDemandInfoDetailActivity.class);
			it.putExtra("postId",id);
			it.putExtra("title", "求购信息");
			context.startActivity(it);
		}else if(type.equals("case")){//案例详情
			Intent intent = new Intent(context, CaseDetailActivity.class);
			intent.putExtra("id",id);
			context.startActivity(intent);
		}
	}
	public static boolean isAppDeatilViews(final Context context, String response){
		if(response.contains("https://www.shop.example/")){
			response = response.replace("https://www.shop.example/","");
			// Needs more than six characters, more than five segments and "detail" in segment 3;
			// e.g. "a/b/stone/detail/x/42" gives type "stone" and id "42".
			if(response!=null&&response.length()>6&&response.split("/").length>5&&response.split("/")[3].contains("detail")){
				String[] respons = response.split("/");
				String detailtype = respons[2];
				String id = respons[5];
				// Returns true only when a detail screen was started.
				intentToDetail(context,detailtype,id);
				return true;
			}

		}
      return false;
	}
	/**
	 * Same rules as isAppDeatilViews, but for the http form of the site prefix.
	 */
	public static boolean isAppDeatilViewsQRCode(final Context context, String response){
		if(response.contains("http://www.shop.example/")){
			response = response.replace("http://www.shop.example/",
					"");
			if (response != null && response.length() > 6
					&& response.split("/").length > 5
					&& response.split("/")[3].contains("detail")) {
				String[] respons = response.split("/");
				String detailtype = respons[2];
				String id = respons[5];
				intentToDetail(context, detailtype, id);
				return true;
			}
		}
		return false;
	}
}

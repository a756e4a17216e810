/*
 * Turns the detail response for one ad-style red packet into a single RedPacketInfo and passes it
 * to onSuccess. Every field is read from the nested data.Info object with opt getters, so an
 * absent key gives an empty string, or 0 for Status, instead of an exception.
 */
package com.easemob.redpacketsdk.helper;

import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.helper.base.ResponseHandler;
import com.easemob.redpacketsdk.utils.LogUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import org.json.JSONObject;

@NBSInstrumented
public class AdPacketDetailHelper extends ResponseHandler<RedPacketInfo> {
	@Override
    protected void parseResponse(JSONObject resp) {
		LogUtils.log("ADPacketDetailHelper", resp.toString());
		
		RedPacketInfo info = new RedPacketInfo();
		// Both levels must be present, because all the fields below come from data.Info and not
		// from data itself.
		JSONObject data = resp.optJSONObject("data").optJSONObject("Info");
		info.totalMoney = data.optString("Amount");
		info.bannerURL1st = data.optString("BannerURL1X");
		info.bannerURL2nd = data.optString("BannerURL2X");
		info.bannerURL3rd = data.optString("BannerURL3X");
		info.redPacketId  = data.optString("ID");
		info.landingPage  = data.optString("LandingPage");
		info.logoURL      = data.optString("LogoURL");
		info.myAmount     = data.optString("MyAmount"); 
		info.ownerName = data.optString("OwnerName");
		info.redPacketGreeting = data.optString("Message");
		info.adBgColor = data.optString("BackgroundColor");//背景颜色
		// Status is kept as an int; a missing or non-numeric value becomes 0.
		info.status = data.optInt("Status");//红包状态
		info.timeLength = data.optString("TimeLength");
	
        info.shareMsg = data.optString("ShareMessage");
        info.shareUrl = data.optString("ShareUrl");
        info.campaignCode = data.optString("CampaignCode");
		onSuccess(info);
    }
}

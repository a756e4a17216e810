/*
 * Configures the shared service-list fragment for a city channel: it supplies a fixed cache key,
 * the channel id given to setChannelId and an empty origin string, and it stores channel
 * information in the inherited field.
 */
package com.zalneno.smw.ui.fragment;

import android.view.KeyEvent;

import com.zalneno.smw.model.ChannelInformation;
import com.zalneno.smw.service.module.AbsServiceFragment;

/**
 * 城市频道服务
 */
public class CityServiceFragment extends AbsServiceFragment {


    private String channelId;
    private String cityCode;


    @Override
    protected String getCacheKey() {
		// All city channels share this one cache key; channelId plays no part in it.
		return "_CITY_KEY_";
    }

    @Override
    protected void setListener() {

    }

    public void setChannelId(String id) {
        channelId = id;
    }

    public void setChannelInformation(ChannelInformation information) {
		this.information = information;
    }

	@Override
	public String getChannelId() {
		return channelId;
	}

	@Override
	protected String getFrom() {
		return "";
	}


    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public String getUmsAgentPageName() {
		return null;
	}

}

/*
 * Pairs a clicked item (entity) with the object that should react (listener), under an id issued
 * by CallbackManager. handleClickedListener picks the listener method to call from the runtime
 * types of both. The entity is a service group response or a ServiceInfo.
 */
package com.zalneno.smw.listener;

import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.model.ServiceInfo;
import com.zalneno.smw.service.module.ServiceOnClickLinstener;
import com.zalneno.smw.ui.activity.VoiceSearchActivity;
import com.zalneno.smw.ui.widget.SearchListItemView;

public class CallbackContext<D, T> {
	
	@SuppressWarnings("unused")
	private static final String LOG_TAG = "CallbackContext";
	
	private String callbackId;
	private D entity;
    private T listener;
    private boolean finished;
    private int changingThreads;
    
    public CallbackContext(String callbackId, D entity, T listener){
    	this.callbackId = callbackId;
    	this.entity = entity;
    	this.listener = listener;
    }

    public boolean isFinished() {
        return finished;
    }
    
    public boolean isChangingThreads() {
        return changingThreads > 0;
    }
    
    public String getCallbackId(){
    	return callbackId;
    }
    
	public void handleClickedListener(){
    	// For a group response, the listener must implement ServiceOnClickLinstener, or the cast
    	// throws.
    	if(entity instanceof QueryServiceGroupResponse.GroupResponse){
    		if(listener != null){
    			((ServiceOnClickLinstener) listener).handleClickedListener((QueryServiceGroupResponse.GroupResponse) entity);
    		}
    	}else if(entity instanceof ServiceInfo){
			if(listener != null){
				// A ServiceInfo is passed on only to these two listener types; any other listener
				// is silently ignored.
				if(listener instanceof SearchListItemView){
				    ((SearchListItemView)listener).handleClickedListener((ServiceInfo)entity);
		        }else if(listener instanceof VoiceSearchActivity){
		        	((VoiceSearchActivity)listener).handleClickedListener((ServiceInfo)entity);
		        }
    			
    		}
    	}
    	
    }
}

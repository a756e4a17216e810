/*
 * Shows up to six entries of a service group in a carousel. fillData copies the first six contents
 * into a new list, doubles a list of two or three, hands it to a pager adapter built on first use,
 * and starts the carousel with one point per original entry. initViews runs in both constructors
 * before any fill, building the carousel around the given root view or a new one from the context.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.view.View;

import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.ui.adapter.CircleCarouselPagerAdapter2;

import java.util.ArrayList;
import java.util.List;

public class ServiceNewCarouselView extends AbsServiceView {

	CarouselNewView carouselView;
	CircleCarouselPagerAdapter2 adapter;
	
	public ServiceNewCarouselView(Context context,String from) {
		super(context,from);
		initViews();
	}

	public ServiceNewCarouselView(View v,String from){
		super(v,from);
		initViews();
	}
	
	@Override
	public void fillData(Object data, int screenwidth) {
		GroupResponse item = (GroupResponse) data;
		List<GroupResponse> sourceitems;
		List<GroupResponse> items = new ArrayList<GroupResponse>();
		// With eight contents, only entries 0 to 5 are used. Copying them into the separate items
		// list keeps the later append from writing back through the subList into item.contents.
		if(item.contents.size() >= 6){
			sourceitems = item.contents.subList(0, 6);
		}else{
			sourceitems = item.contents;
		}
		for(GroupResponse i:sourceitems){
			items.add(i);
		}
		
		 // The adapter is built on the first fill and reused afterwards; later fills only replace
		 // its items.
		 if (adapter == null) {  
			 adapter = new CircleCarouselPagerAdapter2(fragment,from);  
        } 
		int count = 0;
		if(items != null){
			count = items.size();
		}
		// two or three items are appended once more; the points still show the original count
		if (count == 2 || count == 3) { 
				// A count of 3 gives six pages in the order 0,1,2,0,1,2.
				GroupResponse[] copies = new GroupResponse[count];  
				items.toArray(copies);
				for(GroupResponse re:copies){
					items.add(re);
				}
		}
		
				adapter.setAdItems(items);
				carouselView.setAdapter(adapter);
				carouselView.setupPoints(count);
				carouselView.startAD();

		
	}

	@Override
	public View getView() {
		return carouselView.getView();
	}
	
	public void onResume() {
		carouselView.onResume();
	}

	public void onPause() {
		carouselView.onPause();
	}
	
	@Override
	protected void initViews() {
		if(root != null){
			carouselView = new CarouselNewView(root);
		}else{
			carouselView = new CarouselNewView(context);
		}
	}

}

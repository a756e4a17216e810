/*
 * Builds the question fragments, one for each channel, and keeps each one in a static cache keyed
 * by the channel id parsed as an int. createFragment returns the cached instance when there is
 * one, and otherwise creates a QuestionBaseFragment whose arguments carry the whole ChannelItem.
 * Both getListFragments overloads call createFragment once per channel, in list order. Because the
 * cache is static, repeated calls return the same fragment instances until clearCache is called.
 */
package com.zalneno.smw.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.zalneno.smw.model.ChannelItem;
import com.zalneno.smw.ui.activity.QuestionListActivity;

import java.util.ArrayList;
import java.util.List;

public class QuestionFragmentFactory {
	
	
	/**
	 * Static, so cached fragments stay for the life of the process unless clearCache empties them.
	 */
	private static SparseArray<QuestionBaseFragment> mFragmentCache = new SparseArray<QuestionBaseFragment>();

	public static final int MULTI_MODEL = 0;
	
	public static Fragment createFragment(ChannelItem channelItem){
		Fragment fragment = null;
		// channelId must be a decimal integer string; anything else throws NumberFormatException
		// here and again at put.
		fragment = mFragmentCache.get ( Integer.parseInt(channelItem.channelId) );
		if ( fragment != null ) {
			return fragment;
		}
		
		
		Bundle bundle = new Bundle();
        // The ChannelItem is stored under its simple class name, which is the key the fragment
        // must use to read it back.
        bundle.putSerializable ( ChannelItem.class.getSimpleName(), channelItem );
        
        fragment = new QuestionBaseFragment();
        fragment.setArguments ( bundle );
        mFragmentCache.put ( Integer.parseInt(channelItem.channelId), (QuestionBaseFragment)fragment);
        return fragment;
	}
	
	public static List<Fragment> getListFragments(){
		List<Fragment> lists = new ArrayList<Fragment>();
		// Uses the channel list held statically by QuestionListActivity, so that list must be
		// filled before this is called.
		for ( ChannelItem item : QuestionListActivity.mChannelList ) {
			lists.add ( (QuestionBaseFragment)QuestionFragmentFactory.createFragment ( item ) );
			
		}
		
		return lists;
	}
	public static List<Fragment> getListFragments(List<ChannelItem> mChannelList){
		List<Fragment> lists = new ArrayList<Fragment>();
		for ( ChannelItem item : mChannelList ) {
			lists.add ( (QuestionBaseFragment)QuestionFragmentFactory.createFragment ( item ) );
		
		}
		return lists;
	}
	public static void clearCache(){
		// After clearing, the next createFragment call for each channel builds a new fragment
		// instance.
		mFragmentCache.clear();
	}
}

/*
 * Backs an indexed city list with a cursor over the city table. Each row is bound to a
 * CityListItemView, and the first row of each alphabetical section gets a header. Sections come
 * from the first letter of each row's city_name_key, with non-letters grouped under "#", and are
 * rebuilt whenever a non-empty cursor is swapped in. configureLoader points a CursorLoader at the
 * city list URI with the columns this adapter reads. When a handler is set, swapCursor reports
 * through it whether the new query returned rows (message 8) or none (message 9), and the same
 * handler is given to every bound item view.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zalneno.smw.db.dbtable.DBTableCityList;
import com.zalneno.smw.dbadapter.CityListDbAdapter;
import com.zalneno.smw.model.CityListModel;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.widget.CityListItemView;
import com.zalneno.smw.ui.widget.NewSectionIndexer;
import com.zalneno.smw.utils.ResUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Cursor adapter for listing all the cities
 */
public class CityListAdapter extends IndexerCursorAdapter {
	private ArrayList<CityListModel> mCityList;
	private boolean mCombiningNewMessage = true;
	/**
	 * CursorAdapter needs the "_id" column; the other columns are the ones read by bindView,
	 * getCityListModel and createSectionIndexer.
	 */
	protected static final String[] PROJECTION_CITYS = new String[] {
			"_id",
			"city_code",
			"city_name", "city_name_key",
			"service_tel", "level", "open_state",
	};
	/**
	 * Handler's no-argument constructor binds it to the Looper of the thread that builds the
	 * adapter, so that thread must have one.
	 */
	private RefreshHandler mHandler = new RefreshHandler();
	private Context mContext;
	private CityListDbAdapter mCityListDbAdapter;
	private UserProxy mUserProxy;
	private Handler mListItemHandler;

	public CityListAdapter(Context context, Cursor cursor) {
		super(context, cursor, 0);
		setSectionIndexer(createSectionIndexer(cursor));
		mContext = context;
		mCityListDbAdapter = CityListDbAdapter.getInstance(context);
		mUserProxy = UserProxy.getInstance(context);
	}

	private class RefreshHandler extends Handler {

		public static final int REFRESH_VIEW = 0;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_VIEW:
				notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// The root of city_list_item must be a CityListItemView, or the cast fails. attachToRoot
		// is false so that the list attaches the view itself.
		CityListItemView cityListItemView = (CityListItemView) LayoutInflater
				.from(context).inflate(
						ResUtil.getResofR(mContext).getLayout("city_list_item"),
						parent, false);
		return cityListItemView;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		CityListItemView friendListItemView = (CityListItemView) view;
		int position = cursor.getPosition();

		int section = getSectionForPosition(position);
		// A row shows the header only when it is the first position of its section; every other
		// row hides any header left over from recycling.
		if (getPositionForSection(section) == position) {
			friendListItemView.showHeader((CharSequence) getSections()[section]);
		} else {
			friendListItemView.hideHeader();
		}
		// city_code is read as an int here but as a string in getCityListModel.
		int citycode = cursor.getInt(cursor.getColumnIndex("city_code"));

		friendListItemView.setListItemHandler(mListItemHandler);
		friendListItemView.setPosition(position);
		friendListItemView.setCityCode(citycode);

		friendListItemView.setFriendName(cursor.getString(cursor.getColumnIndex("city_name")), cursor.getString(cursor.getColumnIndex("open_state")));

	}

	public CityListModel getCityListModel(int position){
		CityListModel citymodel = null;
		try
		{
			Cursor cursor = getCursor();
			cursor.moveToPosition(position);
			citymodel = new CityListModel();
			citymodel.setCityName(cursor.getString(cursor.getColumnIndex("city_name")));
			citymodel.setCityCode(cursor.getString(cursor.getColumnIndex("city_code")));
			citymodel.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
			citymodel.setServiceTel(cursor.getString(cursor.getColumnIndex("service_tel")));
			citymodel.setOpenState(cursor.getString(cursor.getColumnIndex("open_state")));
		}
		catch (Exception e){
		}
		return citymodel;
	}

	@Override
	protected SectionIndexer createSectionIndexer(Cursor cursor) {
		SectionIndexer indexer = null;
		// Returns null for a null or empty cursor; the loop leaves the cursor past its last row.
		if (cursor != null && cursor.moveToFirst()) {
			List<String> sectionslist = new ArrayList<String>();
			HashMap<String, Integer> sectionsMap = new HashMap<String, Integer>();
			while (!cursor.isAfterLast()) {
				String name = cursor.getString(cursor
						.getColumnIndex("city_name_key"));
				// An empty key goes under "#", and so does any key whose uppercased first
				// character is outside A to Z, such as a digit.
				if (TextUtils.isEmpty(name)) {
					name = "#";
				}
				char firstAlphabet = name.toUpperCase().charAt(0);
				String firstAlphabetString = Character
						.toString(firstAlphabet);
				if (firstAlphabet >= 'A' && firstAlphabet <= 'Z') {
					increaseAlphabetCount(sectionsMap, firstAlphabetString);
					addSection(sectionslist, firstAlphabetString);
				} else {
					increaseAlphabetCount(sectionsMap, "#");
					addSection(sectionslist, "#");
				}
				cursor.moveToNext();
			}
			// Sections keep the order in which their letters were first met, and counts line up
			// with them by index. For example, keys "beijing", "baoding", "chengdu" and "" give
			// sections B, C and # with counts 2, 1 and 1.
			String[] sections = sectionslist.toArray(new String[sectionslist.size()]);
			int[] counts = new int[sections.length];
			for(int i=0;i<sections.length;i++){
				Integer getSectionmap = sectionsMap.get(sections[i]);
				if(null==getSectionmap){
					continue;
				}
				counts[i] = getSectionmap;
			}
			indexer = new NewSectionIndexer(sections, counts);
		}
		return indexer;
	}

	private void addSection(List<String> sectionslist, String firstAlphabetString) {
		if (!sectionslist.contains(firstAlphabetString))
			sectionslist.add(firstAlphabetString);
	}

	private void increaseAlphabetCount(HashMap<String, Integer> sections,
			String alphabetString) {
		if (sections.containsKey(alphabetString)) {
			int count = sections.get(alphabetString);
			sections.put(alphabetString, count + 1);
		} else {
			sections.put(alphabetString, 1);
		}
	}

	@Override
	protected void setPinnedHeaderTitle(View header, String title) {
		((TextView) header.findViewById(ResUtil.getResofR(mContext).getId("city_list_header_text")))
				.setText(title);
	}

	public void setCombiningNewMessage(boolean enabled) {
		mCombiningNewMessage = enabled;
	}

	public boolean isCombiningNewMessage() {
		return mCombiningNewMessage;
	}

	public void setListItemHandler(Handler handler) {
		mListItemHandler = handler;
	}

	public void configureLoader(CursorLoader loader) {
		loader.setUri(Uri.withAppendedPath(DBTableCityList.URI_TABLE_CITYS, "list"));
		loader.setProjection(PROJECTION_CITYS);
	}

	@Override
	public Cursor swapCursor(Cursor newCursor) {
		Cursor cursor=null;
		// A null cursor is ignored: nothing is swapped and null is returned.
		if (newCursor!=null){
			if (newCursor.getCount()>0) {
				// The indexer is rebuilt before the swap so that it matches the new rows. An empty
				// cursor keeps the previous indexer.
				setSectionIndexer(createSectionIndexer(newCursor));
				if (null != mListItemHandler) {
					// city query returned rows
					Message msg = Message.obtain(mListItemHandler, 8);
					msg.sendToTarget();
				}
				cursor=super.swapCursor(newCursor);
			} else {
				if (null != mListItemHandler) {
					// city query returned no rows
					Message msg = Message.obtain(mListItemHandler, 9);
					msg.sendToTarget();
				}
				cursor=super.swapCursor(newCursor);
			}
		}
		return cursor;
	}

}

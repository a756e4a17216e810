/*
 * Builds and refreshes a vertical stack of service views inside a root ViewGroup from a list of
 * layout groups. makeAllRequestByLayout resets per-batch counters and issues one data request per
 * group, chosen by its style number. Each result comes back as a Message to mHandler, which
 * creates or reuses the view for that slot through createViewByData. Once every response and
 * refresh has been counted, end() swaps the new views into the root. begin() moves the current
 * views into a cache so that views with an equal tag or the same style can be reused. Weather
 * groups may join two requests into one result, pay groups share one batched pay-detail request,
 * and lifecycle calls are forwarded to every live view.
 */
package com.zalneno.smw.service.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;

import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.business.voice.VoiceConstant;
import com.zalneno.smw.business.voice.vo.ArticleBasicVo;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.ChannelItem;
import com.zalneno.smw.model.ChannelItemResponse;
import com.zalneno.smw.model.FirstVideoResponse;
import com.zalneno.smw.model.PayDetailListResponse;
import com.zalneno.smw.model.PayDetailListResponse.PayServiceModel;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.model.RecommADListResponse;
import com.zalneno.smw.model.RecommADListResponse.AdItem;
import com.zalneno.smw.model.ShoppingResponse;
import com.zalneno.smw.model.UGCListResponse;
import com.zalneno.smw.model.UGCRankResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.model.WeatherTdResp;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.newProxy.BaseProxy;
import com.zalneno.smw.proxy.PayProxy;
import com.zalneno.smw.proxy.PublicServiceProxy;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.proxy.VoiceProxy;
import com.zalneno.smw.serveragent.BaseAgent;
import com.zalneno.smw.serveragent.VoiceInformationAgent;
import com.zalneno.smw.service.module.CachedGroupView.ServiceViewStyle;
import com.zalneno.smw.ui.fragment.ContentCustomizedFragment;
import com.zalneno.smw.ui.fragment.MyHomePageFragment;
import com.zalneno.smw.ui.fragment.WeatherFragment;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

@NBSInstrumented
public class ServiceViewManager {
	/**
	 * Container that end() clears and refills with the created views, in slot order.
	 */
	private ViewGroup root;
	/**
	 * The same list object passed to makeAllRequestByLayout, not a copy, so moving the pay header
	 * also reorders the caller's list; the handler reads it by slot index.
	 */
	private List<QueryServiceGroupResponse.GroupResponse> layouts;
	/**
	 * Views from the previous batch, kept by begin() for reuse; a slot is set to null once its
	 * view has been taken so it cannot be reused twice.
	 */
	private View[] cacheViews;
	/**
	 * Views of the batch being built, indexed by slot; null entries are skipped by end() and
	 * getViewData().
	 */
	private View[] createdViews;
	/**
	 * ServiceView objects matching cacheViews index for index.
	 */
	private ServiceView[] cacheServiceViews;
	/**
	 * ServiceView objects matching createdViews index for index; lifecycle calls are forwarded
	 * through this array.
	 */
	private ServiceView[] serviceViews;
	private AbsServiceFragment fragment;
	/**
	 * Per-slot flag that makes each slot count at most once toward actualRefreshCount; it is set
	 * when a slot gets a fresh or type-matched view and when its first REFRESH_DONE arrives.
	 */
	private boolean[] refreshLock;
	/**
	 * Screen size read once in the constructor; widthPixels is passed to every fillData call and
	 * both dimensions choose the resolution bucket for carousel requests.
	 */
	private DisplayMetrics metrics;
	/**
	 * Passed unchanged to ServiceViewFactory.instanceView when a new view is created.
	 */
	private String from;
	/**
	 * Number of REFRESH_DONE messages still expected in this batch: it starts at the group count
	 * and drops by one for each slot that gets a fresh or type-matched view instead of an exact
	 * reuse.
	 */
	private int deserRefreshCount;
	/**
	 * REFRESH_DONE messages counted so far, at most one per slot because of refreshLock.
	 */
	private int actualRefreshCount;
	/**
	 * Number of REQUEST_DONE messages expected, equal to the group count of the batch.
	 */
	private int deserResponCount;
	/**
	 * REQUEST_DONE messages handled so far; the batch completes only when this equals
	 * deserResponCount and the refresh counters also match.
	 */
	private int actualResponCount;
    private final VoiceInformationAgent voiceInformationAgent = new VoiceInformationAgent();
	/**
	 * Pending joined weather and notification requests, one entry per slot of style 8 or 9; an
	 * entry is removed once both halves have finished.
	 */
	List<WeatherRequestParams> weatherTag = new ArrayList<WeatherRequestParams>();
	/**
	 * One entry per slidetype 3 group, recording its slot, its sorted service IDs and the group
	 * itself, so the shared pay-detail reply can be split among the groups.
	 */
	List<PayDetialParam> payTags = new ArrayList<PayDetialParam>();
	/**
	 * Slot of the slidetype 10 group, or -1 when there is none; after makeAllRequestByLayout it is
	 * 0 whenever such a group exists, because that group is moved to the front.
	 */
	int pay_head_index;
	
	public ServiceViewManager(AbsServiceFragment fragment, ViewGroup root, String from) {
	    this.fragment = fragment;
		this.root = root;
		this.from = from;
		// The metrics are filled once here and are not updated later, for example after a
		// rotation.
		this.metrics = new DisplayMetrics();
		// 获取屏幕宽高
		WindowManager wm = (WindowManager) root.getContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
	}
	
	public ViewGroup getView() {
		return root;
	}
	
	/**
	 * Rebuilds the views at once from saved tags, as returned by getViewData, without any network
	 * request. An empty list leaves the current views untouched, because begin and end are then
	 * skipped.
	 */
	public void createViewByCache(List<ServiceViewStyle> data) {
		if (!data.isEmpty()) {
			final int count = data.size();
			// begin must run first so that the previous views become the reuse cache and the new
			// arrays exist before createViewByData writes into them.
			begin(count);
			for (int i = 0; i < count; ++i) {
				createViewByData(i, data.get(i));
			}
			end();
		}
	}
	
	/**
	 * False only while a batch started by makeAllRequestByLayout is waiting for its responses and
	 * refreshes.
	 */
	public boolean isRequestDone() {
		return isRequestDone;
	}
	
	/**
	 * Linear search of the pending joined requests; returns null when the slot has no joined
	 * request or when it has already completed and been removed.
	 */
	private WeatherRequestParams findWeatherTag(int location) {
		for (WeatherRequestParams params : weatherTag) {
			if (params.location == location) {
				return params;
			}
		}
		return null;
	}
	
	/**
	 * The previous batch's arrays become the cache and fresh arrays sized to groupCount are
	 * allocated. The cache is not cleared, so whatever is not reused stays only in these arrays
	 * until the next begin.
	 */
	protected void begin(int groupCount) {
		cacheViews = createdViews;
		cacheServiceViews = serviceViews;
		createdViews = new View[groupCount];
		serviceViews = new ServiceView[groupCount];
	}
	
	/**
	 * Debug helper: finds which slot's view contains the focused child of root and logs the simple
	 * class name of the ServiceView in that slot.
	 */
	static void printFocusChildView(ViewGroup root, View[] views, ServiceView[] serviceViews) {
		View view = root.getFocusedChild();
		if (view != null) {
			int idx = indexOf(views, view);
			if (idx >= 0) {
				Log.e("Share", "Focused serviceView is "+serviceViews[idx].getClass().getSimpleName());
				return;
			}
		}
		Log.e("Share", "Focused serviceView is null");
	}
	
	/**
	 * Returns the slot whose view is the child itself or any ancestor of it. For each slot it
	 * walks the whole parent chain, so a match on the child's container is found even when focus
	 * is on a nested view.
	 */
	private static int indexOf(View[] views, View child) {
		for (int i = 0; i < views.length; ++i) {
			if (views[i] == child) 
				return i;
			for (ViewParent parent = child.getParent(); parent != null; parent = parent.getParent()) {
				if (views[i] == parent)
					return i;
			}
		}
		return -1;
	}
	
	/**
	 * Puts the view for one slot into createdViews and serviceViews. Three cases are tried in
	 * order: an exact reuse, where a cached view's tag equals data and refreshContent is called; a
	 * cached view of the same style number, refilled with fillData; or a new view from
	 * ServiceViewFactory. The last two cases count as already refreshed. Example: with an old
	 * cache of [weather A, news B] and new data news B2 of the same style, the first search fails,
	 * the style search finds slot 1, and B is refilled with B2.
	 */
	protected void createViewByData(int location, ServiceViewStyle data) {
	    // Once the fragment is detached there is no activity to create views with, so the slot
	    // stays empty.
	    if (fragment.getActivity() == null)
	        return;
		int index = indexOf(cacheViews, data);
		if (index >= 0) {
			createdViews[location] = cacheViews[index];
			serviceViews[location] = cacheServiceViews[index];
			serviceViews[location].refreshContent(this, location, data);
			createdViews[location].setTag(data);
			Log.d("Picker", "Reuse ServiceView: "+serviceViews[location].getClass().getSimpleName());
		} else {
			// A fresh or refilled view sends no REFRESH_DONE of its own, so one refresh is dropped
			// from the expected total and the slot is locked so that a later REFRESH_DONE cannot
			// count it again.
			deserRefreshCount--;
			if (refreshLock != null && refreshLock.length > location) {
				refreshLock[location] = true;
			}
			// A null result leaves the slot empty while still counting as refreshed; end() then
			// skips the slot.
			if (data == null) return;
		    index = indexOf(cacheViews, data.getServiceViewStyle());
		    if (index >= 0) {
		        createdViews[location] = cacheViews[index];
		        serviceViews[location] = cacheServiceViews[index];
		        if (createdViews[location] != null) {
		            serviceViews[location].fillData(data, metrics.widthPixels);
		            createdViews[location].setTag(data);
		            Log.d("Picker", "Refresh ServiceView: "+serviceViews[location].getClass().getSimpleName());
		        }
		    } else {
		    	serviceViews[location] = ServiceViewFactory.instanceView(fragment.getActivity(), null, data.getServiceViewStyle(), from);
		        serviceViews[location].fillData(data, metrics.widthPixels);
		        createdViews[location] = serviceViews[location].getView();
		        if (createdViews[location] != null) {
		            createdViews[location].setTag(data);
		            Log.d("Picker", "Create ServiceView: "+serviceViews[location].getClass().getSimpleName());
		        }
		    }
		}
		// After a cached view is taken, its cache entry is cleared so that another slot with equal
		// data or the same style cannot claim the same view.
		if (index >= 0) { //被复用的，从旧缓存数组移除
		    cacheViews[index] = null;
		    cacheServiceViews[index] = null;
		}
	}
	
	/**
	 * Finds the cached view whose tag equals the given data, using the data's equals method;
	 * returns -1 when the cache is null or nothing matches.
	 */
	private static int indexOf(View[] views, ServiceViewStyle tag) {
	    if (views != null) {
	        for (int i = 0; i < views.length; ++i) {
	            if (views[i] != null && views[i].getTag().equals(tag)) {
	                return i;
	            }
	        }
	    } else {
	        return -1;
	    }
        return -1;
	}
	
	/**
	 * Finds the first cached view whose tag has the given style number; every non-null cached view
	 * must carry a ServiceViewStyle tag for the cast to hold.
	 */
	private static int indexOf(View[] views, int type) {
	    if (views != null) {
	        for (int i = 0; i < views.length; ++i) {
	            if (views[i] != null && ((ServiceViewStyle)views[i].getTag()).getServiceViewStyle() == type) {
	                return i;
	            }
	        }
	    } else {
	        return -1;
	    }
        return -1;
	}
	
	/**
	 * Replaces the whole content of root with the non-null created views in slot order, so empty
	 * slots collapse and leave no gap.
	 */
	protected void end() {
		root.removeAllViews();
		for (int i = 0; i < createdViews.length; ++i) {
			if (createdViews[i] != null)
				root.addView(createdViews[i]);
		}
	}
	
	/**
	 * Starts as true so that a manager which has not yet run a batch reports itself as done.
	 */
	private boolean isRequestDone = true;
	
	/**
	 * Starts a full batch: one slot per group. An empty list clears the root and reports
	 * completion at once. Otherwise the counters are reset, the pay header is moved to the front,
	 * each group's request is started, and finally one pay-detail request is made for the union of
	 * all pay service IDs.
	 */
	public void makeAllRequestByLayout(List<GroupResponse> items) {
		layouts = items;
		isRequestDone = false;
		final int count = items.size();
		if (count == 0) {
			root.removeAllViews();
			fragment.sendRequestDone();
			createdViews = null;
			isRequestDone = true;
		} else {
			this.begin(count);
			deserResponCount = count;
			deserRefreshCount = count;
			actualRefreshCount = 0;
			actualResponCount = 0;
			// refreshLock is reused when it is long enough; only its first count entries are
			// cleared, so entries past count may hold old values that this batch never reads.
			int arrayLen = refreshLock != null ? refreshLock.length : 0;
			if (refreshLock == null || count > arrayLen) {
			    refreshLock = new boolean[count];
			}
			Arrays.fill(refreshLock, 0, count, false);
			pay_head_index = -1;
			payTags.clear();
			// A set, so a service ID used by several pay groups is requested only once.
			HashSet<String> serviceIds = new HashSet<String>();
			for (int i = 0; i < count; ++i) {
			    GroupResponse resp = items.get(i);
			    // slidetype 10 marks the pay header group; if several are present, the last one
			    // wins.
			    if (resp.slidetype == 10) {
			        pay_head_index = i;
			        String pay_head_serviceid = resp.contentId;
			        if (!TextUtils.isEmpty(pay_head_serviceid)) {
				        serviceIds.add(pay_head_serviceid);
			        }
			    } else if (resp.slidetype == 3) {
			        List<String> array = new ArrayList<String>();
		            if (resp.contents == null) {
		                array.add(resp.contentId);
		            } else for (GroupResponse r : resp.contents) {
		                array.add(r.contentId);
		            }
			        PayDetialParam param = new PayDetialParam();
			        param.location = i;
			        param.serviceids = array.toArray(new String[array.size()]);
			        param.resp = resp;
			        Arrays.sort(param.serviceids);
			        payTags.add(param);
			        serviceIds.addAll(array);
			    }
			}
			// The header is moved to slot 0. Pay tags in front of it shift down by one, and those
			// behind it keep their index. Example: header at 2 and pay tags at 0 and 3 give header
			// 0 and tags 1 and 3. Index 0 needs no move, and -1 means there is no header.
			if (pay_head_index > 0) {
			    GroupResponse pay_resp = layouts.remove(pay_head_index);
			    layouts.add(0, pay_resp);
			    for (PayDetialParam tag : payTags) {
			        if (tag.location < pay_head_index) {
			            tag.location++;
			        }
			    }
			    pay_head_index = 0;
			}
			// items and layouts are the same list, so this loop sees the order after the header
			// move, and each request is tied to the reordered slot.
			for (int i = 0; i < count; ++i) {
			    GroupResponse resp = items.get(i);
				requestServiceDataByLayout(resp, i);
			}
			// Builds a comma-separated list, skipping null, empty and literal "null" IDs. Example:
			// {"a", "", "b"} becomes "a,b", although set iteration order may put b first. The
			// trailing comma is trimmed. If every ID is skipped, an empty string is still sent.
			if (serviceIds.size() > 0) {
			    final StringBuilder serviceids = new StringBuilder();
			    for (String id : serviceIds) {
			        if (id == null || id.length() == 0 || id.equals("null"))
			            continue;
			        serviceids.append(id).append(',');
			    }
			    if (serviceids.length() > 0) {
			        serviceids.setLength(serviceids.length() - 1);
			    }
			    makePayDetailListRequest(serviceids.toString());
			}
		}
	}

    /**
     * Dispatches one group's data request by style number. Every path except styles 3 and 10
     * eventually posts one REQUEST_DONE for this slot, either at once or through a handler
     * message. Styles 3 and 10 are reported from onPayRequestDone for the slots recorded from the
     * slidetype 3 and 10 groups. Unknown styles report a null result, which leaves the slot empty.
     */
    protected void requestServiceDataByLayout(GroupResponse layout, final int location) {
	    int viewType = layout.getServiceViewStyle();
        switch (viewType) {
		// These styles need no data; the group itself serves as the view data.
		case 1: // 不用参与请求的部件
		case 2:
		case 4:
		case 6:
		case 7:
		case 15:
		case 16:
		case 18:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
		case 30:
		case 33:
		case 34:
		case 37:
		case 38:
		case 40:
		case 50:
		case 51:
		case 52:
		case 53:
		case 54:
		case 55:
		case 56:
		case 62:
		case 63:
		case 64:
		case 66:
		case 2000:
		case 2001:
            onRequestDone(layout, location, true);
			break;
		case 3:
		case 10:
			break;
		case 5:
			makeShoppingRequest(location, layout.contentName, layout.contentImage, layout.contentDesc, layout.slidetypeCode);
			break;
		case 8:
		// Styles 8 and 9 need both weather and a notification. A WeatherRequestParams entry is
		// registered before the two requests start, so the handler merges both replies into one
		// params object and posts a single result through checkScrollRequest.
		case 9: {
		    WeatherRequestParams tag = new WeatherRequestParams();
		    final WeatherNotificationView.Params weatherNotificationParams = 
		            new WeatherNotificationView.Params();
		    weatherNotificationParams.viewType =  viewType;
            weatherNotificationParams.item = layout;
		    tag.weatherNotificationParams = weatherNotificationParams;
            tag.location = location;
            List<GroupResponse> resps = layout.contents;
            if (resps != null && resps.size() > 0) {
                // The last nested content item is taken as the service entry of the view.
                weatherNotificationParams.service = resps.get(resps.size() - 1);
            } else {
                weatherNotificationParams.service = null;
            }
            Log.e("Picker", "service = " + weatherNotificationParams.service);
            weatherTag.add(tag);
		    makeWeatherInfoRequest(location);
		    makeNotificationRequest(location);
        } break;
	    // News channel list, fetched asynchronously through activeRequest.
	    case 11: {
            ServiceActiveView.Params activeParams = new ServiceActiveView.Params();
            activeParams.name = layout.contentName;
            activeParams.imgUrl = layout.contentImage;
            activeParams.isNews = true;
            activeParams.viewStyle = viewType;
            activeParams.itemCount = layout.contentShowNum;
            activeRequest(activeParams.isNews, location, activeParams);
        } break;
        // Same view type as the news list, but filled at once with one local channel item named
        // after the selected city code, with no request.
        case 12: {
            ServiceActiveView.Params activeParams = new ServiceActiveView.Params();
            activeParams.name = layout.contentName;
            activeParams.imgUrl = layout.contentImage;
            activeParams.isNews = true;
            activeParams.viewStyle = viewType;
            ChannelItem item = new ChannelItem();
            item.channelName = SpUtils.getStringToSp(fragment.getActivity(), 
                    "selected_city_code") + "_myvoice";
            activeParams.items = new ArrayList<ChannelItem>(1);
            activeParams.items.add(item);
            activeParams.itemCount = layout.contentShowNum;
            onRequestDone(activeParams, location, true);
        } break;
        // Question channel list, fetched asynchronously through activeRequest.
        case 13: {
            ServiceActiveView.Params activeParams = new ServiceActiveView.Params();
            activeParams.name = layout.contentName;
            activeParams.imgUrl = layout.contentImage;
            activeParams.isNews = false;
            activeParams.viewStyle = viewType;
            activeParams.itemCount = layout.contentShowNum;
            activeRequest(activeParams.isNews, location, activeParams);
        } break;
	    // Question view filled at once with one fixed channel ID, with no request.
	    case 14: {
            ServiceActiveView.Params activeParams = new ServiceActiveView.Params();
            activeParams.name = layout.contentName;
            activeParams.imgUrl = layout.contentImage;
            activeParams.isNews = false;
            activeParams.viewStyle = viewType;
            ChannelItem item = new ChannelItem();
            item.channelId = "55555";
            activeParams.itemCount = layout.contentShowNum;
            activeParams.items = new ArrayList<ChannelItem>(1);
            activeParams.items.add(item);
            onRequestDone(activeParams, location, true);
        } break;
		case 17:
			makeWeatherInfoRequest(location);
			break;
		case 19:
		    makeNotificationRequest(location);
		    break;
		case 31:
		    makeUGCRankRequest(layout, location);
		    break;
		case 32:
		    makeUGCListRequest(layout, location);
		    break;
        case 35:
        case 36:
			makeNewWeatherInfoRequest(location);
			break;
        // Style 58 passes its view type along so that the handler can put it into arg2 and choose
        // the matching parser.
        case 58:
        	makeBjWeatherRequest(location,viewType);
            break;
	    case 65:
	    	makeFirstVideoRequest(location);
	    	break;
		default:
			onRequestDone(null, location, false);
        }
    }

    private void convertServicesToCarouselData(final int location, GroupResponse response) {
    }

    /**
     * Requests the channel ad list for the carousel. The screen is bucketed into a resolution
     * code: for example 720×1280 gives "2" because the width is over 640 and at most 768, and
     * 640×600 gives "0". Channel "1" is requested as channel "5". A null reply is reported as done
     * with no data, and a failure is reported as failed.
     */
    private void makeCarouselArticleRquest(final int location, final int viewType) {
        String cityId = SpUtils.getStringToSp(fragment.getActivity(), "selected_city_code");
        String resolution;
        final int screenWidth = metrics.widthPixels;
        final int screenHeight = metrics.heightPixels;
        if (screenWidth <= 640) {
            if (screenHeight <= 690) {
                resolution = "0";
            } else {
                resolution = "1";
            }
        } else if (screenWidth <= 768) {
            resolution = "2";
        } else if (screenWidth <= 1080) {
            resolution = "3";
        } else {
            resolution = "4";
        }
        String channelId = fragment.getChannelId();
        if ("1".equals(channelId)) {
        	channelId = "5";
        }
        ServiceProxy.getInstance(fragment.getActivity()).getChannelAdList(cityId, channelId, resolution, new ServiceProxy.ServiceCallback() {
            @Override
            public void onSuccess(String returnjson) {
                if (returnjson != null) {
                    handleCarouselData(returnjson, true, location, viewType);
                } else {
                    onRequestDone(null, location, true);
                }
            }

            @Override
            public void onFailed(int status) {
                onRequestDone(null, location, false);
            }
        });
    }

    private final Gson gson = new Gson();

    /**
     * Deserialises an ad list reply with Gson and falls back to an empty list when the reply or
     * its body is null, so callers never get null.
     */
    private List<AdItem> parseCarouselData(String json) {
        RecommADListResponse response = gson.fromJson(json, RecommADListResponse.class);
        return response != null && response.body != null ? response.body 
                : Collections.<AdItem>emptyList();
    }

    private void handleCarouselData(String returnjson, boolean networkresponse, final int location, int viewType) {
    }


    /**
     * Loads the news channel list (isNews) or the question channel list for the active user and
     * device. Both replies are bare JSON arrays wrapped as {"body": …}, so that Gson can map them
     * onto ChannelItemResponse.body. For example "[x]" becomes {"body":[x]}. Results are saved
     * through ContentCustomizedFragment and posted to mHandler with the slot in arg1. With no
     * activity nothing is posted.
     */
    private void activeRequest(final boolean isNews, final int location, final ServiceActiveView.Params params) {
        final Context mContext = fragment.getActivity();
        if (mContext != null) {
            String userId = null;
            UserModel activeUser = AccountsDbAdapter.getInstance(mContext).getActiveAccount();
            if (activeUser != null) {
                userId = activeUser.getmUserid();
            }
            TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
            String areaId = SpUtils.getStringToSp(mContext, 
                    "selected_city_code");
            if (isNews) {
                VoiceProxy.getInstance(mContext).getChannelInfo(userId, tm.getDeviceId(), 
                        areaId, VoiceConstant.SIZE_NO, 
                        areaId + "_myvoice",
                        new BaseProxy.DefaultRequestCallback() {

                            @Override
                            public void onSuccess(String json) {
                                // On an empty or empty-list reply the location is reported as
                                // failed.
                                if (json.length() != 0) {
                                    // The news reply is used only when the wrapped body holds at
                                    // least one channel; otherwise the fall-through below reports
                                    // failure.
                                    String s = "{\"body\":" + json + "}";
                                    ChannelItemResponse resp = (new Gson()).fromJson(s,
                                            ChannelItemResponse.class);
                                    if (resp.body != null && resp.body.size() > 0) {
                                        ContentCustomizedFragment.saveChoosen(resp.body, true, mContext);
                                        params.items = resp.body;
                                        mHandler.obtainMessage(GET_NEWS_ITEM_LIST, location, 0, params).sendToTarget();
                                        return;
                                    }
                                }
                                mHandler.obtainMessage(GET_NEWS_ITEM_FAIL, location, 0, null).sendToTarget();
                            }

                            @Override
                            public void onFail(String rtnCode, String rtnMsg) {
                                mHandler.obtainMessage(GET_NEWS_ITEM_FAIL, location, 0, null).sendToTarget();
                            }
                });
            } else {
                VoiceProxy.getInstance(mContext).getQuestionChannelInfo(userId, tm.getDeviceId(), 
                        areaId, new BaseProxy.DefaultRequestCallback() {

                    @Override
                    public void onSuccess(String json) {
                        // Unlike the news path, the question reply is saved, extended with addSelf
                        // and posted without checking for an empty body.
                        String s = "{\"body\":" + json + "}";
                        ChannelItemResponse resp = (new Gson()).fromJson(s,
                                ChannelItemResponse.class);
                        ContentCustomizedFragment.saveChoosen(resp.body, false, mContext);
                        ContentCustomizedFragment.addSelf(mContext, resp.body);
                        params.items = resp.body;
                        mHandler.obtainMessage(GET_QUESTION_ITEM_LIST, location, 0, params).sendToTarget();
                    }

                    @Override
                    public void onFail(String rtnCode, String rtnMsg) {
                        mHandler.obtainMessage(GET_QUESTION_ITEM_FAIL, location, 0, null).sendToTarget();
                    }
               });
            }
        }
    }
	
	/**
	 * Posts the merged weather and notification params as a single result only after both halves
	 * have finished, then drops the entry so that later messages for this slot take the standalone
	 * path.
	 */
	private void checkScrollRequest(final int location) {
		WeatherRequestParams tag = findWeatherTag(location);
		if (tag.weatherRequestDone && tag.notificationRequestDone) {
			onRequestDone(tag.weatherNotificationParams, location, true);
			weatherTag.remove(tag);
		}
	}
	
	/**
	 * 去获取天气数据
	 * @param location
	 */
	public void makeWeatherInfoRequest(final int location){
		// With no activity, no request is made and nothing is posted for this slot.
		Activity activity = fragment.getActivity();
		if (activity != null) {
			//判断网络状态
			AppContext appContext = (AppContext)activity.getApplicationContext();
			if (appContext != null) {
				boolean networkStatus = appContext.getNetworkAvailable();
				if(!networkStatus){
					mHandler.obtainMessage(GET_WEATHER_FAILD, location, 0, null).sendToTarget();
					return;
				}
			}
			// A missing network is reported straight away as a weather failure, posted through the
			// handler like a real reply.
			String siteid = SpUtils.getStringToSp(activity, "selected_city_code");
			PublicServiceProxy.getInstance(activity).getWeatherInfo(siteid, new PublicServiceProxy.GetWeatherInfoCallback() {				
				@Override
				public void onSuccess(Object exist) {
					mHandler.obtainMessage(GET_WEATHER_SUCCESS, location, 0, exist).sendToTarget();
				}
				@Override
				public void onFailed(String status) {
					mHandler.obtainMessage(GET_WEATHER_FAILD, location, 0, null).sendToTarget();
				}
			});
		}
	}
	
	/**
	 * Current-weather request for style 58. arg2 of every message carries viewType, which the
	 * handler copies into the params. Location data comes from AppContext; concatenating a null
	 * district with "" gives "null", which is why that string is checked below.
	 */
	public void makeBjWeatherRequest(final int location,final int viewType){
		Activity activity = fragment.getActivity();
		// When the activity is null or the network is down, the failure message is sent and the
		// method returns without making the request below.
		if (activity == null) {
			mHandler.obtainMessage(GET_WEATHER_FAILD, location,viewType, null).sendToTarget();
			return;
		}else{
			//判断网络状态
			AppContext appContext = (AppContext)activity.getApplicationContext();
			if (appContext != null) {
				boolean networkStatus = appContext.getNetworkAvailable();
				if(!networkStatus){
					mHandler.obtainMessage(GET_WEATHER_FAILD, location,viewType, null).sendToTarget();
					return;
				}
			}
		}
		
		// These are overwritten below, either with the AppContext values or, when the district is
		// blank or "null", with the Beijing default and its fixed coordinates.
		String district = "";
		String lat = "";
		String lon = "";
		if ( activity != null && activity.getApplicationContext() != null  ) {
			district = ""+((AppContext) activity.getApplicationContext()).district;
			lat = ""+((AppContext) activity.getApplicationContext()).Latitude;
			lon = ""+((AppContext) activity.getApplicationContext()).Longitude;
		}
		// 区县为空时默认使用北京市
		if (TextUtils.isEmpty(district)||"null".equals(district)) {
			district = "北京市";
			lat="39.90403";
			lon="116.407526";
		}
		PublicServiceProxy.getInstance(activity).getCurrentWeather(district, lat, lon, new PublicServiceProxy.WeatherInfoCallback() {			
			@Override
			public void onSuccess(String jsonString) {
				mHandler.obtainMessage(GET_WEATHER_SUCCESS, location,viewType, jsonString).sendToTarget();
			}
			
			@Override
			public void onFailed(String error) {
				mHandler.obtainMessage(GET_WEATHER_FAILD, location, viewType,null).sendToTarget();
			}
		});
	}
	
    /**
     * 新天气部件
     */
    public void makeNewWeatherInfoRequest(final int location){
        // Same flow as makeWeatherInfoRequest, but the replies use the new-weather message codes
        // so that the handler parses them with parseNewWeatherData.
        Activity activity = fragment.getActivity();
        if(activity != null){
            //判断网络状态
                AppContext appContext = (AppContext)activity.getApplicationContext();
                if (appContext != null) {
                    boolean networkStatus = appContext.getNetworkAvailable();
                    if(!networkStatus){
                        mHandler.obtainMessage(GET_NEW_WEATHER_FAILD, location, 0, null).sendToTarget();
                        return;
                    }
                }
                String siteid = SpUtils.getStringToSp(activity, "selected_city_code");
                    PublicServiceProxy.getInstance(activity).getWeatherInfo(siteid, new PublicServiceProxy.GetWeatherInfoCallback() {
                        
                        @Override
                        public void onSuccess(Object exist) {
                            mHandler.obtainMessage(GET_NEW_WEATHER_SUCCESS, location, 0, exist).sendToTarget();
                        }
                        
                        @Override
                        public void onFailed(String status) {
                            mHandler.obtainMessage(GET_NEW_WEATHER_FAILD, location, 0, null).sendToTarget();
                        }
                   });
        }
    }

    /**
     * Fetches the first-video data. Success needs HTTP 200, a top-level rtnCode of "000000" and a
     * parsable responseData. Every other outcome posts UPDATE_VIDEO_MSG with null, which the
     * handler reports as a failure.
     */
    private void makeFirstVideoRequest(final int location) {
    	voiceInformationAgent.getFirstVideo(new BaseAgent.AgentCallback() {

			@Override
			public void onObjectReceived(int HttpCode, JSONObject jsonObj) {
                
                if(HttpCode == 200 && jsonObj != null){
                    
                    String rtnCode = jsonObj.optString("rtnCode");
                    if (rtnCode.equals("000000")) {
                        String body = jsonObj.optString("responseData");
                        try {
                            FirstVideoResponse response = gson.fromJson(body, FirstVideoResponse.class);
                            if (response != null) {
                            	FirstVideoView.Params params = new FirstVideoView.Params();
                            	params.data = response;
                            	sendResultMessage(UPDATE_VIDEO_MSG, params, location);
                            } else {
                            	sendResultMessage(UPDATE_VIDEO_MSG, null, location);
                            }
                        } catch (Exception e) {
                        	sendResultMessage(UPDATE_VIDEO_MSG, null, location);
                            e.printStackTrace();
                        }
                    } else {
                    	sendResultMessage(UPDATE_VIDEO_MSG, null, location);
                    }
                } else {
                	sendResultMessage(UPDATE_VIDEO_MSG, null, location);
                }
			}
    		
    	});
    }
    
    /**
     * Fetches notification articles for the selected city. Here rtnCode is read from the nested
     * head object, unlike the first-video reply. A null list is posted on any failure. The handler
     * either merges the first article into a joined weather request or builds a standalone
     * notification view.
     */
    private void makeNotificationRequest(final int location) {
        String cityId = SpUtils.getStringToSp(fragment.getActivity(), "selected_city_code");
        voiceInformationAgent.getVoiceInformationListByChannel(new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int HttpCode, JSONObject jsonObj) {
                if(HttpCode == 200 && jsonObj != null){
                    String rtnCode = jsonObj.optJSONObject("head").optString("rtnCode");
                    if (rtnCode.equals("000000")) {
                        String body = jsonObj.optString("body");
                        try {
                            List<ArticleBasicVo> articList = gson.fromJson(body, 
                                    new TypeToken<List<ArticleBasicVo>>(){}.getType());
                            if (articList != null) {
                            	sendResultMessage(UPDATE_NOTIFICATION_MSG, articList, location);
                            } else {
                            	sendResultMessage(UPDATE_NOTIFICATION_MSG, null, location);
                            }
                        } catch (Exception e) {
                        	sendResultMessage(UPDATE_NOTIFICATION_MSG, null, location);
                            e.printStackTrace();
                        }
                    } else {
                    	sendResultMessage(UPDATE_NOTIFICATION_MSG, null, location);
                    }
                } else {
                	sendResultMessage(UPDATE_NOTIFICATION_MSG, null, location);
                }
            }
        }, "_zytz", "0", "0", "4", cityId, "0");
    }
    
    /**
     * Fetches the UGC rank list and wraps it with the group info. A parse error leaves params null
     * but is still posted as a success, so the slot ends up with no view.
     */
    private void makeUGCRankRequest(final GroupResponse layout, final int location) {
        ServiceProxy.getInstance(fragment.getActivity()).getUGCRankList("1", "3", new ServiceProxy.ServiceCallback() {

            @Override
            public void onSuccess(String returnjson) {
                ServiceUGCRankView.Params params = null;
                if (returnjson != null) {
                    try {
                        JSONObject obj = new JSONObject(returnjson);
                        String body = obj.optString("body");
                        List<UGCRankResponse> articList = gson.fromJson(body, 
                                new TypeToken<List<UGCRankResponse>>(){}.getType());
                        if (articList != null) {
                            params = new ServiceUGCRankView.Params();
                            params.articles = articList;
                            params.groupInfo = layout;
                        }
                    } catch (Exception e) {
                        
                    }
                }
                mHandler.obtainMessage(GET_UGC_RANK_SUCCESS, location, 0, params).sendToTarget();
            }

            @Override
            public void onFailed(int status) {
                mHandler.obtainMessage(GET_UGC_RANK_FAILD, location, 0, null).sendToTarget();
            }
            
        });
    }
    
    /**
     * Same pattern as makeUGCRankRequest, for the UGC list; a null params result leaves the slot
     * empty.
     */
    private void makeUGCListRequest(final GroupResponse layout, final int location) {
        ServiceProxy.getInstance(fragment.getActivity()).getUGCList("1", "50", "0", new ServiceProxy.ServiceCallback() {

            @Override
            public void onSuccess(String returnjson) {
                ServiceUGCListView.Params params = null;
                if (returnjson != null) {
                    try {
                        JSONObject obj = new JSONObject(returnjson);
                        String body = obj.optString("body");
                        List<UGCListResponse> articList = gson.fromJson(body, 
                                new TypeToken<List<UGCListResponse>>(){}.getType());
                        if (articList != null) {
                            params = new ServiceUGCListView.Params();
                            params.articles = articList;
                            params.groupInfo = layout;
                        }
                    } catch (Exception e) {
                        
                    }
                }
                mHandler.obtainMessage(GET_UGC_LIST_SUCCESS, location, 0, params).sendToTarget();
            }

            @Override
            public void onFailed(int status) {
                mHandler.obtainMessage(GET_UGC_LIST_FAILD, location, 0, null).sendToTarget();
            }
            
        });
    }

	/**
	 * Message codes for mHandler. arg1 always carries the slot, and arg2 carries the view type for
	 * style 58 weather messages. The codes must stay distinct because a single switch dispatches
	 * them.
	 */
	private final static int REQUEST_DONE = 0x01;
	private final static int REFRESH_DONE = 0x02;
	private final static int GET_WEATHER_SUCCESS = 0x06;
	private final static int GET_WEATHER_FAILD = 0x07;
    private final static int UPDATE_NOTIFICATION_MSG = 0x08;
	private final static int GET_NEWS_ITEM_LIST = 0x09;
	private final static int GET_NEWS_ITEM_FAIL = 0x0a;
	private final static int GET_QUESTION_ITEM_LIST = 0x0b;
	private final static int GET_QUESTION_ITEM_FAIL = 0x0c;
	private final static int GET_UGC_RANK_SUCCESS = 0x0d;
	private final static int GET_UGC_RANK_FAILD = 0x0e;
	private final static int GET_UGC_LIST_SUCCESS = 0x0f;
	private final static int GET_UGC_LIST_FAILD = 0x10;
    // 新天气部件
    private final static int GET_NEW_WEATHER_SUCCESS = 0x11;
    private final static int GET_NEW_WEATHER_FAILD = 0x12;
    private final static int UPDATE_VIDEO_MSG = 0x13;
	
	/**
	 * Created with the default constructor, so it is bound to the looper of the thread that
	 * constructs the manager. Network callbacks only post messages here, so the counters, the view
	 * arrays and weatherTag are changed only on that thread, one message at a time.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
            // If the slot has a pending joined request, the reply is parsed into the shared params
            // and checkScrollRequest decides whether both halves are done. Otherwise a standalone
            // weather params is built and posted. Style 58 uses the Bj parser and takes its view
            // type from arg2.
            case GET_WEATHER_SUCCESS:{
                WeatherRequestParams tag = findWeatherTag(msg.arg1);
                if (tag != null) {
                    if (layouts != null && layouts.get(msg.arg1) != null
                            && layouts.get(msg.arg1).getServiceViewStyle() == 58) {
                        tag.weatherNotificationParams.viewType = msg.arg2;
                        parseBjWeatherData(tag.weatherNotificationParams, msg.obj.toString());
                    } else {
                        parseWeatherData(tag.weatherNotificationParams, msg.obj.toString());
                    }
                    tag.weatherRequestDone = true;
                    checkScrollRequest(msg.arg1);
                } else {
                    ServiceWeatherView.Params params = new ServiceWeatherView.Params();
                    List<GroupResponse> resps = layouts.get(msg.arg1).contents;
                    if (resps != null && resps.size() > 0) {
                        params.service = resps.get(resps.size() - 1);
                    } else {
                        params.service = null;
                    }
                    if (layouts != null && layouts.get(msg.arg1) != null
                            && layouts.get(msg.arg1).getServiceViewStyle() == 58) {
                        params.viewType = msg.arg2;
                        parseBjWeatherData(params, msg.obj.toString());
                    } else {
                        parseWeatherData(params, msg.obj.toString());
                    }
                    onRequestDone(params, msg.arg1, true);
                }
            } break;
			// A weather failure on a joined request still marks the weather half as done, so the
			// notification half alone can complete the slot, with the weather fields left
			// unfilled.
			case GET_WEATHER_FAILD:
			    WeatherRequestParams tag = findWeatherTag(msg.arg1);
				if (tag != null) {
					tag.weatherRequestDone = true;
					checkScrollRequest(msg.arg1);
				} else {
					onRequestDone(null, msg.arg1, false);
				}
				break;
            // For a joined request, only the first article is kept and an empty list still marks
            // the notification half as done. Standalone, a null list is a failure, while an empty
            // list is still posted as a notification view.
            case UPDATE_NOTIFICATION_MSG:
                List<ArticleBasicVo> articList = (List<ArticleBasicVo>) msg.obj;
                tag = findWeatherTag(msg.arg1);
                if (tag != null) {
                    if (articList != null && articList.size() > 0) {
                        tag.weatherNotificationParams.notification = articList.get(0);
                    }
                    tag.notificationRequestDone = true;
                    checkScrollRequest(msg.arg1);
                } else {
                    if (articList == null) {
                        onRequestDone(null, msg.arg1, false);
                    } else {
                        ServiceNotificationGroupView.Params params =
                                new ServiceNotificationGroupView.Params();
                        params.articles = articList;
                        onRequestDone(params, msg.arg1, true);
                    }
                }
                break;
            // In the standalone case the new-weather view type is taken from the group's slidetype
            // rather than from a message argument.
            case GET_NEW_WEATHER_SUCCESS:{
                tag = findWeatherTag(msg.arg1);
                if (tag != null) {
                    parseWeatherData(tag.weatherNotificationParams, msg.obj.toString());
                    tag.weatherRequestDone = true;
                    checkScrollRequest(msg.arg1);
                } else {
                    ServiceNewWeatherView.Params params = new ServiceNewWeatherView.Params();
                    GroupResponse pentity= layouts.get(msg.arg1);
                    List<GroupResponse> resps = pentity.contents;
                    params.viewType = pentity.slidetype;
                    if (resps != null && resps.size() > 0) {
                        params.service = resps.get(resps.size() - 1);
                    } else {
                        params.service = null;
                    }
                    parseNewWeatherData(params, msg.obj.toString());
                    onRequestDone(params, msg.arg1, true);
                }
            } break;
            case GET_NEW_WEATHER_FAILD:
                tag = findWeatherTag(msg.arg1);
                if (tag != null) {
                    tag.weatherRequestDone = true;
                    checkScrollRequest(msg.arg1);
                } else {
                    onRequestDone(null, msg.arg1, false);
                }
                break;
			// The async channel results arrive already wrapped as view data and are passed through
			// unchanged.
			case GET_NEWS_ITEM_LIST:
			case GET_QUESTION_ITEM_LIST:
			    onRequestDone((ServiceViewStyle) msg.obj, msg.arg1, true);
			    break;
			case GET_NEWS_ITEM_FAIL:
			case GET_QUESTION_ITEM_FAIL:
			    if (msg.what == GET_NEWS_ITEM_FAIL) {
		             Log.e("Voice", "推荐咨询请求失败！");
			    } else {
			         Log.e("Voice", "推荐问答请求失败！");
			    }
                onRequestDone(null, msg.arg1, false);
                break;
			case GET_UGC_RANK_SUCCESS:
			    onRequestDone((ServiceViewStyle)msg.obj, msg.arg1, true);
			    break;
			case GET_UGC_RANK_FAILD:
			    Log.e("Voice", "评测排名接口请求失败！");
			    onRequestDone(null, msg.arg1, false);
			    break;
			case GET_UGC_LIST_SUCCESS:
			    onRequestDone((ServiceViewStyle)msg.obj, msg.arg1, true);
			    break;
			case GET_UGC_LIST_FAILD:
			    Log.e("Voice", "评测列表请求失败！");
			    onRequestDone(null, msg.arg1, false);
				break;
			// Creates or reuses the slot's view as soon as its data arrives. createViewByData may
			// lower deserRefreshCount before the check, so a batch of only fresh views completes
			// on its last response. Example: 3 slots, 2 fresh and 1 reused, leaves 1 expected
			// refresh; the batch ends after the third REQUEST_DONE plus that single REFRESH_DONE,
			// in either order.
			case REQUEST_DONE: {
				ServiceViewStyle data = (ServiceViewStyle) msg.obj;
				int location = msg.arg1;
				createViewByData(location, data);
				actualResponCount++;
				if (actualResponCount == deserResponCount
						&& actualRefreshCount == deserRefreshCount) {
					isRequestDone = true;
					fragment.sendRequestDone();
					end();
				}
			}
				break;
			// A reused view reports here once its refreshContent has finished. refreshLock makes
			// repeats for the same slot, and slots already counted as fresh, leave the count
			// unchanged. The completion check is the same as for REQUEST_DONE.
			case REFRESH_DONE:
			    if (!refreshLock[msg.arg1]) {
					actualRefreshCount++;
					refreshLock[msg.arg1] = true;
				}
				if (actualResponCount == deserResponCount
						&& actualRefreshCount == deserRefreshCount) {
					isRequestDone = true;
					fragment.sendRequestDone();
					end();
				}
				break;
			case UPDATE_VIDEO_MSG:
				if (msg.obj == null) {
					onRequestDone(null, msg.arg1, false);
				} else {
					onRequestDone((ServiceViewStyle) msg.obj, msg.arg1, true);
				}
				break;
            default:
                break;
			}
		}
	};

	/**
	 * Posts a result for a slot; the handler takes a null data value as failure for the video and
	 * notification codes.
	 */
	private void sendResultMessage(int msg, Object data, int location) {
		mHandler.obtainMessage(msg, location, 0, data).sendToTarget();
	}

	/**
	 * Every completed request goes through here. Only the data and the slot travel in the
	 * REQUEST_DONE message, so a null data value gives an empty slot.
	 */
	void onRequestDone(ServiceViewStyle data, int location, boolean ok) {
	    mHandler.obtainMessage(REQUEST_DONE, location, 0, data).sendToTarget();
	}

	/**
	 * Called by a reused ServiceView once its refresh has finished; it counts toward batch
	 * completion.
	 */
	void onRefreshDone(int location) {
		mHandler.obtainMessage(REFRESH_DONE, location, 0, null).sendToTarget();
	}

	/**
	 * Returns the tags of the current views in slot order, skipping empty slots, in the form
	 * createViewByCache accepts for a later rebuild. With no views the immutable empty list is
	 * returned.
	 */
	public List<ServiceViewStyle> getViewData() {
		final List<ServiceViewStyle> data;
		if (createdViews == null || createdViews.length == 0) {
		    data = Collections.emptyList();
		} else {
	        data = new ArrayList<ServiceViewStyle>(createdViews.length);
			for (View view : createdViews) {
				if (view != null) {
					data.add((ServiceViewStyle)view.getTag());
				}
			}
		}
		return data;
	}

	/**
	 * Forwards the activity result to every live view; each view decides whether the request code
	 * is its own.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (serviceViews != null && serviceViews.length != 0) {
			final int count = serviceViews.length;
			for (int i = 0; i < count; ++i) {
			    ServiceView serviceView = serviceViews[i];
				if (serviceView == null) continue;
				serviceView.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	public void onResume() {
		if (serviceViews != null && serviceViews.length != 0) {
			final int count = serviceViews.length;
			for (int i = 0; i < count; ++i) {
			    ServiceView serviceView = serviceViews[i];
				if (serviceView == null) continue;
				serviceView.onResume();
			}
		}
	}

	/**
	 * Only CityBannerView and BeijingNewTopView get onResume here, so their unread counts are
	 * reloaded without resuming the other views.
	 */
	public void refreshNoticeUnreadCount() {
		if (serviceViews != null && serviceViews.length != 0) {
			final int count = serviceViews.length;
			for (int i = 0; i < count; ++i) {
			    ServiceView serviceView = serviceViews[i];
				if (serviceView == null) continue;
				if (serviceView instanceof CityBannerView || serviceView instanceof BeijingNewTopView)
					serviceView.onResume();
			}
		}
	}

	public void onPause() {
		if (serviceViews != null && serviceViews.length != 0) {
			final int count = serviceViews.length;
			for (int i = 0; i < count; ++i) {
			    ServiceView serviceView = serviceViews[i];
				if (serviceView == null) continue;
				serviceView.onPause();
			}
		}
	}

	/**
	 * The arrays and the root are cleared only when there was at least one view slot to destroy.
	 */
	public void onDestroy() {
	    if (serviceViews != null && serviceViews.length != 0) {
			final int count = serviceViews.length;
			for (int i = 0; i < count; ++i) {
			    ServiceView serviceView = serviceViews[i];
				if (serviceView == null) continue;
				serviceView.onDestroy();
			}
			root.removeAllViews();
			createdViews = null;
			serviceViews = null;
			refreshLock = null;
		}
	}
	
	/**
	 * State of one joined weather and notification request: both flags must be true before
	 * checkScrollRequest posts the shared params for the slot.
	 */
	private static final class WeatherRequestParams {
		private boolean weatherRequestDone;
		private boolean notificationRequestDone;
		private WeatherNotificationView.Params weatherNotificationParams;
		int location;
	}
	
	/**
	 * Parses the style 58 current-weather reply. Only when the reply is non-empty and reports
	 * success are the values cached in shared preferences, with today's date, and copied into out.
	 * There is no wind data, so info2 is just a single space and the vehicle limit is blank.
	 */
	private void parseBjWeatherData(ServiceWeatherView.Params out, String json) {
		try {
			Type type = new TypeToken<WeatherTdResp>(){}.getType();
			WeatherTdResp weatherModel = gson.fromJson(json,type);
            if(!TextUtils.isEmpty(json) && weatherModel.success) {           	
            	String weather = weatherModel.data.weatherCondition;
				String temperature = weatherModel.data.temprature;
				String weatherIocn = weatherModel.data.weatherNumber;
				String vehicleLimit = "";

				String _wind = "";
				String _scale = "";
				String _airIndex = weatherModel.data.weatherNumber;
				String info1 = weather;
				String info2 = _wind + " " + _scale;
				String info3 = WeatherFragment.getAirClass(_airIndex);
				
				SpUtils.putValueToSp(fragment.getActivity(), "CURRENT_WEATHER", weather);
				SpUtils.putValueToSp(fragment.getActivity(), "CURRENT_TEMPERATURE", temperature);
				SpUtils.putValueToSp(fragment.getActivity(), "CURRENT_WEATHER_ICON", MyHomePageFragment.USE_WEATHER_NAME ? weather : weatherIocn);
				SpUtils.putValueToSp(fragment.getActivity(), "CURRENT_VEHICLE_LIMIT", vehicleLimit);
				String currentdate  = DateUtil.getCurrentDateStr();
				SpUtils.putValueToSp(fragment.getActivity(), "_WEATHER_DATA_TIME_", currentdate);
				
				out.info1 = info1;
				out.info2 = info2;
				out.info3 = info3;
				out.airIndex = _airIndex;
				out.temperature = temperature;
				out.vehicleLimit = vehicleLimit;
				out.weather = weather;
				out.weatherIocn = weatherIocn;
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Parses the older weather reply. info1 joins today's condition with the range text, for
	 * example "<weather> " followed by getRangeTemperature(high, low). A missing weatherToday
	 * throws before any preference or out field is written, and the exception is swallowed, so out
	 * keeps its defaults.
	 */
	private void parseWeatherData(ServiceWeatherView.Params out, String json) {
		try {
			JSONObject object = new JSONObject(json);

			String weather = object.optString("weather");//天气情况
			String temperature = object.optString("temperature");//温度
			String weatherIocn = object.optString("weatherIocn");//天气图标
			String vehicleLimit = object.optString("vehicleLimit");//限行尾号
			
			JSONObject today = object.optJSONObject("weatherToday");
			String _weather = today.optString("weather");
			String _high = today.optString("temperatureHigh");
			String _low = today.optString("temperatureLow");
			String _wind = today.optString("windDerection");
			String _scale = today.optString("windScale");
			String _airIndex = today.optString("airIndex");

			String info1 = _weather + " " + WeatherFragment.getRangeTemperature(_high, _low);
			String info2 = _wind + " " + _scale;
			String info3 = WeatherFragment.getAirClass(_airIndex);

			SpUtils.putValueToSp(fragment.getActivity(), "CURRENT_WEATHER", weather);
			SpUtils.putValueToSp(fragment.getActivity(), "CURRENT_TEMPERATURE", temperature);
			SpUtils.putValueToSp(fragment.getActivity(), "CURRENT_WEATHER_ICON", MyHomePageFragment.USE_WEATHER_NAME ? weather : weatherIocn);
			SpUtils.putValueToSp(fragment.getActivity(), "CURRENT_VEHICLE_LIMIT", vehicleLimit);
			String currentdate  = DateUtil.getCurrentDateStr();
			SpUtils.putValueToSp(fragment.getActivity(), "_WEATHER_DATA_TIME_", currentdate);
			
			out.info1 = info1;
			out.info2 = info2;
			out.info3 = info3;
			out.airIndex = _airIndex;
			out.temperature = temperature;
			out.vehicleLimit = vehicleLimit;
			out.weather = weather;
			out.weatherIocn = weatherIocn;
		} catch (Exception e) {
		}
	}
	
	/**
	 * Same fields and preference keys as parseWeatherData, but the range and air-quality texts
	 * come from the new-style WeatherFragment helpers.
	 */
	private void parseNewWeatherData(ServiceNewWeatherView.Params out, String json){
	    try {
            JSONObject object = new JSONObject(json);

            String weather = object.optString("weather");//天气情况
            String temperature = object.optString("temperature");//温度
            String weatherIocn = object.optString("weatherIocn");//天气图标
            String vehicleLimit = object.optString("vehicleLimit");//限行尾号
            
            JSONObject today = object.optJSONObject("weatherToday");
            String _weather = today.optString("weather");
            String _high = today.optString("temperatureHigh");
            String _low = today.optString("temperatureLow");
            String _wind = today.optString("windDerection");
            String _scale = today.optString("windScale");
            String _airIndex = today.optString("airIndex");

            String info1 = _weather + " " + WeatherFragment.getNewRangeTemperature(_high, _low);
            String info2 = _wind + " " + _scale;
            String info3 = WeatherFragment.getNewAirClass(_airIndex);

            SpUtils.putValueToSp(fragment.getActivity(), "CURRENT_WEATHER", weather);
            SpUtils.putValueToSp(fragment.getActivity(), "CURRENT_TEMPERATURE", temperature);
            SpUtils.putValueToSp(fragment.getActivity(), "CURRENT_WEATHER_ICON", MyHomePageFragment.USE_WEATHER_NAME ? weather : weatherIocn);
            SpUtils.putValueToSp(fragment.getActivity(), "CURRENT_VEHICLE_LIMIT", vehicleLimit);
            String currentdate  = DateUtil.getCurrentDateStr();
            SpUtils.putValueToSp(fragment.getActivity(), "_WEATHER_DATA_TIME_", currentdate);
            
            out.info1 = info1;
            out.info2 = info2;
            out.info3 = info3;
            out.airIndex = _airIndex;
            out.temperature = temperature;
            out.vehicleLimit = vehicleLimit;
            out.weather = weather;
            out.weatherIocn = weatherIocn;
        } catch (Exception e) {
        }
	}
	
    /**
     * Splits one pay-detail reply among the pay groups. The header gets income and expenditure,
     * left empty when the reply is null. Each slidetype 3 group gets its models and contents
     * reordered to match its sorted service IDs. Every pay slot gets exactly one REQUEST_DONE;
     * when the reply has no results, the group's own data is still posted and shows without pay
     * info.
     */
    private void onPayRequestDone(PayDetailListResponse resp) {
        if (pay_head_index != -1) {
            ServicePaymentView.Params paymentParams = new ServicePaymentView.Params();
            if (resp != null) {
                paymentParams.incoming = resp.income;
                paymentParams.expenditure = resp.expenditure;
            }
            onRequestDone(paymentParams, pay_head_index, paymentParams != null);
        }
        for (PayDetialParam param : payTags) {
            if (resp != null && resp.resultList != null && !resp.resultList.isEmpty()) {
                // Both lists are pre-filled with nulls so that set() can put results at the
                // sorted-ID positions.
                List<PayServiceModel> models = new ArrayList<PayServiceModel>(param.serviceids.length);
                List<GroupResponse> order_resp = new ArrayList<GroupResponse>(param.serviceids.length);
                for (int i = 0; i < param.serviceids.length; ++i) {
                    models.add(null);
                    order_resp.add(null);
                }
                // The lookup uses param.resp.contents. For a type 3 group with no nested contents
                // the group's own contentId fills the single slot and contents stays null.
                if (param.resp.contents == null) {
                    models.set(0, findModelByID(resp.resultList, param.resp.contentId));
                } else for (GroupResponse gr : param.resp.contents) {
                    // Example: sorted IDs ["a","c"] with contents [c, a] gives index 1 for c and
                    // index 0 for a, so the contents become [a, c] and payInfo lines up with them.
                    int index = Arrays.binarySearch(param.serviceids, gr.contentId);
                    if (index >= 0) {
                        models.set(index, findModelByID(resp.resultList, gr.contentId));
                        order_resp.set(index, gr);
                    }
                }
                param.resp.payInfo = models;
                if (param.resp.contents != null) {
                    param.resp.contents = order_resp;
                }
                onRequestDone(param.resp, param.location, true);
            } else {
                onRequestDone(param.resp, param.location, false);
            }
        }
    }
    
	/**
	 * Returns the first group with the given contentId and puts null into its place in the list,
	 * so each entry can be returned at most once; the list must be mutable.
	 */
	private static GroupResponse findGroupByID(List<GroupResponse> contents, String id) {
        final int size = contents.size();
        GroupResponse response;
        for (int i = 0; i < size; ++i) {
            response = contents.get(i);
            if (response != null && response.contentId.equals(id)) {
            	contents.set(i, null);
                return response;
            }
        }
        return null;
    }
	
	/**
	 * Returns the first model whose serviced equals id and puts null into its place in resultList,
	 * so the same entry is not returned twice. The reply list is modified as a result.
	 */
	private static PayServiceModel findModelByID(List<PayServiceModel> contents, String id) {
        final int size = contents.size();
        PayServiceModel model;
        for (int i = 0; i < size; ++i) {
            model = contents.get(i);
            if (model != null && model.serviced.equals(id)) {
            	contents.set(i, null);
                return model;
            }
        }
        return null;
    }
	
    /**
     * Without an active account the pay groups are completed at once with no reply. Otherwise an
     * access ticket is obtained first, and the pay-detail list is then requested for the
     * comma-separated IDs and selected city. Success and failure both end in onPayRequestDone, so
     * every pay slot is reported.
     */
    private void makePayDetailListRequest(final String serviceids) {
        Context context = fragment.getActivity();
        if (context != null) {
            UserModel userModel = AccountsDbAdapter.getInstance(context).getActiveAccount();
            if (userModel == null) {
                onPayRequestDone(null);
            } else { 
                AccessTicketProxy.getAccessTicket(context, new AccessTicketProxy.OnAccessTicketAvaible() {
                    @Override
                    public void onTakenTicket(String accessTicket) {                      
                        String cityId = SpUtils.getStringToSp(fragment.getActivity(),
                                "selected_city_code");
                        PayProxy.getInstance(fragment.getActivity()).getPayServiceDetailList(
                                serviceids, cityId, accessTicket, new BaseProxy.DefaultGenericRequestCallback<PayDetailListResponse>() {
                                    
                                    @Override
                                    public void onSuccess(PayDetailListResponse result) {
                                        onPayRequestDone(result);
                                    };

                                    @Override
                                    public void onFail(String rtnCode, String rtnMsg) {
                                            onPayRequestDone(null);
                                        };
                                });
                    }
                });
            }
        }
    }
    
    /**
     * Requests shopping info for the city and the given show name. The group name and icon are
     * copied into the reply before it is posted as the slot's view data.
     */
    private void makeShoppingRequest(final int location, final String groupname, final String groupicon, final String citycode, String showName) {
       Activity activity = fragment.getActivity();
	       String cityId = SpUtils.getStringToSp(fragment.getActivity(), "selected_city_code");
	       PublicServiceProxy.getInstance(activity).getShoppingInfo(cityId, showName,   new BaseProxy.DefaultGenericRequestCallback<ShoppingResponse>() {
	        
	        @Override
	        public void onSuccess(ShoppingResponse result) {
	            result.groupname = groupname;
	            result.groupicon = groupicon;
	            onRequestDone(result, location, true);
	        }
	        
	        @Override
	        public void onFail(String rtnCode, String rtnMsg) {
	            onRequestDone(null, location, false);
	        }
	    });
    }
    
    /**
     * Pay data for one slidetype 3 group: its slot after the header move, the group itself and its
     * service IDs sorted for binary search.
     */
    private static final class PayDetialParam {
        int location;
        GroupResponse resp;
        String[] serviceids;
    }
    
    /**
     * 登出，通知所有部件
     */
    public void logout() { 
        // Every non-null view is told about the logout; the views themselves and the arrays are
        // kept.
        if (serviceViews != null) {
        	for (ServiceView service : serviceViews) {
        		if (service != null) {
        			service.logout();
        		}
        	}
        }
    }
    
    /**
     * Drops the references to the current views without removing them from root or calling their
     * lifecycle methods, so the next begin() starts with an empty cache and nothing can be reused.
     */
    public void clearCacheView() {
    	if (createdViews != null) {
    		for (View view : createdViews) {
			}
    		createdViews = null;
    	}
    	if (serviceViews != null) {
    		for (ServiceView view : serviceViews) {
			}
    		serviceViews = null;
    	}
    }
    
    /**
     * Forwards a pull-up-to-refresh gesture to every live view.
     */
    public void onPullUpToRefresh() {
    	if (serviceViews != null) {
    		for (ServiceView service : serviceViews) {
    			if (service != null) {
    				service.onPullUpToRefresh();
    			}
    		}
    	}
    }
}

/* Stand-in for Chris Banes' Android-PullToRefresh library (not served): a vertical LinearLayout
   holding the refreshable view the app fills, with a one-line text indicator above and below it.
   Pulling the refreshable view down from its top (or up from its bottom) past a short distance, a
   call of setRefreshing(), or pullToRefresh(mode) calls the refresh listener according to the mode;
   onRefreshComplete() ends the refresh. No animations. In XML, children of the wrapper go into
   the refreshable view, and an attribute named ptrMode (disabled, pullFromStart, pullFromEnd,
   both, or their numbers 0..3) sets the mode. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		/** no pulls; setRefreshing still calls an OnRefreshListener */
		DISABLED,
		/** pull down from the top */
		PULL_FROM_START,
		/** pull up from the bottom */
		PULL_FROM_END,
		BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/** Called for a refresh from either end. */
	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Told which end the refresh came from; not called when an OnRefreshListener is set. */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final String PULL_START = "下拉刷新";
	private static final String RELEASE_START = "松开刷新";
	private static final String REFRESHING_START = "正在刷新…";
	private static final String PULL_END = "上拉加载更多";
	private static final String RELEASE_END = "松开加载更多";
	private static final String REFRESHING_END = "正在加载…";

	private final T refreshableView;
	private final TextView headerIndicator;
	private final TextView footerIndicator;
	private final int touchSlop;
	private final float pullDistance;

	private Mode mode;
	/** the end the last (or the next manual) refresh comes from */
	private Mode currentMode;
	private boolean refreshing;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;

	private float initialX;
	private float initialY;
	/** PULL_FROM_START or PULL_FROM_END while the user drags, else null */
	private Mode dragging;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The pull that counts as far enough is a fixed 48 dp here (96 px at density 2). The
		// library uses the height of its header or footer layout instead.
		pullDistance = 48 * getResources().getDisplayMetrics().density;
		headerIndicator = makeIndicator(context);
		footerIndicator = makeIndicator(context);
		refreshableView = createRefreshableView(context, attrs);
		addViewInternal(refreshableView, -1, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		placeIndicators(headerIndicator, footerIndicator);
		setMode(readMode(attrs));
	}

	/** Makes the view the app fills (ListView, GridView, ScrollView). */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** true when the refreshable view shows its top, so a pull down may start */
	protected abstract boolean isReadyForPullStart();

	/** true when the refreshable view shows its bottom, so a pull up may start */
	protected abstract boolean isReadyForPullEnd();

	/** Puts the indicators above and below the refreshable view; lists put them inside. */
	protected void placeIndicators(View header, View footer) {
		addViewInternal(header, 0, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addViewInternal(footer, -1, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private static TextView makeIndicator(Context context) {
		TextView indicator = new TextView(context);
		indicator.setGravity(Gravity.CENTER);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		indicator.setPadding(0, pad, 0, pad);
		indicator.setVisibility(View.GONE);
		return indicator;
	}

	private static Mode readMode(AttributeSet attrs) {
		if (attrs != null) {
			for (int i = 0; i < attrs.getAttributeCount(); i++) {
				if ("ptrMode".equals(attrs.getAttributeName(i))) {
					String value = attrs.getAttributeValue(i);
					try {
						int n = Integer.decode(value);
						// Numbers outside 0..3 give DISABLED in this stub, and that includes 4,
						// the library's manualOnly. The library maps 4 to MANUAL_REFRESH_ONLY
						// instead.
						return n >= 0 && n < Mode.values().length ? Mode.values()[n] : Mode.DISABLED;
					} catch (NumberFormatException e) {
						// manualOnly becomes DISABLED in this stub, unlike the library, which has
						// a MANUAL_REFRESH_ONLY mode for it.
						if ("disabled".equals(value) || "manualOnly".equals(value)) {
							return Mode.DISABLED;
						} else if ("pullFromEnd".equals(value) || "pullUpFromBottom".equals(value)) {
							return Mode.PULL_FROM_END;
						} else if ("both".equals(value)) {
							return Mode.BOTH;
						}
					}
				}
			}
		}
		return Mode.PULL_FROM_START;
	}

	private void addViewInternal(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
	}

	/** Children given to the wrapper (from XML) go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (refreshableView instanceof ViewGroup) {
			((ViewGroup) refreshableView).addView(child, index, params);
		} else {
			throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
		}
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final Mode getMode() {
		return mode;
	}

	public final void setMode(Mode mode) {
		if (mode == null) {
			return;
		}
		this.mode = mode;
		currentMode = (mode != Mode.BOTH) ? mode : Mode.PULL_FROM_START;
	}

	public final Mode getCurrentMode() {
		return currentMode;
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
		onRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
		onRefreshListener = null;
	}

	/** Starts a refresh from the current end, as if the user had pulled, unless one runs. */
	public final void setRefreshing() {
		if (!refreshing) {
			startRefresh(currentMode);
		}
	}

	/**
	 * What a user's pull from that end (PULL_FROM_START: down from the top, PULL_FROM_END: up from
	 * the bottom) does: when the mode allows that end and no refresh runs, the refresh starts and
	 * the listener is called. Returns whether it started.
	 */
	public final boolean pullToRefresh(Mode from) {
		boolean allowed = (from == Mode.PULL_FROM_START && mode.permitsPullFromStart())
				|| (from == Mode.PULL_FROM_END && mode.permitsPullFromEnd());
		if (!allowed || refreshing) {
			return false;
		}
		startRefresh(from);
		return true;
	}

	/** Ends the refresh the app was asked for and hides the indicator. */
	public final void onRefreshComplete() {
		refreshing = false;
		dragging = null;
		headerIndicator.setVisibility(View.GONE);
		footerIndicator.setVisibility(View.GONE);
	}

	private void startRefresh(Mode from) {
		refreshing = true;
		currentMode = from;
		if (from == Mode.PULL_FROM_START) {
			showIndicator(headerIndicator, REFRESHING_START);
		} else if (from == Mode.PULL_FROM_END) {
			showIndicator(footerIndicator, REFRESHING_END);
		}
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		} else if (onRefreshListener2 != null) {
			if (from == Mode.PULL_FROM_START) {
				onRefreshListener2.onPullDownToRefresh(this);
			} else if (from == Mode.PULL_FROM_END) {
				onRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	private static void showIndicator(TextView indicator, String text) {
		indicator.setText(text);
		indicator.setVisibility(View.VISIBLE);
	}

	/** Works out from a move whether the user starts pulling one end. */
	private void checkDragStart(MotionEvent ev) {
		float dy = ev.getY() - initialY;
		float dx = ev.getX() - initialX;
		if (dragging != null || Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
			return;
		}
		if (dy > 0 && mode.permitsPullFromStart() && isReadyForPullStart()) {
			dragging = Mode.PULL_FROM_START;
		} else if (dy < 0 && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
			dragging = Mode.PULL_FROM_END;
		}
	}

	private boolean pullsAllowed() {
		return !refreshing && (mode.permitsPullFromStart() || mode.permitsPullFromEnd());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!pullsAllowed()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialX = ev.getX();
			initialY = ev.getY();
			dragging = null;
			break;
		case MotionEvent.ACTION_MOVE:
			checkDragStart(ev);
			break;
		default:
			break;
		}
		return dragging != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!pullsAllowed()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialX = ev.getX();
			initialY = ev.getY();
			dragging = null;
			return true;
		case MotionEvent.ACTION_MOVE:
			checkDragStart(ev);
			if (dragging == Mode.PULL_FROM_START) {
				boolean far = ev.getY() - initialY >= pullDistance;
				showIndicator(headerIndicator, far ? RELEASE_START : PULL_START);
			} else if (dragging == Mode.PULL_FROM_END) {
				boolean far = initialY - ev.getY() >= pullDistance;
				showIndicator(footerIndicator, far ? RELEASE_END : PULL_END);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			Mode from = dragging;
			dragging = null;
			headerIndicator.setVisibility(View.GONE);
			footerIndicator.setVisibility(View.GONE);
			boolean far = Math.abs(ev.getY() - initialY) >= pullDistance;
			if (from != null && far && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				pullToRefresh(from);
			}
			return true;
		default:
			return true;
		}
	}
}

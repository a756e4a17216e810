package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.zalneno.smw.ui.adapter.ChannelAdapter;

/**
 * 用户栏目的GridView, whose items can be reordered by dragging. A long press on an item turns on
 * edit mode and lifts the item: a copy follows the finger, and each time the finger is over
 * another item the adapter moves the lifted item to that place (exchange). The first item is
 * fixed: it can be neither lifted nor displaced. Edit mode stays on after the drop until
 * {@link #onBackpress()}; the adapter shows its delete marks while {@link #isEditable()}.
 * The grid takes its full height, to sit in a scrolling page.
 */
public class DragGrid extends GridView implements AdapterView.OnItemLongClickListener {

    private boolean editable;
    private OnEditStateChangedListener editStateChangedListener;

    /** Adapter position of the lifted item, or INVALID_POSITION when nothing is dragged. */
    private int dragPosition = INVALID_POSITION;
    private Bitmap dragBitmap;
    private final Paint dragPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int downX;
    private int downY;
    private int touchX;
    private int touchY;
    /** Finger position inside the lifted item. */
    private int offsetX;
    private int offsetY;

    public DragGrid(Context context) {
        super(context);
        init();
    }

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnItemLongClickListener(this);
        // 200 of 255: the lifted copy is slightly see-through.
        dragPaint.setAlpha(200);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold. With AT_MOST the
        // GridView lays out every row and reports its full height instead of scrolling.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public void setEditStateChangedListener(OnEditStateChangedListener listener) {
        editStateChangedListener = listener;
    }

    public boolean isEditable() {
        return editable;
    }

    /** Turns edit mode on: the adapter redraws its items with their delete marks. */
    public void enableEdit() {
        setEditable(true);
    }

    /**
     * Leaves edit mode. Returns true when the grid was in edit mode (the back key is used up),
     * false when there was nothing to leave.
     */
    public boolean onBackpress() {
        if (!editable) {
            return false;
        }
        // Any drag in progress ends first, so no copy is left drawn once edit mode is off.
        stopDrag();
        setEditable(false);
        return true;
    }

    private void setEditable(boolean editable) {
        // A repeated state is ignored, so each long press does not redraw the adapter or notify
        // the listener again.
        if (this.editable == editable) {
            return;
        }
        this.editable = editable;
        ListAdapter adapter = getAdapter();
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
        if (editStateChangedListener != null) {
            editStateChangedListener.onEditStateChanged(editable);
        }
    }

    /** Positions that stay in place: only the first item here. */
    protected boolean isFixedPosition(int position) {
        return position == 0;
    }

    /** Moves the item at from to the place of the item at to, in the adapter's list. */
    protected void onExchange(int from, int to) {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof ChannelAdapter) {
            ((ChannelAdapter<?>) adapter).exchange(from, to);
        }
    }

    /** Tells the adapter whether the dropped item is shown normally again (true) or still held. */
    protected void onShowDropItem(boolean show) {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof ChannelAdapter) {
            ((ChannelAdapter<?>) adapter).setShowDropItem(show);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The fixed first item never enters edit mode from a long press; the press is left
        // unconsumed.
        if (isFixedPosition(position)) {
            return false;
        }
        enableEdit();
        startDrag(view, position);
        return true;
    }

    private void startDrag(View view, int position) {
        // A view that is not laid out yet cannot be copied. Edit mode is already on, but no drag
        // starts.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        // The copy is taken before the cell is hidden; it is the image drawn under the finger.
        dragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(dragBitmap));
        dragPosition = position;
        // downX and downY come from the last ACTION_DOWN. Like getLeft and getTop they are in grid
        // coordinates, so the offset is the press point inside the item.
        offsetX = downX - view.getLeft();
        offsetY = downY - view.getTop();
        touchX = downX;
        touchY = downY;
        // Told before the cell is hidden, so the adapter's next redraw shows the item as held.
        onShowDropItem(false);
        ViewParent parent = getParent();
        if (parent != null) {
            // The scrolling page must not take the moves away while an item is held.
            parent.requestDisallowInterceptTouchEvent(true);
        }
        // Needs dragPosition set above, or the wrong cell would be hidden.
        hideDraggedChild();
        invalidate();
    }

    private void stopDrag() {
        if (dragBitmap == null) {
            return;
        }
        dragBitmap = null;
        dragPosition = INVALID_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(View.VISIBLE);
        }
        onShowDropItem(true);
        ListAdapter adapter = getAdapter();
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
        invalidate();
    }

    /** Keeps the lifted item's cell empty while its copy follows the finger. */
    private void hideDraggedChild() {
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            // Child i shows adapter position first + i; only the lifted position is left empty.
            getChildAt(i).setVisibility(first + i == dragPosition ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // A layout after an exchange rebinds or recycles children, which can show the lifted cell
        // again, so it is hidden once more.
        if (dragBitmap != null) {
            hideDraggedChild();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Recorded here, where the press passes before any child sees it; startDrag needs it when
        // the long press fires.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = (int) ev.getX();
            downY = (int) ev.getY();
        }
        // While an item is held the grid takes every event away from its children.
        return dragBitmap != null || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Also recorded here, for a press that reaches the grid without passing through
            // interception.
            downX = (int) ev.getX();
            downY = (int) ev.getY();
        }
        if (dragBitmap == null) {
            return super.onTouchEvent(ev);
        }
        switch (action) {
        case MotionEvent.ACTION_MOVE:
            touchX = (int) ev.getX();
            touchY = (int) ev.getY();
            int target = pointToPosition(touchX, touchY);
            // No exchange over a gap between cells (INVALID_POSITION), over the lifted item's own
            // place, or with the fixed first item.
            if (target != INVALID_POSITION && target != dragPosition && !isFixedPosition(target)) {
                onExchange(dragPosition, target);
                // After the exchange the lifted item sits at target, so later moves compare
                // against its new place.
                dragPosition = target;
                hideDraggedChild();
            }
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // The list's own touch handling saw the press; it is told the gesture is over.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            // Only the drag ends; edit mode stays on until onBackpress.
            stopDrag();
            break;
        default:
            break;
        }
        // Every event of a drag is consumed, including those ignored above.
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragBitmap != null) {
            // Drawn at the finger minus the press offset, so the same point of the item stays
            // under the finger. Pressed at 20,30 inside the item with the finger at 200,300, the
            // copy is drawn at 180,270.
            canvas.drawBitmap(dragBitmap, touchX - offsetX, touchY - offsetY, dragPaint);
        }
    }

    public interface OnEditStateChangedListener {
        void onEditStateChanged(boolean editable);
    }
}

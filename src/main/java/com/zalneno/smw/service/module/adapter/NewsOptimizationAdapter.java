/*
 * Turns a list of DiscoverItem records into list rows of six view types. The row type comes from
 * the item's numeric type, and for types 3 to 5 the layout also depends on how many
 * comma-separated image URLs the item's cover holds. getView inflates a layout with a getView*
 * method, builds a holder with a getViewType* method that caches the child views and tags the row,
 * and then fills the row with a dealType* method; every image goes through the shared ImageLoader
 * with one options object. Taps on like, share and picture views reach the IDiscoverListener given
 * at construction through three shared click listeners. The like handler also edits the item in
 * mlist and calls notifyDataSetChanged, which clears refreshFlag so later getView calls may reuse
 * recycled rows.
 */
package com.zalneno.smw.service.module.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.DiscoverItem;
import com.zalneno.smw.model.DiscoverPicModel;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.ResUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import gov.syderia.BeiJingServU.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its rows in mlist, and keeps refreshFlag to decide whether recycled rows may be reused.
 * Holder classes and click listeners are inner members, so they read the adapter's list, options
 * and listener directly.
 */
public class NewsOptimizationAdapter extends BaseAdapter {


    /**
     * Used for every layout inflation and for looking up the WindowManager when picture blocks are
     * sized to the screen width.
     */
    Context context;
    /**
     * Backing list that callers fill or replace directly. getCount and getItem treat a null list
     * as empty, and the like handler edits entries in place.
     */
    public List<DiscoverItem> mlist;
    protected ResUtil resUtil;
    public int pageNo;
    /**
     * Set once by the constructor; the picture, like and share handlers call it directly on each
     * tap.
     */
    private IDiscoverListener listener;
    /**
     * One options object shared by every displayImage call in the adapter, so placeholder and
     * cache rules are the same for all rows.
     */
    private DisplayImageOptions options;
    /**
     * Starts true, and notifyDataSetChanged sets it to false. While it is true, getView ignores
     * convertView and inflates a fresh row each time. It is public, so a caller can set it back to
     * true to force fresh rows on the next pass.
     */
    public boolean refreshFlag = true;


    /**
     * Starts with an empty list and page number 1, and builds the image options once here so that
     * rows do not rebuild them on every bind.
     */
    public NewsOptimizationAdapter(Context context, IDiscoverListener listener) {
        this.context = context;
        mlist = new ArrayList<DiscoverItem>();
        resUtil = ResUtil.getResofR(context);
        pageNo = 1;
        this.listener = listener;
        // The same drawable serves as the placeholder while loading, when the URL is empty, and
        // when loading fails.
        int drawableid = CommonUtil.getCourseDrawableID(context);
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888. For example, a 1080 x 1080
        // bitmap takes 2,332,800 bytes instead of 4,665,600. Images are cached both in memory and
        // on disk, and EXIF orientation is applied when decoding.
        options = new DisplayImageOptions.Builder().showImageOnLoading(drawableid)
                .showImageForEmptyUri(drawableid).showImageOnFail(drawableid).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }


    /**
     * Every notify, including the one made by the like handler, turns off refreshFlag after the
     * observers are told. From then on getView may reuse recycled rows.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        refreshFlag = false;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows rather than throwing.
        return mlist == null ? 0 : mlist.size();
    }

    @Override
    public DiscoverItem getItem(int position) {
        // Returns null for a position at or past the end of the list. getView reads fields of the
        // result without checking for null in several branches.
        return mlist != null && mlist.size() > position ? mlist.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Two branches. After refreshFlag has been cleared, a recycled view that carries a holder tag
     * may be reused. Otherwise a new row is always inflated. In both branches, types 3 to 5
     * inflate a new row every time, because the layout depends on the item's URL count and not
     * only on its type.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DiscoverItem item = getItem(position);
        View view = convertView;
        // The type is the item's numeric type minus one, for example "3" gives 2. See
        // getItemViewType.
        int type = getItemViewType(position);

        // Reuse is allowed only if all three hold: a recycled view exists, it was tagged by a
        // getViewType* method, and a notify has already cleared refreshFlag.
        if (view != null && view.getTag() != null && !refreshFlag) {
            // Any exception thrown while binding in this branch is printed and swallowed. The
            // method then returns whatever view had been chosen by that point.
            try {
                switch (type) {
                    // For types 0 to 2 the recycled holder is kept when its class passes the
                    // instanceof test. Otherwise a fresh layout and holder replace the recycled
                    // view.
                    case 0:
                        ViewHolderRPic viewHolder;
                        if (view.getTag() instanceof ViewHolderRPic) {
                            viewHolder = (ViewHolderRPic) view.getTag();
                        } else {
                            view = getView0();
                            viewHolder = getViewType0(view);
                        }
                        dealType0(viewHolder, item, position);
                        break;
                    case 1:
                        ViewHolderBase viewHolderNoPic;
                        if (view.getTag() instanceof ViewHolderBase) {
                            viewHolderNoPic = (ViewHolderBase) view.getTag();
                        } else {
                            view = getView1();
                            viewHolderNoPic = getViewType1(view);
                        }
                        dealType1(viewHolderNoPic, item, position);
                        break;
                    case 2:
                        ViewHolderOne viewHolderOne;
                        if (view.getTag() instanceof ViewHolderOne) {
                            viewHolderOne = (ViewHolderOne) view.getTag();
                        } else {
                            view = getView2();
                            viewHolderOne = getViewType2(view);
                        }
                        dealType2(viewHolderOne, item, position);
                        break;
                    case 3:
                    case 4:
                    case 5:
                        // cover is a comma-separated list of image URLs. Its element count picks
                        // among the one-, two-, three- and four-picture layouts.
                        String contentValue[] = null;

                        if (item.cover != null && !item.cover.equals("")) {
                            // For example, "a.jpg,b.jpg,c.jpg" splits into 3 parts, so the
                            // three-picture layout is used. String.split drops trailing empty
                            // parts, so "a.jpg,b.jpg," gives 2.
                            contentValue = item.cover.split(",");
                        }
                        if (contentValue == null) {
                            // 没有封面图时按无图样式显示
                            view = getView1();
                            viewHolderNoPic = getViewType1(view);
                            dealType1(viewHolderNoPic, item, position);
                        } else if (contentValue.length >= 4) {
                            view = getView34();
                            ViewHolderFour viewHolderFour;
                            viewHolderFour = getViewType34(view);
                            dealType34(viewHolderFour, item, position, type);
                        } else if (contentValue.length == 3) {
                            view = getView33();
                            ViewHolderThree viewHolderThree;
                            viewHolderThree = getViewType33(view);
                            dealType33(viewHolderThree, item, position, type);
                        } else if (contentValue.length == 2) {
                            view = getView32();
                            ViewHolderTwo viewHolderTwo;
                            viewHolderTwo = getViewType32(view);
                            dealType32(viewHolderTwo, item, position, type);
                        } else {
                            view = getView31();
                            viewHolderOne = getViewType31(view);
                            dealType31(viewHolderOne, item, position, type);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            switch (type) {
                case 0:
                    view = getView0();
                    ViewHolderRPic viewHolder = getViewType0(view);
                    dealType0(viewHolder, item, position);
                    break;
                case 1:
                    view = getView1();
                    ViewHolderBase viewHolderNoPic = getViewType1(view);
                    dealType1(viewHolderNoPic, item, position);
                    break;
                case 2:
                    view = getView2();
                    ViewHolderOne viewHolderOne = getViewType2(view);
                    dealType2(viewHolderOne, item, position);
                    break;
                case 3:
                case 4:
                case 5:
                    String contentValue[] = null;

                    if (item.cover != null && !item.cover.equals("")) {
                        contentValue = item.cover.split(",");
                    } else {
                        // An empty or null cover falls back to the no-picture row. The break
                        // leaves the switch before the URL count is checked.
                        view = getView1();
                        viewHolderNoPic = getViewType1(view);
                        dealType1(viewHolderNoPic, item, position);
                        break;
                    }
                    // Same count-to-layout mapping as in the reuse branch: 4 or more, 3, 2, else
                    // one picture.
                    if (contentValue.length >= 4) {
                        view = getView34();
                        ViewHolderFour viewHolderFour;
                        viewHolderFour = getViewType34(view);
                        dealType34(viewHolderFour, item, position, type);
                    } else if (contentValue.length == 3) {
                        view = getView33();
                        ViewHolderThree viewHolderThree;
                        viewHolderThree = getViewType33(view);
                        dealType33(viewHolderThree, item, position, type);
                    } else if (contentValue.length == 2) {
                        view = getView32();
                        ViewHolderTwo viewHolderTwo;
                        viewHolderTwo = getViewType32(view);
                        dealType32(viewHolderTwo, item, position, type);
                    } else {
                        view = getView31();
                        viewHolderOne = getViewType31(view);
                        dealType31(viewHolderOne, item, position, type);
                    }
                    break;
            }
        }
        // Android shows the returned view for this position. With refreshFlag still true, it is
        // never the convertView passed in.
        return view;
    }

    /**
     * Inflates the one-picture layout with no parent. The XML root's layout parameters are
     * therefore not applied until the list attaches the row.
     */
    private View getView31() {
        return LayoutInflater.from(context).inflate(R.layout.nwe_item_discover_onep, null);
    }

    /**
     * Inflates the two-picture layout and forces its picture container into a square as wide as
     * the display. For example, a 1080-pixel-wide screen gives a 1080 x 1080 block.
     */
    private View getView32() {

        View view = LayoutInflater.from(context).inflate(R.layout.new_item_discover_two, null);
        LinearLayout linearLayout_two = (LinearLayout) view.findViewById(R.id.rl_pics_two);

        // The display width is read again on every inflation instead of being cached.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams lp = linearLayout_two.getLayoutParams();
        lp.width = width;
        lp.height = width;
        linearLayout_two.setLayoutParams(lp);
        return view;
    }

    /**
     * Same square sizing as getView32, but the layout is resolved by name through resUtil rather
     * than by its generated R constant.
     */
    private View getView33() {
        View view = LayoutInflater.from(context).inflate(resUtil.getLayout("new_item_discover_three"),
                null);
        LinearLayout linearLayout_three = (LinearLayout) view.findViewById(R.id.rl_pics_three);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams lp = linearLayout_three.getLayoutParams();
        lp.width = width;
        lp.height = width;
        linearLayout_three.setLayoutParams(lp);
        return view;
    }

    /**
     * Sizes the four-picture layout in two steps: the outer RelativeLayout becomes a display-wide
     * square, and the inner LinearLayout becomes one third of the width tall.
     */
    private View getView34() {
        View view = LayoutInflater.from(context).inflate(resUtil.getLayout("new_item_discover_four"), null);
        RelativeLayout linearLayout_four = (RelativeLayout) view.findViewById(R.id.rl_pics_four);

        LinearLayout linearLayout_ll_four = (LinearLayout) view.findViewById(R.id.rl_pics_ll_four);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams lp_ll = linearLayout_ll_four.getLayoutParams();
        // For example, with a width of 1080 the inner row is 360 pixels tall inside a 1080 x 1080
        // block. Integer division drops any remainder, so a width of 1081 also gives 360.
        lp_ll.height = width / 3;
        linearLayout_ll_four.setLayoutParams(lp_ll);

        ViewGroup.LayoutParams lp = linearLayout_four.getLayoutParams();
        lp.width = width;
        lp.height = width;
        linearLayout_four.setLayoutParams(lp);
        return view;
    }

    /**
     * Resolves by name the same layout that getView31 inflates through R, and uses it for video
     * rows, type 2.
     */
    private View getView2() {
        return LayoutInflater.from(context).inflate(resUtil.getLayout("nwe_item_discover_onep"), null);
    }

    /**
     * Right-picture row for type 0; no size adjustment is made.
     */
    private View getView0() {
        View view = LayoutInflater.from(context).inflate(R.layout.item_discover_rpic, null);
        return view;
    }

    /**
     * Text-only row used for type 1, and for types 3 to 5 when the cover is empty.
     */
    private View getView1() {
        View view = LayoutInflater.from(context).inflate(resUtil.getLayout("new_item_discover_nopic"),
                null);
        return view;
    }

    /**
     * Looks up each child by its resource name through resUtil and stores the holder as the view's
     * tag. getView's reuse branch depends on that tag. Because subclasses redeclare iv_item, a
     * field written through a ViewHolderOne reference is only seen when it is read through that
     * same type, as dealType31 does.
     */
    private ViewHolderOne getViewType31(View view) {
        ViewHolderOne viewHolderOne = new ViewHolderOne();
        viewHolderOne.rl_buttom = (RelativeLayout) view.findViewById(resUtil.getId("rl_buttom"));
        viewHolderOne.rl_item_title = (RelativeLayout) view.findViewById(resUtil.getId("rl_item_title"));
        viewHolderOne.tv_desc = (TextView) view.findViewById(resUtil.getId("tv_desc"));
        viewHolderOne.tv_likenum = (TextView) view.findViewById(resUtil.getId("tv_likenum"));
        viewHolderOne.tv_sharenum = (ImageView) view.findViewById(resUtil.getId("tv_sharenum"));
        viewHolderOne.tv_sub_title = (TextView) view.findViewById(resUtil.getId("tv_sub_title"));
        viewHolderOne.tv_time = (TextView) view.findViewById(resUtil.getId("tv_time"));
        viewHolderOne.tv_title = (TextView) view.findViewById(resUtil.getId("tv_title"));
        viewHolderOne.iv_one = (ImageView) view.findViewById(resUtil.getId("iv_one"));
        viewHolderOne.iv_item = (ImageView) view.findViewById(resUtil.getId("iv_item"));
        viewHolderOne.rl_detail = (LinearLayout) view.findViewById(resUtil.getId("rl_detail"));

        view.setTag(viewHolderOne);
        return viewHolderOne;
    }

    /**
     * Same lookups as the one-picture holder plus iv_two. Here iv_item is ViewHolderTwo's own
     * field, and dealType32 reads it through that same type.
     */
    private ViewHolderTwo getViewType32(View view) {
        ViewHolderTwo viewHolderTwo = new ViewHolderTwo();
        viewHolderTwo.rl_buttom = (RelativeLayout) view.findViewById(resUtil.getId("rl_buttom"));
        viewHolderTwo.rl_item_title = (RelativeLayout) view.findViewById(resUtil.getId("rl_item_title"));
        viewHolderTwo.tv_desc = (TextView) view.findViewById(resUtil.getId("tv_desc"));
        viewHolderTwo.tv_likenum = (TextView) view.findViewById(resUtil.getId("tv_likenum"));
        viewHolderTwo.tv_sharenum = (ImageView) view.findViewById(resUtil.getId("tv_sharenum"));
        viewHolderTwo.tv_sub_title = (TextView) view.findViewById(resUtil.getId("tv_sub_title"));
        viewHolderTwo.tv_time = (TextView) view.findViewById(resUtil.getId("tv_time"));
        viewHolderTwo.tv_title = (TextView) view.findViewById(resUtil.getId("tv_title"));
        viewHolderTwo.iv_one = (ImageView) view.findViewById(resUtil.getId("iv_one"));
        viewHolderTwo.iv_item = (ImageView) view.findViewById(resUtil.getId("iv_item"));
        viewHolderTwo.iv_two = (ImageView) view.findViewById(resUtil.getId("iv_two"));
        viewHolderTwo.rl_detail = (LinearLayout) view.findViewById(resUtil.getId("rl_detail"));
        view.setTag(viewHolderTwo);
        return viewHolderTwo;
    }

    /**
     * Adds iv_three to the two-picture lookups. dealType33 reads the fields through
     * ViewHolderThree, so each write and read refers to the same field.
     */
    private ViewHolderThree getViewType33(View view) {
        ViewHolderThree viewHolderThree = new ViewHolderThree();
        viewHolderThree.rl_buttom = (RelativeLayout) view.findViewById(resUtil.getId("rl_buttom"));
        viewHolderThree.rl_item_title = (RelativeLayout) view.findViewById(resUtil.getId("rl_item_title"));
        viewHolderThree.tv_desc = (TextView) view.findViewById(resUtil.getId("tv_desc"));
        viewHolderThree.tv_likenum = (TextView) view.findViewById(resUtil.getId("tv_likenum"));
        viewHolderThree.tv_sharenum = (ImageView) view.findViewById(resUtil.getId("tv_sharenum"));
        viewHolderThree.tv_sub_title = (TextView) view.findViewById(resUtil.getId("tv_sub_title"));
        viewHolderThree.tv_time = (TextView) view.findViewById(resUtil.getId("tv_time"));
        viewHolderThree.tv_title = (TextView) view.findViewById(resUtil.getId("tv_title"));
        viewHolderThree.iv_one = (ImageView) view.findViewById(resUtil.getId("iv_one"));
        viewHolderThree.iv_item = (ImageView) view.findViewById(resUtil.getId("iv_item"));
        viewHolderThree.iv_two = (ImageView) view.findViewById(resUtil.getId("iv_two"));
        viewHolderThree.iv_three = (ImageView) view.findViewById(resUtil.getId("iv_three"));
        viewHolderThree.rl_detail = (LinearLayout) view.findViewById(resUtil.getId("rl_detail"));
        view.setTag(viewHolderThree);
        return viewHolderThree;
    }

    /**
     * Adds iv_four to the three-picture lookups. This holder is built for every cover with four or
     * more URLs.
     */
    private ViewHolderFour getViewType34(View view) {
        ViewHolderFour viewHolderFour = new ViewHolderFour();
        viewHolderFour.rl_buttom = (RelativeLayout) view.findViewById(resUtil.getId("rl_buttom"));
        viewHolderFour.rl_item_title = (RelativeLayout) view.findViewById(resUtil.getId("rl_item_title"));
        viewHolderFour.tv_desc = (TextView) view.findViewById(resUtil.getId("tv_desc"));
        viewHolderFour.tv_likenum = (TextView) view.findViewById(resUtil.getId("tv_likenum"));
        viewHolderFour.tv_sharenum = (ImageView) view.findViewById(resUtil.getId("tv_sharenum"));
        viewHolderFour.tv_sub_title = (TextView) view.findViewById(resUtil.getId("tv_sub_title"));
        viewHolderFour.tv_time = (TextView) view.findViewById(resUtil.getId("tv_time"));
        viewHolderFour.tv_title = (TextView) view.findViewById(resUtil.getId("tv_title"));
        viewHolderFour.iv_one = (ImageView) view.findViewById(resUtil.getId("iv_one"));
        viewHolderFour.iv_item = (ImageView) view.findViewById(resUtil.getId("iv_item"));
        viewHolderFour.iv_two = (ImageView) view.findViewById(resUtil.getId("iv_two"));
        viewHolderFour.iv_three = (ImageView) view.findViewById(resUtil.getId("iv_three"));
        viewHolderFour.iv_four = (ImageView) view.findViewById(resUtil.getId("iv_four"));
        viewHolderFour.rl_detail = (LinearLayout) view.findViewById(resUtil.getId("rl_detail"));
        view.setTag(viewHolderFour);
        return viewHolderFour;
    }

    /**
     * Writes through a ViewHolderRPic reference, so iv_item, rl_buttom and rl_item_title land in
     * the fields redeclared by ViewHolderRPic, not in the base-class ones. dealType0 reads them
     * the same way.
     */
    private ViewHolderRPic getViewType0(View view) {
        ViewHolderRPic viewHolder = new ViewHolderRPic();
        viewHolder.iv_right = (ImageView) view.findViewById(resUtil.getId("iv_right"));
        viewHolder.tv_desc = (TextView) view.findViewById(resUtil.getId("tv_desc"));
        viewHolder.tv_likenum = (TextView) view.findViewById(resUtil.getId("tv_likenum"));
        viewHolder.tv_sharenum = (ImageView) view.findViewById(resUtil.getId("tv_sharenum"));
        viewHolder.iv_item = (ImageView) view.findViewById(resUtil.getId("iv_item"));
        viewHolder.tv_sub_title = (TextView) view.findViewById(resUtil.getId("tv_sub_title"));
        viewHolder.tv_time = (TextView) view.findViewById(resUtil.getId("tv_time"));
        viewHolder.tv_title = (TextView) view.findViewById(resUtil.getId("tv_title"));
        viewHolder.rl_buttom = (RelativeLayout) view.findViewById(resUtil.getId("rl_buttom"));
        viewHolder.rl_item_title = (RelativeLayout) view.findViewById(resUtil.getId("rl_item_title"));
        view.setTag(viewHolder);
        return viewHolder;
    }

    /**
     * rl_detail is not looked up here, so it stays null on this holder; dealType1 never touches
     * it.
     */
    private ViewHolderBase getViewType1(View view) {
        ViewHolderBase viewHolderNoPic = new ViewHolderBase();
        viewHolderNoPic.rl_item_title = (RelativeLayout) view.findViewById(resUtil.getId("rl_item_title"));
        viewHolderNoPic.rl_buttom = (RelativeLayout) view.findViewById(resUtil.getId("rl_buttom"));
        viewHolderNoPic.tv_desc = (TextView) view.findViewById(resUtil.getId("tv_desc"));
        viewHolderNoPic.tv_likenum = (TextView) view.findViewById(resUtil.getId("tv_likenum"));
        viewHolderNoPic.tv_sharenum = (ImageView) view.findViewById(resUtil.getId("tv_sharenum"));
        viewHolderNoPic.tv_sub_title = (TextView) view.findViewById(resUtil.getId("tv_sub_title"));
        viewHolderNoPic.tv_time = (TextView) view.findViewById(resUtil.getId("tv_time"));
        viewHolderNoPic.tv_title = (TextView) view.findViewById(resUtil.getId("tv_title"));
        viewHolderNoPic.iv_item = (ImageView) view.findViewById(resUtil.getId("iv_item"));
        view.setTag(viewHolderNoPic);
        return viewHolderNoPic;
    }

    /**
     * Video-row holder: it looks up the play-button image iv_vedio and does not look up rl_detail.
     */
    private ViewHolderOne getViewType2(View view) {
        ViewHolderOne viewHolderOne = new ViewHolderOne();
        viewHolderOne.rl_item_title = (RelativeLayout) view.findViewById(resUtil.getId("rl_item_title"));
        viewHolderOne.rl_buttom = (RelativeLayout) view.findViewById(resUtil.getId("rl_buttom"));
        viewHolderOne.tv_desc = (TextView) view.findViewById(resUtil.getId("tv_desc"));
        viewHolderOne.tv_likenum = (TextView) view.findViewById(resUtil.getId("tv_likenum"));
        viewHolderOne.tv_sharenum = (ImageView) view.findViewById(resUtil.getId("tv_sharenum"));
        viewHolderOne.tv_sub_title = (TextView) view.findViewById(resUtil.getId("tv_sub_title"));
        viewHolderOne.tv_time = (TextView) view.findViewById(resUtil.getId("tv_time"));
        viewHolderOne.tv_title = (TextView) view.findViewById(resUtil.getId("tv_title"));
        viewHolderOne.iv_one = (ImageView) view.findViewById(resUtil.getId("iv_one"));
        viewHolderOne.iv_vedio = (ImageView) view.findViewById(resUtil.getId("iv_vedio"));
        viewHolderOne.iv_item = (ImageView) view.findViewById(resUtil.getId("iv_item"));

        view.setTag(viewHolderOne);
        return viewHolderOne;
    }

    /**
     * Fills a right-picture row: title, date, like count and state, channel label, the first cover
     * image and an optional service icon. It then wires the like and share buttons.
     */
    private void dealType0(ViewHolderRPic viewHolder, DiscoverItem item, int position) {
        viewHolder.rl_buttom.setVisibility(View.GONE);
        viewHolder.rl_item_title.setVisibility(View.GONE);
        viewHolder.tv_title.setText(item.title);

        // For these two CURRENT_CITY values the description line shows the channel name; every
        // other value shows the item content.
        if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.BEIJINGNET
                || AppConfig.CURRENT_CITY == AppConfig.CITYLIST.SCHOOL) {
            viewHolder.tv_desc.setText(item.channel_name);
        } else {
            viewHolder.tv_desc.setText(item.content);
        }
        viewHolder.tv_time.setText(DateUtil.formatDateInList(item.pub_date));
        viewHolder.tv_likenum.setText(item.praise);

        setDianZanImage(viewHolder, item);

        viewHolder.tv_sub_title.setText(item.channel_name);
        // 右边大图
        if (!TextUtils.isEmpty(item.cover)) {
            String url;
            // Only the first URL of a multi-URL cover is shown. For example, "a.jpg,b.jpg" shows
            // "a.jpg".
            if (item.cover.contains(",")) {
                url = item.cover.substring(0, item.cover.indexOf(","));
            } else {
                url = item.cover;
            }
            ImageLoader.getInstance().displayImage(url, viewHolder.iv_right, options);
        } else {
            // With no cover, the default image is set directly, without going through ImageLoader.
            viewHolder.iv_right.setImageResource(resUtil.getDrawable("load_image_default"));
        }

        // 自定义图标
        if (!TextUtils.isEmpty(item.serviceImage)) {
            // The service-image path is appended right after "image/get" with no separator added,
            // so serviceImage itself determines the rest of the URL.
            String urlServiceImage = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get"
                    + item.serviceImage;
            ImageLoader.getInstance().displayImage(urlServiceImage, viewHolder.iv_item, options);
            viewHolder.iv_item.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_item.setVisibility(View.GONE);
        }

        // The like button carries the row position, which zanListener uses as an index into mlist.
        viewHolder.tv_likenum.setTag(position);
        viewHolder.tv_likenum.setOnClickListener(zanListener);

        // The share button carries the item itself, which shareListener passes on unchanged.
        viewHolder.tv_sharenum.setTag(item);
        viewHolder.tv_sharenum.setOnClickListener(shareListener);

    }

    /**
     * Overload chosen only by dealType0, whose static holder type is ViewHolderRPic. All other
     * holders resolve to the ViewHolderBase overload, which looks up the same drawable names
     * through resUtil.
     */
    private void setDianZanImage(ViewHolderRPic viewHolder, DiscoverItem item) {
        if (item.parseAble) {
            viewHolder.tv_likenum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_szan, 0, 0, 0);
        } else {
            viewHolder.tv_likenum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_zan, 0, 0, 0);
        }
    }

    /**
     * Binds a text-only row. getView also uses it for types 3 to 5 when the cover is empty, so it
     * must not depend on any picture view.
     */
    private void dealType1(ViewHolderBase viewHolder, DiscoverItem item, int position) {
        viewHolder.rl_item_title.setVisibility(View.GONE);
        viewHolder.rl_buttom.setVisibility(View.GONE);
        viewHolder.tv_title.setText(item.title);
        viewHolder.tv_desc.setText(item.content);
        viewHolder.tv_time.setText(DateUtil.formatDateInList(item.pub_date));
        viewHolder.tv_likenum.setText(item.praise);

        setDianZanImage(viewHolder, item);

        // 自定义图标
        if (!TextUtils.isEmpty(item.serviceImage)) {
            viewHolder.iv_item.setVisibility(View.VISIBLE);
            String urlServiceImage = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get"
                    + item.serviceImage;
            ImageLoader.getInstance().displayImage(urlServiceImage, viewHolder.iv_item, options);
        } else {
            viewHolder.iv_item.setVisibility(View.GONE);
        }
        // 小标题显示栏目
        viewHolder.tv_sub_title.setText(item.channel_name);

        viewHolder.tv_likenum.setTag(position);
        viewHolder.tv_likenum.setOnClickListener(zanListener);
        viewHolder.tv_sharenum.setTag(item);
        viewHolder.tv_sharenum.setOnClickListener(shareListener);
    }

    /**
     * Chooses the left drawable of the like count from parseAble; zanListener flips that flag on
     * each tap.
     */
    private void setDianZanImage(ViewHolderBase viewHolder, DiscoverItem item) {
        if (item.parseAble) {
            viewHolder.tv_likenum.setCompoundDrawablesWithIntrinsicBounds(
                    resUtil.getDrawable("iv_szan"), 0, 0, 0);
        } else {
            viewHolder.tv_likenum.setCompoundDrawablesWithIntrinsicBounds(resUtil.getDrawable("iv_zan"),
                    0, 0, 0);
        }
    }

    /**
     * Binds a video row. Title and description are shown one at a time: an empty title shows the
     * content in tv_desc instead, and a non-empty title hides tv_desc.
     */
    private void dealType2(ViewHolderOne viewHolder, DiscoverItem item, int position) {
        viewHolder.rl_item_title.setVisibility(View.GONE);
        viewHolder.rl_buttom.setVisibility(View.GONE);

        if (item.title == null || item.title.equals("")) {
            viewHolder.tv_title.setText("");
            viewHolder.tv_desc.setVisibility(View.VISIBLE);
            viewHolder.tv_desc.setText(item.content);
        } else {
            viewHolder.tv_title.setText(item.title);
            viewHolder.tv_desc.setVisibility(View.GONE);
        }

        viewHolder.tv_time.setText(DateUtil.formatDateInList(item.pub_date));
        viewHolder.tv_likenum.setText(item.praise);
        viewHolder.tv_sub_title.setText(item.channel_name);
        // The play-button overlay is shown for every video row, whatever the cover is.
        viewHolder.iv_vedio.setVisibility(View.VISIBLE);

        setDianZanImage(viewHolder, item);

        // The whole cover string is passed as a single URL here; it is not split.
        ImageLoader.getInstance().displayImage(item.cover, viewHolder.iv_one, options);

        // 自定义图标
        if (!TextUtils.isEmpty(item.serviceImage)) {
            viewHolder.iv_item.setVisibility(View.VISIBLE);
            String urlServiceImage = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get"
                    + item.serviceImage;
            ImageLoader.getInstance().displayImage(urlServiceImage, viewHolder.iv_item, options);
        } else {
            viewHolder.iv_item.setVisibility(View.GONE);
        }

        viewHolder.tv_likenum.setTag(position);
        viewHolder.tv_likenum.setOnClickListener(zanListener);
        viewHolder.tv_sharenum.setTag(item);
        viewHolder.tv_sharenum.setOnClickListener(shareListener);
    }

    /**
     * getView calls this only after it has already split a non-empty cover, so contentValue is the
     * same split and is not null. The type decides whether the detail block is shown.
     */
    private void dealType31(ViewHolderOne viewHolder, DiscoverItem item, int position, int type) {
        viewHolder.rl_buttom.setVisibility(View.GONE);
        viewHolder.rl_item_title.setVisibility(View.GONE);
        String contentValue[] = null;

        if (item.cover != null && !item.cover.equals("")) {
            contentValue = item.cover.split(",");
        }
        // Type 4 comes from item.type "5". For example, such an item has rl_detail hidden, while
        // items of type "4" or "6" keep it.
        if (type == 4) {
            viewHolder.rl_detail.setVisibility(View.GONE);
        } else {
            viewHolder.rl_detail.setVisibility(View.VISIBLE);
        }
        // With an empty title, the content is shown in tv_desc instead.
        if (item.title == null || item.title.equals("")) {
            viewHolder.tv_desc.setVisibility(View.VISIBLE);

            viewHolder.tv_desc.setText(item.content);
        } else {
            viewHolder.tv_title.setText(item.title);
            // For these two cities a titled item shows its channel name under the title; other
            // cities hide the description line.
            if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.BEIJINGNET
                    || AppConfig.CURRENT_CITY == AppConfig.CITYLIST.SCHOOL) {
                viewHolder.tv_desc.setText(item.channel_name);
                viewHolder.tv_desc.getLayoutParams();
            } else {
                viewHolder.tv_desc.setVisibility(View.GONE);
            }

        }

        viewHolder.tv_time.setText(DateUtil.formatDateInList(item.pub_date));
        viewHolder.tv_likenum.setText(item.praise);

        setDianZanImage(viewHolder, item);

        viewHolder.tv_sub_title.setText(item.channel_name);
        // Index 0 is the first URL of the same split that getView used to choose this layout.
        String url = contentValue[0];
        ImageLoader.getInstance().displayImage(url, viewHolder.iv_one, options);

        // 自定义图标
        if (!TextUtils.isEmpty(item.serviceImage)) {
            String urlServiceImage = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get"
                    + item.serviceImage;
            ImageLoader.getInstance().displayImage(urlServiceImage, viewHolder.iv_item, options);
        } else {
            viewHolder.iv_item.setVisibility(View.GONE);
        }

        // Hooks up the like and share buttons in the same way dealType0 and dealType1 do inline.
        setDianZanSetting(viewHolder, item, position);
    }

    /**
     * Shared by the picture layouts. It tags the like button with the position and the share
     * button with the item, matching what the two handlers expect.
     */
    private void setDianZanSetting(ViewHolderOne viewHolder, DiscoverItem item, int position) {
        viewHolder.tv_likenum.setTag(position);
        viewHolder.tv_likenum.setOnClickListener(zanListener);
        viewHolder.tv_sharenum.setTag(item);
        viewHolder.tv_sharenum.setOnClickListener(shareListener);
    }

    /**
     * Binds a two-picture row. getView sends only covers that split into exactly two URLs, so
     * indices 0 and 1 are in range.
     */
    private void dealType32(ViewHolderTwo viewHolder, DiscoverItem item, int position, int type) {
        viewHolder.rl_buttom.setVisibility(View.GONE);
        viewHolder.rl_item_title.setVisibility(View.GONE);
        String contentValue[] = null;

        if (item.cover != null && !item.cover.equals("")) {
            contentValue = item.cover.split(",");
        }
        if (type == 4) {
            viewHolder.rl_detail.setVisibility(View.GONE);
        } else {
            viewHolder.rl_detail.setVisibility(View.VISIBLE);
        }
        viewHolder.tv_title.setText(item.title);
        viewHolder.tv_desc.setText(item.content);
        viewHolder.tv_time.setText(DateUtil.formatDateInList(item.pub_date));
        viewHolder.tv_likenum.setText(item.praise);

        setDianZanImage(viewHolder, item);

        viewHolder.tv_sub_title.setText(item.channel_name);
        String url = contentValue[0];
        ImageLoader.getInstance().displayImage(url, viewHolder.iv_one, options);
        url = contentValue[1];
        ImageLoader.getInstance().displayImage(url, viewHolder.iv_two, options);

        // Each picture gets its own index together with the full cover string, so notifyPics
        // receives every URL and knows which one was tapped.
        viewHolder.iv_one.setTag(new DiscoverPicModel(0, item.cover));
        viewHolder.iv_one.setOnClickListener(picListener);
        viewHolder.iv_two.setTag(new DiscoverPicModel(1, item.cover));
        viewHolder.iv_two.setOnClickListener(picListener);
        // 自定义图标
        if (!TextUtils.isEmpty(item.serviceImage)) {
            String urlServiceImage = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get"
                    + item.serviceImage;
            ImageLoader.getInstance().displayImage(urlServiceImage, viewHolder.iv_item, options);
        } else {
            viewHolder.iv_item.setVisibility(View.GONE);
        }
        setDianZanSetting(viewHolder, item, position);
    }

    /**
     * Binds a three-picture row; getView sends covers that split into exactly three URLs, so
     * indices 0 to 2 are in range.
     */
    private void dealType33(ViewHolderThree viewHolder, DiscoverItem item, int position, int type) {
        viewHolder.rl_buttom.setVisibility(View.GONE);
        viewHolder.rl_item_title.setVisibility(View.GONE);
        String contentValue[] = null;

        if (item.cover != null && !item.cover.equals("")) {
            contentValue = item.cover.split(",");
        }
        if (type == 4) {
            viewHolder.rl_detail.setVisibility(View.GONE);
        } else {
            viewHolder.rl_detail.setVisibility(View.VISIBLE);
        }
        viewHolder.tv_title.setText(item.title);
        viewHolder.tv_desc.setText(item.content);
        viewHolder.tv_time.setText(DateUtil.formatDateInList(item.pub_date));
        viewHolder.tv_likenum.setText(item.praise);

        setDianZanImage(viewHolder, item);

        viewHolder.tv_sub_title.setText(item.channel_name);
        String url = contentValue[0];
        ImageLoader.getInstance().displayImage(url, viewHolder.iv_one, options);
        url = contentValue[1];
        ImageLoader.getInstance().displayImage(url, viewHolder.iv_two, options);
        url = contentValue[2];
        ImageLoader.getInstance().displayImage(url, viewHolder.iv_three, options);

        viewHolder.iv_one.setTag(new DiscoverPicModel(0, item.cover));
        viewHolder.iv_one.setOnClickListener(picListener);
        viewHolder.iv_two.setTag(new DiscoverPicModel(1, item.cover));
        viewHolder.iv_two.setOnClickListener(picListener);
        viewHolder.iv_three.setTag(new DiscoverPicModel(2, item.cover));
        viewHolder.iv_three.setOnClickListener(picListener);
        // 自定义图标
        if (!TextUtils.isEmpty(item.serviceImage)) {
            String urlServiceImage = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get"
                    + item.serviceImage;
            ImageLoader.getInstance().displayImage(urlServiceImage, viewHolder.iv_item, options);
        } else {
            viewHolder.iv_item.setVisibility(View.GONE);
        }
        setDianZanSetting(viewHolder, item, position);
    }

    /**
     * Binds a four-picture row. getView sends any cover with four or more URLs, and only indices 0
     * to 3 are used.
     */
    private void dealType34(ViewHolderFour viewHolder, DiscoverItem item, int position, int type) {
        viewHolder.rl_buttom.setVisibility(View.GONE);
        viewHolder.rl_item_title.setVisibility(View.GONE);
        String contentValue[] = null;

        if (item.cover != null && !item.cover.equals("")) {
            contentValue = item.cover.split(",");
        }
        if (type == 4) {
            viewHolder.rl_detail.setVisibility(View.GONE);
        } else {
            viewHolder.rl_detail.setVisibility(View.VISIBLE);
        }
        viewHolder.tv_title.setText(item.title);
        viewHolder.tv_desc.setText(item.content);
        viewHolder.tv_time.setText(DateUtil.formatDateInList(item.pub_date));
        viewHolder.tv_likenum.setText(item.praise);

        setDianZanImage(viewHolder, item);

        viewHolder.tv_sub_title.setText(item.channel_name);
        String url = contentValue[0];
        ImageLoader.getInstance().displayImage(url, viewHolder.iv_one, options);
        url = contentValue[1];
        ImageLoader.getInstance().displayImage(url, viewHolder.iv_two, options);
        url = contentValue[2];
        ImageLoader.getInstance().displayImage(url, viewHolder.iv_three, options);
        // For example, a cover with six URLs shows the first four here, and the tap tags carry
        // indices 0 to 3.
        url = contentValue[3];
        ImageLoader.getInstance().displayImage(url, viewHolder.iv_four, options);

        viewHolder.iv_one.setTag(new DiscoverPicModel(0, item.cover));
        viewHolder.iv_one.setOnClickListener(picListener);
        viewHolder.iv_two.setTag(new DiscoverPicModel(1, item.cover));
        viewHolder.iv_two.setOnClickListener(picListener);
        viewHolder.iv_three.setTag(new DiscoverPicModel(2, item.cover));
        viewHolder.iv_three.setOnClickListener(picListener);
        viewHolder.iv_four.setTag(new DiscoverPicModel(3, item.cover));
        viewHolder.iv_four.setOnClickListener(picListener);

        // 自定义图标
        if (!TextUtils.isEmpty(item.serviceImage)) {
            String urlServiceImage = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get"
                    + item.serviceImage;
            ImageLoader.getInstance().displayImage(urlServiceImage, viewHolder.iv_item, options);
        } else {
            viewHolder.iv_item.setVisibility(View.GONE);
        }
        setDianZanSetting(viewHolder, item, position);
    }

    /**
     * Maps the item's numeric type string to a zero-based view type; a null item or an empty type
     * gives 1, the text-only row. For example, "1" gives 0 and "6" gives 5. A string that is not a
     * number makes Integer.parseInt throw NumberFormatException.
     */
    @Override
    public int getItemViewType(int position) {
        DiscoverItem item = getItem(position);
        int type = 1;
        if (item != null && !TextUtils.isEmpty(item.type))
            type = Integer.parseInt(item.type) - 1;
        return type;
    }

    /**
     * Android requires every value from getItemViewType to lie in 0 to count-1, so item.type must
     * be 1 to 6 here.
     */
    @Override
    public int getViewTypeCount() {
        return 6;
    }

    /**
     * Reads the DiscoverPicModel tag set by dealType32 to dealType34 and forwards it unchanged.
     * The tracing engine's enter and exit calls wrap every handler in this class.
     */
    private View.OnClickListener picListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            DiscoverPicModel picModel = (DiscoverPicModel) v.getTag();
            listener.notifyPics(picModel);
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    // 点赞
    private View.OnClickListener zanListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            // The tag is the position stored at bind time by the like-button setup, and it is used
            // directly as an index into mlist.
            int postion = (Integer) v.getTag();
            // The like count is stored as a string and parsed again on every tap.
            int pn = Integer.parseInt(mlist.get(postion).praise);
            boolean pasble = mlist.get(postion).parseAble;
            int dianzanIndex = 0;
            // Toggle: if the item is already liked, the count goes down but never below 0, and
            // index 2 is sent; otherwise the count goes up and index 1 is sent. For example,
            // praise "7" with parseAble false becomes "8", parseAble becomes true, and 1 is sent.
            if (pasble) {
                dianzanIndex = 2;
                mlist.get(postion).praise = String.valueOf(pn > 0 ? --pn : 0);
            } else {
                mlist.get(postion).praise = String.valueOf(++pn);
                dianzanIndex = 1;
            }
            mlist.get(postion).parseAble = !pasble;
            // Redraws the list with the new count and icon before the listener is told, and also
            // clears refreshFlag.
            notifyDataSetChanged();

            // The listener receives the item's content_id, not the row position.
            listener.notifyZan(mlist.get(postion).content_id, dianzanIndex);
            NBSEventTraceEngine.onClickEventExit();
        }

    };

    /**
     * Forwards the DiscoverItem tagged on the share button to the listener.
     */
    private View.OnClickListener shareListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            DiscoverItem entity = (DiscoverItem) v.getTag();
            listener.notifyShare(entity);
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    /**
     * Child views shared by every row layout. rl_detail is only filled in by the one- to
     * four-picture holders.
     */
    class ViewHolderBase {
        // 自定义图标
        ImageView iv_item;
        // 标题
        TextView tv_title;
        // 描述
        TextView tv_desc;
        // 标签
        TextView tv_sub_title;
        // 发布时间
        TextView tv_time;
        // 点赞数
        TextView tv_likenum;
        // 分享按钮
        ImageView tv_sharenum;

        public RelativeLayout rl_buttom;

        public RelativeLayout rl_item_title;

        LinearLayout rl_detail;
    }

    /**
     * Redeclares iv_item, rl_buttom and rl_item_title, which hides the base fields. Code that
     * holds this holder as ViewHolderBase would see the base fields, which getViewType0 never
     * sets.
     */
    class ViewHolderRPic extends ViewHolderBase {
        ImageView iv_item;
        // 右边大图片
        ImageView iv_right;
        public RelativeLayout rl_buttom;
        public RelativeLayout rl_item_title;

    }

    /**
     * Root of the picture-holder chain: ViewHolderTwo, ViewHolderThree and ViewHolderFour each
     * extend the previous one and add one more ImageView.
     */
    class ViewHolderOne extends ViewHolderBase {
        // 第一张图片
        ImageView iv_one;
        // 视频样式播放按钮
        ImageView iv_vedio;
        // 自定义图标
        ImageView iv_item;
    }

    /**
     * Adds the second picture. Its own iv_item hides ViewHolderOne's, so the icon must be read
     * through the type that wrote it.
     */
    class ViewHolderTwo extends ViewHolderOne {
        // 第二张图片
        ImageView iv_two;
        ImageView iv_item;
    }

    /**
     * Adds the third picture and once more redeclares iv_item.
     */
    class ViewHolderThree extends ViewHolderTwo {
        // 第三张图片
        ImageView iv_three;
        ImageView iv_item;
    }

    /**
     * Adds the fourth picture, the last picture view that any row binds.
     */
    class ViewHolderFour extends ViewHolderThree {
        // 第四张图片
        ImageView iv_four;
        ImageView iv_item;
    }

    /**
     * The adapter's only outward channel: picture taps, like toggles and share taps are all
     * delivered here.
     */
    public interface IDiscoverListener {
        public void notifyPics(DiscoverPicModel model);

        // type：1：点赞，2：取消点赞
        public void notifyZan(String row_id, int type);

        /**
         * Receives the same DiscoverItem instance that mlist holds for that row.
         */
        public void notifyShare(DiscoverItem entity);
    }


}

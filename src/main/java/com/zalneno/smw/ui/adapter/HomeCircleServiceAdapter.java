/*
 * Supplies rows for a list of question threads. Each row shows the author's avatar and shortened
 * name, the question text with emoji conversion, a like count with a toggle icon, an optional
 * picture grid and up to three reply previews. getView reuses rows through a ViewHolder stored in
 * the view's tag and also in the shared holder field, then sets or hides every part per item so a
 * recycled row keeps nothing from its last use. Clicking the like count finds the item by the
 * position in its tag, flips its praise count and state in the shared list, redraws, and passes
 * the event id to the ICircleListener given at construction. Without an active account it opens a
 * login screen instead.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.emoji.FaceConversionUtil;
import com.zalneno.smw.model.CommentItem;
import com.zalneno.smw.model.QuestionThreadModel;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.SchoolLoginActivity;
import com.zalneno.smw.ui.fragment.MyHomePageFragment;
import com.zalneno.smw.ui.widget.CircleImageView;
import com.zalneno.smw.ui.widget.ExtendPhotoGridView;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.UIUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import gov.syderia.BeiJingServU.R;

import java.util.List;

public class HomeCircleServiceAdapter extends BaseAdapter {

    private Context mContext;
    private List<QuestionThreadModel> mlist;
    private DisplayImageOptions options;
    /**
     * Last holder bound by getView; showHotImageView acts on this one, so it reaches whichever row
     * was bound most recently.
     */
    private ViewHolder holder;
    /**
     * Screen width in pixels, read once at construction; the picture grid sizes are thirds of it.
     */
    private int screenWidth;
    private ICircleListener listener;

    public HomeCircleServiceAdapter(Context context, List<QuestionThreadModel> list,ICircleListener listener) {
        mContext = context;
        mlist = list;
        screenWidth = CommonUtil.getWindowWidth(mContext);
        this.listener= listener;
        // Avatar load options: the default head drawable is shown while loading, for an empty URL
        // and on failure, and results are cached in memory and on disk as RGB_565 bitmaps.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_default_head)
                .showImageForEmptyUri( ResUtil.getResofR(context).getDrawable("icon_default_head"))
                .showImageOnFail( ResUtil.getResofR(context).getDrawable("icon_default_head"))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the view asks for no rows.
        return mlist == null ? 0 : mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so they change when the list is replaced or reordered.
        return position;
    }

    /**
     * Swaps the backing list; BaseAdapter redraws only after notifyDataSetChanged, which the
     * caller has to call.
     */
    public void setDataSource(List<QuestionThreadModel> list) {
        this.mlist = list;
    }

    /**
     * Skips leading whitespace by scanning to the first non-whitespace char and taking the rest,
     * e.g. "  hi" becomes "hi". Null or empty input comes back unchanged, and all-whitespace input
     * becomes an empty sequence.
     */
    static CharSequence trimFirst(CharSequence text) {
        if (text != null && text.length() != 0) {
            int st;
            for (st = 0; st < text.length() && Character.isWhitespace(text.charAt(st)); ++st) ;
            if (st != 0)
                text = text.subSequence(st, text.length());
        }
        return text;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // With no context nothing can be inflated or looked up, so no row view is returned.
        if (mContext == null) {
            return null;
        }
        // A recycled view already carries its holder in the tag; a new view is inflated once, its
        // children are looked up by name through ResUtil, and the holder is attached for later
        // reuse.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(mContext, R.layout.circle_list_item,
                    null);
            holder = new ViewHolder();
            holder.ivHead = (CircleImageView) convertView.findViewById(ResUtil.getResofR(mContext).getId("ivHead"));

            holder.tvTitle = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("tvTitle"));
            holder.tvQuestion = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("tvQuestion"));
            holder.tvName = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("tvName"));
            holder.tvPosition = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("tvPosition"));
            holder.tvTime = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("tvTime"));
            holder.tvHelpCount = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("help_count_tx"));
            holder.glPictures = (ExtendPhotoGridView) convertView.findViewById(ResUtil.getResofR(mContext).getId("glPictures"));
            holder.tvStatus = (ImageView) convertView.findViewById(ResUtil.getResofR(mContext).getId("tvStatus"));
            holder.tv_likenum = (TextView)convertView.findViewById(ResUtil.getResofR(mContext).getId("tv_likenum"));

            holder.rlAnswerPanel1 = convertView.findViewById(ResUtil.getResofR(mContext).getId("rlAnswerPanel1"));
            holder.tvAnswerContent1 = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("tvAnswerContent1"));
            holder.rlAnswerPanel2 = convertView.findViewById(ResUtil.getResofR(mContext).getId("rlAnswerPanel2"));
            holder.tvAnswerContent2 = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("tvAnswerContent2"));
            holder.rlAnswerPanel3 = convertView.findViewById(ResUtil.getResofR(mContext).getId("rlAnswerPanel3"));
            holder.tvAnswerContent3 = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("tvAnswerContent3"));

            holder.ivAdapted = (ImageView) convertView.findViewById(ResUtil.getResofR(mContext).getId("ivAdapted"));

            convertView.setTag(holder);

            // The title setting is applied only at inflation and stays with the recycled view;
            // with titles off the question text is drawn in black.
            if (!AppConfig.SHOW_QUESTION_TITLE) {
                holder.tvTitle.setVisibility(View.GONE);
                holder.tvQuestion.setTextColor(Color.BLACK);
            }
        }

        QuestionThreadModel item = mlist.get(position);

        String quetionStr = "";
        // Line breaks are removed, emoji codes become images through FaceConversionUtil, and
        // leading whitespace is trimmed afterward; a null content sets empty text.
        if (item.getContent() != null) {
            quetionStr = item.getContent();
            quetionStr = quetionStr.replaceAll("\\n", "");
            SpannableString spannableString = FaceConversionUtil
                    .getInstace().getExpressionString(mContext,
                            quetionStr);
            CharSequence content = trimFirst(spannableString);
            holder.tvQuestion.setText(content);
        } else {
            holder.tvQuestion.setText(quetionStr);

        }

        holder.tv_likenum.setText(item.getPraise());

        // parseAble true means the item is already liked: the filled icon is shown and the next
        // click undoes the like.
        if(item.parseAble){
            holder.tv_likenum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_zan,0,0,0);
        }else {
            holder.tv_likenum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_un_zan,0,0,0);
        }
        // zanListener finds the item through this position tag, which is rewritten on every bind
        // because the view may now stand for another position.
        holder.tv_likenum.setTag(position);
        holder.tv_likenum.setOnClickListener(zanListener);

        holder.tvTitle.setText(item.getTitle());
        holder.tvStatus.setVisibility(View.GONE);//默认都隐藏

        String nickname = item.getUserName();
        // Names longer than 11 chars keep their first 10 plus "...", e.g. a 12-char name becomes
        // 10 chars and an ellipsis, while an 11-char name stays whole.
        if (nickname.length() > 11) {
            nickname = nickname.substring(0, 10) + "...";
        }
        holder.tvName.setText(nickname);
        holder.tvPosition.setVisibility(View.GONE);

        holder.tvHelpCount.setText(item.getCommentNum());
        holder.tvTime.setVisibility(View.VISIBLE);

        String urlList = item.getImageUrl();
        // A null, empty or literal "null" (any case) URL string hides the grid; otherwise the
        // comma-separated URLs each get one column.
        if (urlList!=null && !urlList.isEmpty()) {
            if (urlList.equalsIgnoreCase("null")) {
                holder.glPictures.setVisibility(View.GONE);
            }else {
                String[] urlsplit = urlList.split(",");
                final int size = urlsplit.length;
                // Each image gets a third of the screen plus 4px, e.g. width 1080 with 2 URLs
                // gives 2 * (360 + 4) = 728 for the grid and 360 * 2 = 720 as the column width.
                int gridviewWidth = size * (screenWidth / 3 + 4);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                holder.glPictures.setLayoutParams(params);
                holder.glPictures.setColumnWidth((screenWidth) / 3 * size);
                holder.glPictures.setHorizontalSpacing(10);
                holder.glPictures.setNumColumns(size);
                GalleryListAdapter galleryAdapter = new GalleryListAdapter(mContext, urlsplit);
                galleryAdapter.setRect(true);
                // Image tiles are a third of the screen less 30dp, so three fit across a
                // full-width row.
                galleryAdapter.setItemWidth((screenWidth- UIUtil.dip2px(mContext,30))/ 3);
                holder.glPictures.setAdapter(galleryAdapter);
                holder.glPictures.setOnTouchBlankPositionListener(new BlankButtonListener(item));
                holder.glPictures.setVisibility(View.VISIBLE);
            }

        } else {
            holder.glPictures.setVisibility(View.GONE);
        }

        String time = item.getCreateTime();

        holder.tvTime.setText(DateUtil.formatDateInList(time));

        // The avatar URL is the avatar base, the user id, ".jpg" and the value from
        // MyHomePageFragment.getTag; with an empty id no load is started.
        if (!item.getUserId().isEmpty()) {
            ImageLoader.getInstance().displayImage(
                    ServerConfig.getAvatarUrl() + item.getUserId() + ".jpg"
                            + MyHomePageFragment.getTag(mContext), holder.ivHead, options, null);
        }

        //回复评论
        holder.rlAnswerPanel1.setVisibility(View.GONE);
        holder.rlAnswerPanel2.setVisibility(View.GONE);
        holder.rlAnswerPanel3.setVisibility(View.GONE);
        // All three reply panels are hidden first so a recycled row shows only as many as this
        // item has; panels 1 to 3 then take comments 0 to 2 as the list size allows.
        if (item.comment != null && item.comment.size() > 0) {
            if (item.comment.size() > 0) {
                CommentItem comment0 = item.comment.get(0);

                // Each preview is "name:answer" with line breaks removed; the name part is
                // coloured and emoji codes are converted after the span is set.
                String answercontent0 = comment0.user_name + ":"
                        + comment0.answer_content;
                if (!answercontent0.equalsIgnoreCase(":")&& comment0.user_name!=null) {
                    answercontent0 = answercontent0.replaceAll("\\n", "");
                    SpannableString ss = new SpannableString(answercontent0);
                    if(!TextUtils.isEmpty(comment0.user_name)){
                        // The span covers the name length plus one to include the colon, e.g.
                        // "Ann:ok" colours 0 to 4, which is "Ann:".
                        ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.share_text)), 0,
                            comment0.user_name.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    ss = FaceConversionUtil.getInstace()
                            .getExpressionString(mContext, ss);
                    holder.tvAnswerContent1.setText(ss);
                }

                holder.rlAnswerPanel1.setVisibility(View.VISIBLE);
            }

            // The second preview appears only when at least two comments exist.
            if (item.comment.size() > 1) {
                CommentItem comment1 = item.comment.get(1);

                String answercontent1 = comment1.user_name + ":"
                        + comment1.answer_content;
                if (!answercontent1.equalsIgnoreCase(":")&& comment1.user_name != null) {
                    answercontent1 = answercontent1.replaceAll("\\n", "");
                    SpannableString ss1 = new SpannableString(answercontent1);
                    if(!TextUtils.isEmpty(comment1.user_name)){
                        ss1.setSpan(
                            new ForegroundColorSpan(mContext.getResources()
                                    .getColor(R.color.share_text)), 0,
                            comment1.user_name.length() + 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    ss1 = FaceConversionUtil.getInstace().getExpressionString(mContext,
                            ss1);
                    holder.tvAnswerContent2.setText(ss1);
                }

                holder.rlAnswerPanel2.setVisibility(View.VISIBLE);
            }

            // The third preview appears only when at least three comments exist; further comments
            // are not shown.
            if (item.comment.size() > 2) {
                CommentItem comment2 = item.comment.get(2);

                String answercontent2 = comment2.user_name + ":"
                        + comment2.answer_content;
                if (!answercontent2.equalsIgnoreCase(":")&& comment2.user_name != null) {
                    answercontent2 = answercontent2.replaceAll("\\n", "");
                    SpannableString ss2 = new SpannableString(answercontent2);
                    if(!TextUtils.isEmpty(comment2.user_name)){
                        ss2.setSpan(
                            new ForegroundColorSpan(mContext.getResources()
                                    .getColor(R.color.share_text)), 0,
                            comment2.user_name.length() + 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    ss2 = FaceConversionUtil.getInstace().getExpressionString(
                            mContext, ss2);
                    holder.tvAnswerContent3.setText(ss2);
                }


                holder.rlAnswerPanel3.setVisibility(View.VISIBLE);
            }

        }

        return convertView;
    }

    /**
     * Caches the row's child views so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        private CircleImageView ivHead;
        private TextView tvTitle;
        private TextView tvQuestion;
        private TextView tvName;
        private TextView tvPosition;
        private TextView tvTime;
        private TextView tvHelpCount;
        private ExtendPhotoGridView glPictures;

        private View rlAnswerPanel1, rlAnswerPanel2, rlAnswerPanel3;
        private TextView tvAnswerContent1, tvAnswerContent2, tvAnswerContent3;

        private ImageView ivAdapted;
        private ImageView tvStatus;
        private TextView tv_likenum;
    }

    /**
     * Hides the help count when isshow is true and shows it otherwise, acting on the holder last
     * bound by getView.
     */
    private void showHotImageView(boolean isshow) {
        if (isshow) {

            holder.tvHelpCount.setVisibility(View.GONE);
        } else {

            holder.tvHelpCount.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Set on each picture grid with that row's model; its onTouchBlank body is empty, so touches
     * on blank grid space trigger nothing here.
     */
    class BlankButtonListener implements ExtendPhotoGridView.OnTouchBlankPositionListener {

        private QuestionThreadModel model;

        BlankButtonListener(QuestionThreadModel item) {
            model = item;
        }

        @Override
        public void onTouchBlank(MotionEvent event) {
        }
    }


    /**
     * Shared by every like-count view; it reads the row from the view's tag and edits the item in
     * mlist directly.
     */
    private View.OnClickListener zanListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            UserModel user = AccountsDbAdapter.getInstance(mContext).getActiveAccount();
            if(user!=null){
                int postion = (int) v.getTag();
                if(mlist.get(postion) ==null){
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                // A missing or empty praise counts as 0. Un-liking lowers the count but not below
                // 0 and liking adds one, e.g. praise "5" with parseAble false becomes "6" and
                // parseAble true.
                int old = 0;
                if(!TextUtils.isEmpty(mlist.get(postion).praise)){
                     old = Integer.parseInt(mlist.get(postion).praise);
                }
                 boolean pasble = mlist.get(postion).parseAble;
                 if(pasble){
                     mlist.get(postion).praise =String.valueOf(old >0?(old -1):0);
                 }else {
                     mlist.get(postion).praise =String.valueOf(old +1);
                 }
                mlist.get(postion).parseAble =pasble?false:true;
                // The item is changed before the redraw so the new icon and count appear, and the
                // listener is told afterward with the item's event id.
                notifyDataSetChanged();
                listener.notifyZan(mlist.get(postion).getEventId());

            }else {
                // Without a logged-in account the login screen matching the current city config
                // opens, with the extra "only_close" set.
                if(AppConfig.CURRENT_CITY== AppConfig.CITYLIST.SCHOOL){
                    Intent intent = new Intent(mContext, SchoolLoginActivity.class);
                    intent.putExtra("only_close",true);
                    mContext.startActivity(intent);
                }else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("only_close",true);
                    mContext.startActivity(intent);
                }

            }
            NBSEventTraceEngine.onClickEventExit();
        }
    };
    /**
     * Told the event id of an item right after its like state has been flipped locally.
     */
    public interface ICircleListener{
        public void notifyZan(String identify);
    }
}

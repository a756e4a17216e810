/*
 * Shows the answers to a question as a list of mixed rows chosen by each model's answerType: 0 is
 * a spacer, 1 and 2 are full answer cards, 3 is a one-line reply and 5 is a no-more-data footer.
 * Only answer cards reuse recycled views, through a Holder kept in the view's tag; the other row
 * kinds inflate a new view each time. Reply rows get their coloured text from connectReplyAnswer,
 * and both replies and answer bodies go through FaceConversionUtil for expression handling.
 * Avatars load through ImageLoader with the options built in the constructor.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.emoji.FaceConversionUtil;
import com.zalneno.smw.model.VoiceAnswerModel;
import com.zalneno.smw.model.VoiceQuestoinResModel;
import com.zalneno.smw.ui.fragment.MyHomePageFragment;
import com.zalneno.smw.ui.widget.CircleImageView;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * 问政问答内容adapter
 * 
 */
public class VoiceAnswerAdapter extends BaseAdapter {

	private List<VoiceAnswerModel> mlist;
	private Context mContext;
	private LayoutInflater mInflater;

	private DisplayImageOptions options;

	public VoiceAnswerAdapter(Context mContext, List<VoiceAnswerModel> list, VoiceQuestoinResModel vModel) {
		this.mlist = list;
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		// One default head drawable stands in while loading, for an empty URL and after a failure,
		// so an avatar slot always shows a head image.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(ResUtil.getResofR(mContext).getDrawable("icon_default_head"))
				.showImageForEmptyUri(ResUtil.getResofR(mContext).getDrawable("icon_default_head"))
				.showImageOnFail(ResUtil.getResofR(mContext).getDrawable("icon_default_head"))
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		// Unlike the notice adapters, this has no null check, so the list must be non-null.
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the model, so code that needs the item must read it
		// from the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private SpannableString connectReplyAnswer(VoiceAnswerModel answerItem) {
		String name = answerItem.getUser_name();
		String reply_name = answerItem.getAnswer_content();
		String create_time = DateUtil.formatDateInList(answerItem.getCreate_time());
		String comment_username = answerItem.getComment_username();
		String comment_user_id = answerItem.getComment_user_id();
		String user_id = answerItem.getUser_id();

		// The text is laid out as comment user, ":回复" (three characters), user name, content, a
		// space and the time. For comment user "Ann" and name "Bob" the first span covers 0 to 3
		// and the second covers 6 to 9.
		SpannableString ss = new SpannableString(comment_username + ":回复" + name + reply_name + " " + create_time);

		if (!TextUtils.isEmpty(comment_username)) {
			ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(ResUtil.getResofR(mContext).getColor("question_list_answer_user_color"))), 0, comment_username.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		if (!TextUtils.isEmpty(name)) {
			ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(ResUtil.getResofR(mContext).getColor("question_list_answer_user_color"))), comment_username.length() + 3,
					comment_username.length() + name.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		if (!TextUtils.isEmpty(create_time)) {
			// The time is always last, so its span covers the final create_time.length()
			// characters.
			ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(ResUtil.getResofR(mContext).getColor("text_light_gray"))), ss.length() - create_time.length(), ss.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		// The coloured text is passed to the expression converter, and its result is what this
		// method returns.
		SpannableString faceString = FaceConversionUtil.getInstace().getExpressionString(mContext, ss);

		return faceString;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		VoiceAnswerModel answerItem = mlist.get(position);

		int answer_type = answerItem.getAnswerType();
		int userType = answerItem.getUserType();

		switch (answer_type) {
		case 0:
			// The spacer is inflated fresh each time, and its tag is set to null so the
			// answer-card branch will never try to reuse it as a Holder view.
			convertView = mInflater.inflate(ResUtil.getResofR(mContext).getLayout("list_deliver_space"), null);
			convertView.setTag(null);
			break;

		case 1:
		case 2:
			// Reuse happens only when the recycled view carries a Holder tag. Spacer, reply and
			// footer views have no tag, so each of them is replaced by a newly inflated card.
			if (convertView == null || convertView.getTag() == null) {
				convertView = mInflater.inflate(ResUtil.getResofR(mContext).getLayout("voice_answer_item"), null);
				holder = new Holder();
				holder.civHeadPhoto = (CircleImageView) convertView.findViewById(ResUtil.getResofR(mContext).getId("civHeadPhoto"));
				holder.tvAnswerName = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("tvAnswerName"));
				holder.tvAnswerTime = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("tvAnswerTime"));
				holder.tvAnswer = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("tvAnswer"));
				holder.tvdeliver = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("tvdeliver"));
				holder.ivAnswerStatus = (ImageView) convertView.findViewById(ResUtil.getResofR(mContext).getId("ivAnswerStatus"));
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// userType 1 and 2 get fixed icons. Any other type loads an avatar from the avatar
			// base URL plus user_id, ".jpg" and the suffix from MyHomePageFragment.getTag, and an
			// empty user_id loads nothing.
			if (userType == 1) {
				holder.civHeadPhoto.setImageResource(ResUtil.getResofR(mContext).getDrawable("admin_icon"));
			} else if (userType == 2) {
				holder.civHeadPhoto.setImageResource(ResUtil.getResofR(mContext).getDrawable("gov_icon"));
			} else {
				if (!answerItem.user_id.isEmpty()) {
					ImageLoader.getInstance().displayImage(ServerConfig.getAvatarUrl() + answerItem.user_id + ".jpg" + MyHomePageFragment.getTag(mContext),holder.civHeadPhoto,options,new SimpleImageLoadingListener(){

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						}
						
					},new ImageLoadingProgressListener() {
						@Override
						public void onProgressUpdate(String imageUri, View view, int current, int total) {
						}
					});
				}
			}

			String name = answerItem.getUser_name();
			// A name longer than 11 characters is cut to its first 10 plus "...": a 12-character
			// name becomes 13 characters, and an 11-character name is kept whole.
			if (name.length() > 11) {
				name = name.substring(0, 10) + "...";
			}
			holder.tvAnswerName.setText(name);
			holder.tvAnswerTime.setText(DateUtil.formatDateInList(answerItem.getCreate_time()));

			// A null answer sets empty text, so a reused card does not keep the previous answer.
			if (answerItem.getAnswer_content() != null) {
				SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(mContext, answerItem.getAnswer_content());
				holder.tvAnswer.setText(spannableString);
			} else {
				holder.tvAnswer.setText("");
			}

			// 显示已被采用
			if (answerItem.getIs_accept() == 1) {
				// Visibility is set in both directions because reused cards keep their last state.
				holder.ivAnswerStatus.setVisibility(View.VISIBLE);
			} else {
				holder.ivAnswerStatus.setVisibility(View.GONE);
			}

			// This case handles only types 1 and 2, so the divider is shown here.
			if (answer_type == 1 || answer_type == 2) {
				holder.tvdeliver.setVisibility(View.VISIBLE);
			} else {
				holder.tvdeliver.setVisibility(View.GONE);
			}

			break;

		case 3:
			convertView = mInflater.inflate(ResUtil.getResofR(mContext).getLayout("reply_answer_item_layout"), null);
			TextView tvAnswer = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("tvAnswer"));
			TextView tvdeliver = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("tvdeliver"));
			tvAnswer.setText(connectReplyAnswer(answerItem));
			tvdeliver.setVisibility(View.GONE);
			// A reply shows its divider only when the next row exists and is not another reply.
			// Consecutive replies therefore form one block, and a reply in the last row stays
			// without a divider.
			if (mlist.size() > (position + 1)) {
				VoiceAnswerModel nextItem = mlist.get(position + 1); // 下一项
				int nextType = nextItem.answerType;
				if (nextType != 3) {
					tvdeliver.setVisibility(View.VISIBLE);
				}
			}
			
			break;

		case 5:
			convertView = mInflater.inflate(ResUtil.getResofR(mContext).getLayout("no_more_data_layout"), null);
			// The footer view is still returned for these two cities, but it is hidden.
			if(AppConfig.CURRENT_CITY == AppConfig.CITYLIST.WEIHAI || AppConfig.CURRENT_CITY == AppConfig.CITYLIST.RUSHAN){
				convertView.setVisibility(View.GONE);
			}
			break;
		}

		// A type not listed in the switch returns the passed convertView unchanged.
		return convertView;
	}

	/**
	 * Caches the answer card's views; it is stored as the tag, which is the signal used to decide
	 * whether a view can be reused.
	 */
	private class Holder {
		TextView tvdeliver;
		CircleImageView civHeadPhoto;
		TextView tvAnswerName;
		TextView tvAnswerTime;
		ImageView ivAnswerStatus;
		TextView tvAnswer;
	}

}

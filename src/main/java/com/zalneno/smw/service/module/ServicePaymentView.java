/*
 * Shows an incoming and an expenditure amount in two equal-width panels sized from the screen
 * width. initViews sets the content height to the screen width times AppConfig.COURSE_RATIO(),
 * splits the width between the two panels and finds the text views. fillData then writes the
 * Params strings, or empties both fields when given null.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;

public class ServicePaymentView extends AbsServiceView {

	TextView tv_incoming;
	TextView tv_expenditure;

	public ServicePaymentView(Context context, String from) {
		super(context, from);
		initViews();
	}

	public ServicePaymentView(View v, String from) {
		super(v, from);
		initViews();
	}

	@Override
	public void fillData(Object data, int screenwidth) {
		if (data != null) {
			Params param = (Params) data;
			tv_incoming.setText(param.incoming);
			tv_expenditure.setText(param.expenditure);
		} else {
			tv_incoming.setText("");
			tv_expenditure.setText("");
		}
	}

	@Override
	protected void initViews() {
		ResUtil res = ResUtil.getResofR(context);
		if (root == null) {
			root = View.inflate(context, res.getLayout("payment_view"), null);
		}
		
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		// The default display's width is the base for both the content height and the panel
		// widths.
		int width = wm.getDefaultDisplay().getWidth();
		View my_content = root.findViewById(res.getId("my_content"));
		ViewGroup.LayoutParams params = my_content.getLayoutParams();
		// Adding 0.5 before the int cast rounds to nearest: a width of 1080 and a ratio of 0.3333
		// give 359.964 + 0.5 = 360.464, cast to 360.
		params.height = (int)(width * AppConfig.COURSE_RATIO() + 0.5f);
		View my_content1 = root.findViewById(res.getId("my_content1"));
		View my_content2 = root.findViewById(res.getId("my_content2"));
		// One pixel is taken out before halving, so 1080 gives two panels of 539 and 1081 gives
		// two of 540.
		width = (width - 1)/2;
		my_content1.getLayoutParams().width = width;
		my_content2.getLayoutParams().width = width;
		tv_incoming = (TextView) root.findViewById(res.getId("tv_incoming"));
		tv_expenditure = (TextView) root.findViewById(res
				.getId("tv_expenditure"));
	}

	public static class Params extends CachedGroupView.ServiceViewStyle {
		public String incoming;
		public String expenditure;

		@Override
		public int getServiceViewStyle() {
			return 10;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime
					* result
					+ ((expenditure == null) ? 0 : expenditure.hashCode());
			result = prime * result
					+ ((incoming == null) ? 0 : incoming.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Params other = (Params) obj;
			if (!CommonUtil.equals(expenditure, other.expenditure))
				return false;
			if (!CommonUtil.equals(incoming, other.incoming))
				return false;
			return true;
		}
	}
}

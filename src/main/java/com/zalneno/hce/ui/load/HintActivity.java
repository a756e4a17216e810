/*
 * Shows the hint pairs passed in the launching intent as rows of two labels, and closes when
 * either of two layout controls is clicked.
 */
package com.zalneno.hce.ui.load;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.hce.utils.HintVo;
import com.zalneno.smw.utils.ResUtil;

import java.util.List;

public class HintActivity extends Activity {
	
	private LinearLayout linearLayoutHit;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getResofR(this).getLayout("hce_acceptance_hint"));
		linearLayoutHit=(LinearLayout)findViewById(ResUtil.getResofR(this).getId("acceptance_hint_ly"));

		// one horizontal row of two labels per hint entry
		List<HintVo> list=(List)getIntent().getSerializableExtra("list");
		// The "list" extra must hold a serializable List of HintVo; if it is missing,
		// getSerializableExtra returns null and this loop throws.
		for(HintVo hintVo:list){
			LinearLayout linearLayout=new LinearLayout(this);
			// Sizes here are raw pixels: each row is 80 px high and fills the container's width.
			LinearLayout.LayoutParams ip=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 80);
			linearLayout.setLayoutParams(ip);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);		
			linearLayoutHit.addView(linearLayout);
			
			TextView textView1=new TextView(this);
			// The first label is fixed at 300 px wide so the left texts line up; the second takes
			// the rest of the row after a 20 px left margin.
			LinearLayout.LayoutParams tp1=new LinearLayout.LayoutParams(300, LinearLayout.LayoutParams.MATCH_PARENT);
			textView1.setLayoutParams(tp1);
			textView1.setText(hintVo.getTxt1());
			textView1.setTextColor(getResources().getColor(ResUtil.getResofR(this).getColor("black")));	
			// setTextSize with only a float is in sp units.
			textView1.setTextSize(18f);
			textView1.setGravity(Gravity.CENTER_VERTICAL);
			linearLayout.addView(textView1);
			
			TextView textView2=new TextView(this);
			LinearLayout.LayoutParams tp2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			tp2.setMargins(20, 0, 0, 0);
			textView2.setLayoutParams(tp2);
			textView2.setText(hintVo.getTxt2());
			textView2.setTextColor(getResources().getColor(ResUtil.getResofR(this).getColor("black")));	
			textView2.setTextSize(18f);
			textView2.setGravity(Gravity.CENTER_VERTICAL);
			linearLayout.addView(textView2);
		}
		
		
		
	}

	/**
	 * Both the back area and the confirm button just finish; the ids are resolved by name on each
	 * click, and any other view is ignored.
	 */
	public void onClick(View v){
		if(v.getId()==ResUtil.getResofR(this).getId("pay_hint_back_ly")){
			finish();
		}else if(v.getId()==ResUtil.getResofR(this).getId("acceptance_hint_sure_btn")){
			finish();
		}
	}
}

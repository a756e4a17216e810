/*
 * Lists payment channels, each with a check icon, and lets the user select at most one of them.
 * currentItem holds the selected index, or -1 for none. It starts at 0, so the first channel is
 * shown checked until the user taps. imageViews keeps each inflated row's check icon so that
 * selecting another row can uncheck the old one directly. setData must be called before rows are
 * drawn, because it sizes that array from the list.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.model.PaywayModel;
import com.zalneno.smw.utils.ResUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class PaywayAdapter extends BaseAdapter {

    private static final String PATTERN = "推荐有%s的人使用";
    Context context;
    private List<PaywayModel> payways;
    private int currentItem;
    private ImageView[] imageViews;
    /**
     * Resource ids are resolved once in the constructor and reused for every row.
     */
    private final int id_pay_icon, id_pay_name, id_pay_description, id_pay_check;

    public PaywayAdapter(Context context) {
        this.context = context;
        id_pay_icon = ResUtil.getResofR(context).getId("pay_icon");
        id_pay_name = ResUtil.getResofR(context).getId("pay_name");
        id_pay_description = ResUtil.getResofR(context).getId("pay_description");
        id_pay_check = ResUtil.getResofR(context).getId("pay_check");
    }

    /**
     * Throws when nothing is selected (currentItem is -1), so callers should check isCanPay first.
     */
    public PaywayModel getCurrentItem() {
        return payways.get(currentItem);
    }

    public boolean isCanPay() {
        return currentItem >= 0;
    }

    @Override
    public int getCount() {
        return payways == null ? 0 : payways.size();
    }

    @Override
    public Object getItem(int position) {
        return payways.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Allocates a fresh icon array sized to the new list. currentItem is left as it was.
     */
    public void setData(List<PaywayModel> payways) {
        this.payways = payways;
        imageViews = new ImageView[getCount()];
    }

    /**
     * The click listener and the imageViews entry are created only when a row is first inflated. A
     * tap on the selected row clears the selection to -1. A tap on another row checks it, unchecks
     * the previously selected row's stored icon, and makes this row the selection.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, ResUtil.getResofR(context).getLayout("pay_style_adapter_view"), null);
            holder.pay_icon = (ImageView) convertView.findViewById(id_pay_icon);
            holder.pay_name = (TextView) convertView.findViewById(id_pay_name);
            holder.pay_description = (TextView) convertView.findViewById(id_pay_description);
            holder.pay_description.setOnClickListener(null);
            holder.pay_check = (ImageView) convertView.findViewById(id_pay_check);
            convertView.setClickable(true);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    if (currentItem == position) {
                        holder.pay_check.setImageResource(ResUtil.getResofR(context).getDrawable("agreed_unchecked"));
                        currentItem = -1;
                    } else {
                        holder.pay_check.setImageResource(ResUtil.getResofR(context).getDrawable("agreed_ckecked"));
                        if (currentItem != -1 && imageViews[currentItem] != null) {
                            imageViews[currentItem].setImageResource(ResUtil.getResofR(context).getDrawable("agreed_unchecked"));
                        }
                        currentItem = position;
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            imageViews[position] = holder.pay_check;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The check icon is redrawn from currentItem on every bind, so recycled rows show the
        // current selection state.
        if (currentItem == position) {
            holder.pay_check.setImageResource(ResUtil.getResofR(context).getDrawable("agreed_ckecked"));
        } else {
            holder.pay_check.setImageResource(ResUtil.getResofR(context).getDrawable("agreed_unchecked"));
        }
        PaywayModel paywayModel = payways.get(position);
        holder.pay_icon.setImageResource(paywayModel.getImageUrl());
        String pay_channel_name = getPayChannelName(paywayModel.getPay_channel());
        holder.pay_name.setText(pay_channel_name);
        // The description defaults to the display name. It is replaced with a client-support note
        // when the name contains either of two channel markers.
        String description = pay_channel_name;
        if (!(pay_channel_name == null || pay_channel_name.isEmpty())) {
            if (pay_channel_name.contains("微信")) {
                description = "支持微信客户端";
            } else if (pay_channel_name.contains("支付宝")) {
                description = "支持支付宝客户端或网页版";
            }
        }
        holder.pay_description.setText(description);
        return convertView;
    }

    /**
     * Maps the three known channel codes to display names and anything else to "未知"; a null code
     * throws from equals.
     */
    static String getPayChannelName(String pay_channel) {
        String result = "未知";
        if (pay_channel.equals("alipay")) {
            result = "支付宝支付";
        } else if (pay_channel.equals("wechatpay")) {
            result = "微信支付";
        } else if (pay_channel.equals("chinapay")) {
            result = "银联";
        }

        return result;
    }

    private final static class ViewHolder {
        ImageView pay_icon, pay_check;
        TextView pay_name, pay_description;
    }
}

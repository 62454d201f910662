/*
 * Shows Model.DataBean rows from the public mlist as jnzy_index_item cards with a picture, title,
 * description, tag and time; a tap opens CivilizationTalkDetailActivity with the bean as the data
 * extra. Each holder sizes its picture once from MyApplication.width, and refreshUi rebinds all
 * fields by position.
 */
package com.android.masterapp.jiangningwmsj880a0e.model;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.masterapp.jiangningwmsj880a0e.CivilizationTalkDetailActivity;
import com.android.masterapp.jiangningwmsj880a0e.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class JNZYIndexAdapter extends BaseViewHolderAdapter {

    /**
     * Set directly by callers; assigning it redraws nothing here, and null counts as no rows.
     */
    public List<Model.DataBean> mlist;

    public JNZYIndexAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new JNZYIndexViewHolder(context, View.inflate(context, R.layout.jnzy_index_item, null));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // No bean is passed, because refreshUi reads mlist at position itself.
        holder.refreshUi(position, null);
    }

    @Override
    public int getItemCount() {
        return mlist == null ? 0 : mlist.size();
    }

    class JNZYIndexViewHolder extends BaseViewHolder {
        View itemView;
        ImageView item_img;
        TextView item_title, item_desc, item_tag, item_time;

        public JNZYIndexViewHolder(Context context, View itemView) {
            super(context, itemView);
            this.itemView = itemView;
            item_img = (ImageView) getView(itemView, R.id.item_img);
            item_title = (TextView) getView(itemView, R.id.item_title);
            item_desc = (TextView) getView(itemView, R.id.item_desc);
            item_tag = (TextView) getView(itemView, R.id.item_tag);
            item_time = (TextView) getView(itemView, R.id.item_time);
            ViewGroup.LayoutParams params = item_img.getLayoutParams();
            //建议图片比例141*108
            params.width = MyApplication.width * 141 / 404;
            params.height = params.width * 108 / 141;
        }

        @Override
        public void refreshUi(int position, BaseBean baseBean) {
            final Model.DataBean bean = mlist.get(position);
            // The picture field is a path appended to a fixed host.
            Glide.with(context).load("https://media.cdn.example/" + bean.getPicture()).into(item_img);
            item_title.setText(bean.getTitle());
            item_desc.setText(bean.getDescription());
            List<Model.DataBean.ListActivityPartnersBean> partners = bean.getListActivityPartners();
            // With no partners the tag is hidden, so a reused view shows no other row's name.
            item_tag.setVisibility(partners != null && !partners.isEmpty() ? View.VISIBLE : View.GONE);
            if (partners != null && !partners.isEmpty()) {
                String partnersName = partners.get(0).getPartnersName();
                // Names longer than two characters are cut to their first two when
                // checkStringIsNull passes; others are shown as they are.
                if (JsonUtils.checkStringIsNull(partnersName) && partnersName.length() > 2) {
                    item_tag.setText(partnersName.substring(0, 2));
                } else {
                    item_tag.setText(partnersName);
                }
            }
            // The same createTime field as the board list, formatted here with month, day and
            // time.
            item_time.setText(Utils.changeTimestamp2Date("" + bean.getCreateTime(), "MM-dd HH:mm"));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, CivilizationTalkDetailActivity.class).putExtra("data", bean));
                }
            });
        }
    }
}

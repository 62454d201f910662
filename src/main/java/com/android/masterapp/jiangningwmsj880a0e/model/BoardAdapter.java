/*
 * Binds Model.DataBean rows into layout_list_item views. initData replaces the adapter's own copy
 * of the rows and redraws, and each Holder fills its text fields from its bean and wires two
 * clicks. Sign-up state lives in the static map SignUp.saveSignUp, keyed by bean id, so it is
 * shared by every row and by any code using that map. Each bind reads that map to set the button,
 * and a row tap opens CivilizationTalkDetailActivity with the bean as the data extra.
 */
package com.android.masterapp.jiangningwmsj880a0e.model;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.utils.Utils;
import com.android.masterapp.jiangningwmsj880a0e.CivilizationTalkDetailActivity;
import com.android.masterapp.jiangningwmsj880a0e.R;
import com.android.masterapp.jiangningwmsj880a0e.views.SignUp;

import java.util.ArrayList;
import java.util.List;

/**
 * description：活动列表的数据适配
 */
public class BoardAdapter extends RecyclerView.Adapter<BoardAdapter.Holder> {

    private Context context;
    /**
     * The adapter's own list; callers' lists are copied into it, so later changes to theirs show
     * only after the next initData.
     */
    private ArrayList<Model.DataBean> dataBeans;

    public BoardAdapter(Context context) {
        this.context = context;
        this.dataBeans = new ArrayList<>();
    }

    /**
     * Clear then copy: passing this adapter's own list would leave it empty, so callers pass a
     * separate list.
     */
    public void initData(List<Model.DataBean> dataBeans) {
        this.dataBeans.clear();
        this.dataBeans.addAll(dataBeans);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(View.inflate(context, R.layout.layout_list_item, null), context);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.initData(dataBeans.get(position));
    }

    @Override
    public int getItemCount() {
        return dataBeans.size();
    }

    /**
     * Keeps the default, so every row uses the one view type and holder.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    class Holder extends RecyclerView.ViewHolder {
        View view;
        ImageView leftImage;
        TextView time, title, needNumber, hasNumber;
        Button baoming;
        TextView typeInfo, tvTag;
        Context context;

        public Holder(@NonNull View itemView, Context context) {
            super(itemView);
            view = itemView;
            leftImage = view.findViewById(R.id.iv_t_index);
            time = view.findViewById(R.id.tv_t_time);
            title = view.findViewById(R.id.tv_t_title);
            needNumber = view.findViewById(R.id.tv_t_need_number);
            hasNumber = view.findViewById(R.id.tv_t_has_number);
            baoming = view.findViewById(R.id.btn_t_baoming);
            typeInfo = view.findViewById(R.id.tv_t_type_info);
            tvTag = view.findViewById(R.id.tv_t_tag);
            this.context = context;
        }

        public void initData(final Model.DataBean bean) {
            title.setText(bean.getTitle());
            typeInfo.setText(bean.getDescription());
            // createTime is turned into text and formatted as a yyyy-MM-dd date.
            time.setText(Utils.changeTimestamp2Date("" + bean.getCreateTime(), "yyyy-MM-dd"));
            needNumber.setText("需:" + bean.getNeedPeople() + "人");
            hasNumber.setText("已报:" + bean.getEnrollPeople() + "人");
            // The tag is the first two characters of the first partner's name; a bean with no
            // partners, or with a name shorter than two characters, throws here.
            tvTag.setText(bean.getListActivityPartners().get(0).getPartnersName().substring(0, 2));
            // Both branches set text and background, so a recycled holder never keeps the previous
            // row's state.
            if (SignUp.saveSignUp.get(bean.getId()) == null) {
                baoming.setText("报名");
                baoming.setBackgroundResource(R.drawable.bg_baoming);
            } else {
                baoming.setText("取消报名");
                baoming.setBackgroundResource(R.drawable.bg_has_baoming);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, CivilizationTalkDetailActivity.class).putExtra("data", bean));
                }
            });
            baoming.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button's text, set from the map on bind, decides the toggle: a first tap
                    // stores the bean under its id and shows 取消报名, and the next tap removes it and
                    // shows 报名.
                    if (baoming.getText().toString().equals("报名")) {
                        SignUp.saveSignUp.put(bean.getId(), bean);
                        baoming.setText("取消报名");
                        baoming.setBackgroundResource(R.drawable.bg_has_baoming);
                    } else {
                        SignUp.saveSignUp.remove(bean.getId());
                        baoming.setText("报名");
                        baoming.setBackgroundResource(R.drawable.bg_baoming);
                    }
                }
            });
        }
    }
}

/*
 * Holds one row of a RecyclerView list of money records and fills it from bill details or income
 * details. Both record types carry the same fields and are shown the same way: picture, name,
 * signed amount, time and type.
 */
package com.telmerex.winsharemusic.ui.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.network.cmd.CmdUserBillMoneyDetail;
import com.telmerex.winsharemusic.network.cmd.CmdUserIncomeMoneyDetail;
import com.telmerex.winsharemusic.util.ImageSize;

public class BillItemHolder extends RecyclerView.ViewHolder{

    @Bind(R.id.txtName)TextView txtName;
    @Bind(R.id.imgPicture) ImageView imgPicture;
    @Bind(R.id.txtTime) TextView txtTime;
    @Bind(R.id.txtMoney) TextView txtMoney;
    @Bind(R.id.txtType)TextView txtType;

    public BillItemHolder(View itemView) {
        super(itemView);
        // Binding the annotated fields here means each row's views are looked up once, when the
        // holder is created, and not on every bind.
        ButterKnife.bind(this,itemView);
    }

    public void  bindBillMoneyDetail(CmdUserBillMoneyDetail.Item billMoneyDetail){
        // The view is sized from the default icon before the remote image loads, and the same icon
        // stays as the placeholder until the picture arrives.
        ImageSize.setViewSizeFromDrawable(R.drawable.default_icon,imgPicture);
        Glide.with(imgPicture.getContext()).load(billMoneyDetail.worksImage).placeholder(R.drawable.default_icon).into(imgPicture);
        txtName.setText(billMoneyDetail.worksName);
        // Only non-negative amounts get a leading plus, because negatives already print their own
        // minus sign: 5 shows as +5, 0 as +0 and -3 as -3.
        txtMoney.setText((billMoneyDetail.incomeMoney >= 0?"+":"")+billMoneyDetail.incomeMoney);
        txtTime.setText(billMoneyDetail.incomeTime);
        txtType.setText(billMoneyDetail.incomeType);
    }

    public void  bindIncomeMoneyDetail(CmdUserIncomeMoneyDetail.DetailItem detailItem){
        ImageSize.setViewSizeFromDrawable(R.drawable.default_icon,imgPicture);
        Glide.with(imgPicture.getContext()).load(detailItem.worksImage).placeholder(R.drawable.default_icon).into(imgPicture);
        txtName.setText(detailItem.worksName);
        txtMoney.setText((detailItem.incomeMoney >= 0?"+":"")+detailItem.incomeMoney);
        txtTime.setText(detailItem.incomeTime);
        txtType.setText(detailItem.incomeType);
    }

}

package com.telmerex.winsharemusic.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telmerex.library.view.ClickEditText;
import com.telmerex.library.view.FlowLayout;
import com.telmerex.winsharemusic.R;

public class MaryaneActivity$$ViewBinder<T extends MaryaneActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.txtMaryaneTitle, "field 'txtMaryaneTitle'");
        target.txtMaryaneTitle = (TextView) finder.castView(view, R.id.txtMaryaneTitle, "field 'txtMaryaneTitle'");
        view = (View) finder.findRequiredView(source, R.id.flMoney, "field 'flMoney'");
        target.flMoney = (FlowLayout) finder.castView(view, R.id.flMoney, "field 'flMoney'");
        view = (View) finder.findRequiredView(source, R.id.edtMoney, "field 'edtMoney' and method 'onAfterTextChanged'");
        target.edtMoney = (ClickEditText) finder.castView(view, R.id.edtMoney, "field 'edtMoney'");
        ((TextView) view).addTextChangedListener(new MaryaneActivity$$ViewBinder$1(this, target));

        // The pay view is not stored as a field and only gets its click listener.
        view = (View) finder.findRequiredView(source, R.id.txtPay, "method 'onClick_pay'");
        view.setOnClickListener(new MaryaneActivity$$ViewBinder$2(this, target));
    }

    /**
     * Only the fields are nulled. The text watcher and click listener stay on the views.
     */
    @Override
    public void unbind(T target) {
        target.txtMaryaneTitle = null;
        target.flMoney = null;
        target.edtMoney = null;
    }
}

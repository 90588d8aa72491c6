package com.telmerex.winsharemusic.mvp.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telmerex.library.view.ClickEditText;
import com.telmerex.winsharemusic.R;

public class CashOutActivity$$ViewBinder<T extends CashOutActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      target.txtName = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.txtName, "field \'txtName\'"), R.id.txtName, "field \'txtName\'");
      target.txtBank = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.txtBank, "field \'txtBank\'"), R.id.txtBank, "field \'txtBank\'");
      target.txtBankAccount = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.txtBankAccount, "field \'txtBankAccount\'"), R.id.txtBankAccount, "field \'txtBankAccount\'");
      target.txtMsg = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.txtMsg, "field \'txtMsg\'"), R.id.txtMsg, "field \'txtMsg\'");
      target.edtMoney = (ClickEditText)finder.castView((View)finder.findRequiredView(source, R.id.edtMoney, "field \'edtMoney\'"), R.id.edtMoney, "field \'edtMoney\'");
      View view;
      view = (View)finder.findRequiredView(source, R.id.llBank, "method 'onClick_bank'");
      view.setOnClickListener(new CashOutActivity$$ViewBinder$1(this, target));
      view = (View)finder.findRequiredView(source, R.id.txtOK, "method 'onClick_OK'");
      view.setOnClickListener(new CashOutActivity$$ViewBinder$2(this, target));
  }

  /**
   * Only the view fields are cleared here. The click listeners stay attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
      target.txtName = null;
      target.txtBank = null;
      target.txtBankAccount = null;
      target.txtMsg = null;
      target.edtMoney = null;
  }
}

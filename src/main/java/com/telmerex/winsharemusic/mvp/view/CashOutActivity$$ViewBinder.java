/*
 * Binds CashOutActivity's views and click handlers. bind finds each required view in source by id,
 * casts it and stores it in the target's field, then attaches debouncing listeners to the bank row
 * and the confirm button, which forward to onClick_bank and onClick_OK. unbind clears only the
 * five view fields, and the listeners stay on their views.
 */
package com.telmerex.winsharemusic.mvp.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telmerex.library.view.ClickEditText;
import com.telmerex.winsharemusic.R;

public class CashOutActivity$$ViewBinder<T extends CashOutActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      // findRequiredView fails with an error naming the quoted field or method when the id is
      // missing, so every id listed here must exist in the activity's content view.
      target.txtName = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.txtName, "field \'txtName\'"), R.id.txtName, "field \'txtName\'");
      target.txtBank = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.txtBank, "field \'txtBank\'"), R.id.txtBank, "field \'txtBank\'");
      target.txtBankAccount = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.txtBankAccount, "field \'txtBankAccount\'"), R.id.txtBankAccount, "field \'txtBankAccount\'");
      target.txtMsg = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.txtMsg, "field \'txtMsg\'"), R.id.txtMsg, "field \'txtMsg\'");
      target.edtMoney = (ClickEditText)finder.castView((View)finder.findRequiredView(source, R.id.edtMoney, "field \'edtMoney\'"), R.id.edtMoney, "field \'edtMoney\'");
      View view;
      view = (View)finder.findRequiredView(source, R.id.llBank, "method 'onClick_bank'");
      // DebouncingOnClickListener drops clicks that arrive while the previous one is still
      // pending, so a fast double tap runs the handler once.
      view.setOnClickListener(new BankClick(this, target));
      view = (View)finder.findRequiredView(source, R.id.txtOK, "method 'onClick_OK'");
      view.setOnClickListener(new OkClick(this, target));
  }

  @Override public void unbind(T target) {
      target.txtName = null;
      target.txtBank = null;
      target.txtBankAccount = null;
      target.txtMsg = null;
      target.edtMoney = null;
  }

  /**
   * Holds the activity directly, so doClick can call its handler straight away.
   */
  static class BankClick extends DebouncingOnClickListener {
    final CashOutActivity$$ViewBinder binder;

    private final CashOutActivity target;

    BankClick(CashOutActivity$$ViewBinder binder, CashOutActivity target) {
        this.binder = binder;
        this.target = target;
    }

    @Override public void doClick(View view) {
        target.onClick_bank();
    }
  }

  static class OkClick extends DebouncingOnClickListener {
    final CashOutActivity$$ViewBinder binder;

    private final CashOutActivity target;

    OkClick(CashOutActivity$$ViewBinder binder, CashOutActivity target) {
        this.binder = binder;
        this.target = target;
    }

    @Override public void doClick(View view) {
        target.onClick_OK();
    }
  }
}

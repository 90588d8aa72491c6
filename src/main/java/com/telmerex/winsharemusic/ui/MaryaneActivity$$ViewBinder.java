/*
 * Binds MaryaneActivity's views and callbacks for ButterKnife. bind looks up each view by id in
 * source and fails if one is missing, then casts and stores it in the activity's fields. It also
 * attaches a text watcher to the amount field that forwards to onAfterTextChanged, and a debounced
 * click listener on the pay button that calls onClick_pay. unbind only nulls the three view
 * fields.
 */
package com.telmerex.winsharemusic.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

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
        // The single lookup serves both the field and the text watcher, which is why the
        // description names both the field and the method.
        view = (View) finder.findRequiredView(source, R.id.edtMoney, "field 'edtMoney' and method 'onAfterTextChanged'");
        target.edtMoney = (ClickEditText) finder.castView(view, R.id.edtMoney, "field 'edtMoney'");
        ((TextView) view).addTextChangedListener(new MoneyTextWatcher(this, target));

        // The pay button is never stored in a field; only its click handler is bound.
        view = (View) finder.findRequiredView(source, R.id.txtPay, "method 'onClick_pay'");
        view.setOnClickListener(new PayClick(this, target));
    }

    @Override
    public void unbind(T target) {
        target.txtMaryaneTitle = null;
        target.flMoney = null;
        target.edtMoney = null;
    }

    /**
     * Only afterTextChanged does any work, so the activity re-reads the whole text once after
     * every edit.
     */
    static class MoneyTextWatcher implements TextWatcher {

        final MaryaneActivity$$ViewBinder binder;
        private final MaryaneActivity activity;

        MoneyTextWatcher(MaryaneActivity$$ViewBinder binder, MaryaneActivity activity) {
            this.binder = binder;
            this.activity = activity;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            this.activity.onAfterTextChanged();
        }
    }

    /**
     * DebouncingOnClickListener ignores rapid repeated clicks and calls doClick for the one it
     * accepts, so a double tap starts one payment.
     */
    static class PayClick extends DebouncingOnClickListener {

        final MaryaneActivity$$ViewBinder binder;
        private final MaryaneActivity activity;

        PayClick(MaryaneActivity$$ViewBinder binder, MaryaneActivity activity) {
            this.binder = binder;
            this.activity = activity;
        }

        @Override
        public void doClick(View view) {
            this.activity.onClick_pay();
        }
    }
}

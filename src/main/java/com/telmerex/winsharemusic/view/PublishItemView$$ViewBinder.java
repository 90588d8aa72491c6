/*
 * Looks up each bound child of a PublishItemView by resource id and stores it in the matching
 * field. It also hooks the money field so that every finished edit calls the view's onTextChanged.
 * bind must run before any of those fields are read. unbind nulls all four fields so the holder no
 * longer references the views.
 */
package com.telmerex.winsharemusic.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telmerex.winsharemusic.R;

public class PublishItemView$$ViewBinder<T extends com.telmerex.winsharemusic.view.PublishItemView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.llEditText, "field 'llEditText'");
        target.llEditText = finder.castView(view, R.id.llEditText, "field 'llEditText'");
        // A required lookup, so a layout without this id fails at bind time instead of leaving
        // edtMoney null; the description string names the field and method for the error message.
        view = finder.findRequiredView(source, R.id.edtMoney, "field 'edtMoney' and method 'onTextChanged'");
        target.edtMoney = finder.castView(view, R.id.edtMoney, "field 'edtMoney'");
        ((TextView) view).addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            // Only this callback forwards, so the view reacts once per edit with the final text;
            // the other two callbacks are left empty.
            @Override
            public void afterTextChanged(Editable s) {
                target.onTextChanged();
            }
        });
        view = finder.findRequiredView(source, R.id.radioGroup, "field 'radioGroup'");
        target.radioGroup = finder.castView(view, R.id.radioGroup, "field 'radioGroup'");
        view = finder.findRequiredView(source, R.id.txtTitle, "field 'txtTitle'");
        target.txtTitle = finder.castView(view, R.id.txtTitle, "field 'txtTitle'");
    }

    @Override
    public void unbind(T target) {
        target.llEditText = null;
        target.edtMoney = null;
        target.radioGroup = null;
        target.txtTitle = null;
    }
}

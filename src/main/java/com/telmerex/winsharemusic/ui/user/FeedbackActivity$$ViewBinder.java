/*
 * bind stores the two looked-up views in the activity's fields and unbind sets them back to null,
 * so the activity must not use them after unbinding. A view of the wrong type fails in castView
 * with an error naming the field.
 */
package com.telmerex.winsharemusic.ui.user;

import android.view.View;

import butterknife.ButterKnife;

import com.telmerex.winsharemusic.R;

/** Binds FeedbackActivity's feedback text and contact fields; both ids are required in activity_feedback. */
public class FeedbackActivity$$ViewBinder<T extends FeedbackActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edtFeedback, "field 'edtFeedback'");
    target.edtFeedback = finder.castView(view, R.id.edtFeedback, "field 'edtFeedback'");
    view = finder.findRequiredView(source, R.id.edtContact, "field 'edtContact'");
    target.edtContact = finder.castView(view, R.id.edtContact, "field 'edtContact'");
  }

  @Override public void unbind(T target) {
    target.edtFeedback = null;
    target.edtContact = null;
  }
}

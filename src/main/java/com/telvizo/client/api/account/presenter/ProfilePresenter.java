/*
 * Shared validation helpers for presenters whose view is a ProfileView and whose model is
 * RegisterModel. Each getter reads one field from the view and throws ValidateException with a
 * resource message when it is empty; otherwise it returns the value unchanged. Organization,
 * department and title pick that message from the user's identity. Subclasses call the helpers in
 * the order in which they want errors reported.
 */
package com.telvizo.client.api.account.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.telvizo.client.api.account.model.RegisterModel;
import com.telvizo.client.api.account.view.ProfileView;
import com.telvizo.client.exception.ValidateException;
import com.telvizo.client.mvp.BasePresenter;
import com.telvizo.client.mvp.BaseResponse;
import com.telvizo.client.sdk.R;
import com.telvizo.client.util.Constants;

/**
 * K is the response type that the subclass's onRequest returns and its onSuccess receives.
 */
public abstract class ProfilePresenter<V extends ProfileView, K extends BaseResponse> extends
    BasePresenter<V, RegisterModel, K> {

  protected ProfilePresenter(V view) {
    super(view);
  }

  /**
   * Only emptiness is checked, so a name made of spaces passes.
   */
  protected String getName(Context context) throws ValidateException {
    String name = getView().getName();
    if (TextUtils.isEmpty(name)) {
      throw new ValidateException(context, R.string.validate_required_name);
    }
    return name;
  }

  // identity 2: doctor, 8: student, others use the generic message
  protected String getOrganizationName(Context context, int identity) throws ValidateException {
    // A non-empty value is returned whatever the identity; identity only decides which message an
    // empty value produces.
    String organization = getView().getOrganizationName();
    if (TextUtils.isEmpty(organization)) {
      if (identity == Constants.IDENTITY_DOCTOR) {
        throw new ValidateException(context,R.string.validate_required_organization_doctor);
      } else if (identity == Constants.IDENTITY_STUDENT) {
        throw new ValidateException(context,R.string.validate_required_organization_student);
      } else if (identity != Constants.IDENTITY_DOCTOR && identity != Constants.IDENTITY_STUDENT) {
        throw new ValidateException(context,R.string.validate_required_organization_other);
      }
    }
    return organization;
  }

  protected String getDepartmentName1(Context context, int identity) throws ValidateException {
    // Reads getDepartment from the view, not getDepartmentName1, and chooses its message by
    // identity in the same way as getOrganizationName.
    String department_name = getView().getDepartment();
    if (TextUtils.isEmpty(department_name)) {
      if (identity == Constants.IDENTITY_DOCTOR) {
        throw new ValidateException(context,R.string.validate_required_department_doctor);
      } else if (identity == Constants.IDENTITY_STUDENT) {
        throw new ValidateException(context,R.string.validate_required_department_student);
      } else if (identity != Constants.IDENTITY_DOCTOR && identity != Constants.IDENTITY_STUDENT) {
        throw new ValidateException(context,R.string.validate_required_department_other);
      }
    }
    return department_name;
  }

  protected String getTitle2(Context context, int identity) throws ValidateException {
    // Doctors, and identities that are neither doctor nor student, get the doctor message;
    // students get their own.
    String title = getView().getTitleName();
    if (TextUtils.isEmpty(title)) {
      if (identity == Constants.IDENTITY_DOCTOR) {
        throw new ValidateException(context,R.string.validate_required_title_doctor);
      } else if (identity == Constants.IDENTITY_STUDENT) {
        throw new ValidateException(context,R.string.validate_required_title_student);
      } else if (identity != Constants.IDENTITY_DOCTOR && identity != Constants.IDENTITY_STUDENT) {
        throw new ValidateException(context,R.string.validate_required_title_doctor);
      }

    }
    return title;
  }

  protected String getDate(Context context) throws ValidateException {
    // The date is returned as entered, with no format check.
    String date = getView().getDate();
    if (TextUtils.isEmpty(date)) {
      throw new ValidateException(context,R.string.validate_required_date);
    }
    return date;
  }

  /**
   * Acts only as a guard: it throws when the view reports that acceptance is not given and returns
   * nothing otherwise.
   */
  protected void isAccepted(Context context) throws ValidateException {
    boolean isAccepted = getView().isAccepted();
    if (!isAccepted) {
      throw new ValidateException(context,R.string.validate_required_accepted);
    }
  }
}

package com.alromex.myrics.views.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.alromex.myrics.R;

import java.util.ArrayList;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SignUpFragment_ extends SignUpFragment
    implements HasViews, OnViewChangedListener {

  private View contentView_;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View findViewById(int id) {
    return (contentView_ == null)?null:contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_sign_up, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    contentView_ = null;
    super.onDestroyView();
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    agreeCheckBoxes= new ArrayList<CheckBox>();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    agreeCheckBoxes.clear();
    nameEditText = ((EditText) hasViews.findViewById(R.id.name_edit_text));
    passwordEditText = ((EditText) hasViews.findViewById(R.id.password_edit_text));
    emailEditText = ((EditText) hasViews.findViewById(R.id.email_edit_text));
    checkPasswordEditText = ((EditText) hasViews.findViewById(R.id.check_password_edit_text));
    birthDateEditText = ((EditText) hasViews.findViewById(R.id.birth_date_edit_text));
    {
      CheckBox cb = ((CheckBox) hasViews.findViewById(R.id.agree_1_check_box));
      if (cb != null) {
        agreeCheckBoxes.add(cb);
      }
      cb = ((CheckBox) hasViews.findViewById(R.id.agree_2_check_box));
      if (cb != null) {
        agreeCheckBoxes.add(cb);
      }
    }
    {
      View view = hasViews.findViewById(R.id.birth_date_button);
      if (view != null) {
        view.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View view) {
            SignUpFragment_.this.openDateDialog();
          }
        });
      }
    }
    {
      View view = hasViews.findViewById(R.id.sign_up_button);
      if (view != null) {
        view.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View view) {
            SignUpFragment_.this.signUp();
          }
        });
      }
    }
    {
      View view = hasViews.findViewById(R.id.validate_email_button);
      if (view != null) {
        view.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View view) {
            SignUpFragment_.this.validateEmail();
          }
        });
      }
    }
    {
      View view = hasViews.findViewById(R.id.validate_name_button);
      if (view != null) {
        view.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View view) {
            SignUpFragment_.this.validateName();
          }
        });
      }
    }
    {
      CompoundButton view = ((CompoundButton) hasViews.findViewById(R.id.gender_man_radio_button));
      if (view != null) {
        view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

          @Override
          public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            SignUpFragment_.this.checkedChangeGender(compoundButton);
          }
        });
      }
    }
    {
      CompoundButton view = ((CompoundButton) hasViews.findViewById(R.id.gender_woman_radio_button));
      if (view != null) {
        view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

          @Override
          public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            SignUpFragment_.this.checkedChangeGender(compoundButton);
          }
        });
      }
    }
    afterViews();
  }

  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, SignUpFragment> {

    @Override
    public SignUpFragment build() {
      SignUpFragment_ fragment_ = new SignUpFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}

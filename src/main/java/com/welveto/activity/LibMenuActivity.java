/*
 * Shows a menu screen whose layout comes from the subclass. Its buttons close the screen, email
 * the contact address, open the rate dialog, share the store link or open the policy page. The
 * layout must contain backBtn, menu_contact, menu_rate, menu_share and menu_policy, or initView
 * fails when it sets the listeners.
 */
package com.welveto.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.app.ShareCompat;

import com.welveto.dialog.RateDialog;

import free.vpn.turbo.telegram.R;

public abstract class LibMenuActivity extends LibBaseActivity {

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(getLayoutId());
    initView();
  }

  private void initView() {
    findViewById(R.id.backBtn).setOnClickListener(v -> finish());
    findViewById(R.id.menu_contact).setOnClickListener(v -> sendEmail(getEmail()));
    findViewById(R.id.menu_rate).setOnClickListener(v -> rate());
    findViewById(R.id.menu_share).setOnClickListener(v -> share());
    findViewById(R.id.menu_policy).setOnClickListener(v -> startPolicyView());
  }

  private void startPolicyView() {
    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getPolicyLink()));
    startActivity(browserIntent);
  }

  private void sendEmail(String emailID) {
    // The mailto SENDTO intent limits the chooser to email apps.
    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", emailID, null));
    intent.putExtra(Intent.EXTRA_SUBJECT, getAppName());
    startActivity(Intent.createChooser(intent, "Send email..."));
  }

  private void share() {
    ShareCompat.IntentBuilder.from(this)
        .setType("text/plain")
        .setChooserTitle("Share URL")
        .setText(
            "https://play.google.com/store/apps/details?id=" + getPackageName())
        .startChooser();
  }

  private void rate() {
    RateDialog.showWithoutCount(this);
  }

  @Override
  public void onStop() {
    // Sets the exit animation as the screen stops.
    overridePendingTransition(R.anim.left_out, R.anim.stay);
    super.onStop();
  }

  public abstract String getEmail();

  public abstract String getPolicyLink();

  public abstract int getLayoutId();
}

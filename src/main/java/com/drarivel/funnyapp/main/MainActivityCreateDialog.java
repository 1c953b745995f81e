/*
 * Offers a choice between uploading video and uploading audio, plus two cancel buttons that close
 * the screen. An upload button starts ChooseAvActivity for a result, passing the matching av_type
 * and a separate request code for each type. When the picker returns RESULT_OK with data,
 * onActivityResult copies the selected path, the file name and the endpoint, key, token, bucket
 * and object-directory extras into a new PublishAvActivity intent carrying that type. For either
 * of these two request codes the activity then finishes.
 */
package com.drarivel.funnyapp.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;

import com.drarivel.funnyapp.R;
import com.drarivel.funnyapp.core.BaseActivity;
import com.drarivel.funnyapp.core.chooseav.ChooseAvActivity;
import com.drarivel.funnyapp.publish.PublishAvActivity;

public class MainActivityCreateDialog extends BaseActivity implements View.OnClickListener {
  /**
   * These request codes tell the two pickers' results apart. Request codes are scoped to the
   * activity that started the request, so sharing 1001 with MainActivity's storage code causes no
   * clash.
   */
  private static final int REQUEST_SELECT_VIDEO = 1001;
  private static final int REQUEST_SELECT_AUDIO = 1002;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    // Window features must be requested before content is added, so this call comes ahead of
    // setContentView and even super.onCreate.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main_activity_create_dialog);

    findViewById(R.id.cancel_button_1).setOnClickListener(this);
    findViewById(R.id.cancel_button_2).setOnClickListener(this);
    findViewById(R.id.upload_video_button).setOnClickListener(this);
    findViewById(R.id.upload_audio_button).setOnClickListener(this);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Both branches finish this activity even when the picker was cancelled or returned no data,
    // so backing out of the picker also closes this screen. Any other request code leaves it open.
    if (requestCode == REQUEST_SELECT_VIDEO) {
      if (resultCode == RESULT_OK && data != null) {
        // The picker's extras are forwarded under the same keys. A missing extra reads as null
        // from getStringExtra and is passed on as null.
        String path = data.getStringExtra("selected_path");
        String name = data.getStringExtra("selected_file_name");
        String endpoint = data.getStringExtra("endpoint");
        String accessKeyId = data.getStringExtra("AccessKeyId");
        String accessKeySecret = data.getStringExtra("AccessKeySecret");
        String securityToken = data.getStringExtra("SecurityToken");
        String bucket = data.getStringExtra("Bucket");
        String objectDir = data.getStringExtra("ObjectDir");

        Intent publishIntent = new Intent(this, PublishAvActivity.class);
        // The same type that was sent to the picker for this request.
        publishIntent.putExtra("av_type", ChooseAvActivity.VIDEO_TYPE);
        publishIntent.putExtra("selected_path", path);
        publishIntent.putExtra("selected_file_name", name);
        publishIntent.putExtra("endpoint", endpoint);
        publishIntent.putExtra("AccessKeyId", accessKeyId);
        publishIntent.putExtra("AccessKeySecret", accessKeySecret);
        publishIntent.putExtra("SecurityToken", securityToken);
        publishIntent.putExtra("Bucket", bucket);
        publishIntent.putExtra("ObjectDir", objectDir);
        startActivity(publishIntent);
      }
      finish();
    } else if (requestCode == REQUEST_SELECT_AUDIO) {
      if (resultCode == RESULT_OK && data != null) {
        String path = data.getStringExtra("selected_path");
        String name = data.getStringExtra("selected_file_name");
        String endpoint = data.getStringExtra("endpoint");
        String accessKeyId = data.getStringExtra("AccessKeyId");
        String accessKeySecret = data.getStringExtra("AccessKeySecret");
        String securityToken = data.getStringExtra("SecurityToken");
        String bucket = data.getStringExtra("Bucket");
        String objectDir = data.getStringExtra("ObjectDir");

        Intent publishIntent = new Intent(this, PublishAvActivity.class);
        // Everything else matches the video branch.
        publishIntent.putExtra("av_type", ChooseAvActivity.AUDIO_TYPE);
        publishIntent.putExtra("selected_path", path);
        publishIntent.putExtra("selected_file_name", name);
        publishIntent.putExtra("endpoint", endpoint);
        publishIntent.putExtra("AccessKeyId", accessKeyId);
        publishIntent.putExtra("AccessKeySecret", accessKeySecret);
        publishIntent.putExtra("SecurityToken", securityToken);
        publishIntent.putExtra("Bucket", bucket);
        publishIntent.putExtra("ObjectDir", objectDir);
        startActivity(publishIntent);
      }
      finish();
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.cancel_button_1:
        finish();
        break;
      case R.id.cancel_button_2:
        finish();
        break;
      // onActivityResult chooses the type for the publish intent from the request code, not from
      // this av_type extra.
      case R.id.upload_video_button: {
        Intent intent = new Intent(this, ChooseAvActivity.class);
        intent.putExtra("av_type", ChooseAvActivity.VIDEO_TYPE);
        startActivityForResult(intent, REQUEST_SELECT_VIDEO);
        break;
      }
      case R.id.upload_audio_button: {
        Intent intent = new Intent(this, ChooseAvActivity.class);
        intent.putExtra("av_type", ChooseAvActivity.AUDIO_TYPE);
        startActivityForResult(intent, REQUEST_SELECT_AUDIO);
        break;
      }
    }
  }

  @Override
  protected boolean isLightStatusBar() {
    return false;
  }
}

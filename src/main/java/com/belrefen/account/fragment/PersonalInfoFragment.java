/*
 * Shows and edits the user's profile: the avatar, the nickname, the city and a link to reset the
 * password. Avatar changes run from an action sheet, through a runtime permission request, to the
 * camera (request 1) or the gallery (request 0). onActivityResult passes the image path to the
 * system crop activity (request 2), decodes the crop into avatarBitmap and uploads it; onTaskBack
 * then applies the result to User.me(), UserPreferences, the header image and the chat avatar.
 * When AccountActivity.sHasLaunched is set, the screen acts as a first-run step: a save button and
 * a skip text appear, and save also sends the name and city tasks. Name and city are edited in
 * other AccountActivity screens and reread in onResume.
 */
package com.belrefen.account.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.belrefen.account.model.User;
import com.belrefen.common.arouter.ARouterHelper;
import com.belrefen.account.task.UpdateCityTask;
import com.belrefen.account.task.UpdateNameTask;
import com.belrefen.account.task.UploadAvatarTask;
import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.ui.ConfirmDialog;
import com.belrefen.common.util.FileUtils;
import com.belrefen.db.UserPreferences;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.media.ImagePathHelper;
import com.belrefen.util.ui.view.RoundImageView;
import com.ixberix.tiku.zqcy.AccountActivity;
import com.ixberix.tiku.zqcy.MainActivity;
import com.ixberix.tiku.zqcy.R;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.xiaoneng.chat.ChatLauncher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.UUID;

/**
 * 个人中心
 */
public class PersonalInfoFragment extends BaseFragment2 implements
        TaskCallback
{
    /**
     * Uptime of the last successful upload. It is used as the Glide signature so a new avatar
     * under an unchanged URL is not served from cache, and it is static so all instances share it.
     */
    public static long lastAvatarTime = 0;

    private LinearLayout hideLayout;
    private Button saveButton;
    private TextView nameView, cityView;
    private RoundImageView headView;

    @Override
    protected int getBody() {
        return R.layout.ac_fragment_personal;
    }

    @Override
    public void onInit() {
        addBackImage();
        setTitle(getString(R.string.ac_personal));

        hideLayout = (LinearLayout) root.findViewById(R.id.llToHide);
        saveButton = (Button) root.findViewById(R.id.bt_save);
        nameView = (TextView) root.findViewById(R.id.name);
        cityView = (TextView) root.findViewById(R.id.tv_city);
        headView = (RoundImageView) root.findViewById(R.id.head);
        // In the first-run flow, the row container is hidden and the save and skip actions are
        // wired to onClick.
        if (AccountActivity.sHasLaunched) {
            hideLayout.setVisibility(View.GONE);
            saveButton.setVisibility(View.VISIBLE);
            saveButton.setOnClickListener(this);
            addRightText(R.string.jump).setOnClickListener(this);
        }

        int[] ids;
        ids = clickIds;
        // Each of the header, name, city and password rows is routed to onClick.
        for (int id : ids) {
            root.findViewById(id).setOnClickListener(this);
        }
        // Created once per onInit from the host activity, then used by the action sheet for both
        // the camera and gallery permission requests.
        permissions = new RxPermissions(mActivity);
    }

    private int[] clickIds = new int[]{
            R.id.ll_head, R.id.ll_name, R.id.ll_city, R.id.ll_pass
    };

    @Override
    public void onResume() {
        super.onResume();

        // Reread on every resume so values changed in the name and city screens show up on return.
        cityView.setText(User.me().getCity());
        nameView.setText(User.me().getNickname());
        User.me().getPhone();
        long now = System.currentTimeMillis();
        // Each resume stamps the avatar modify time with the current time before the image is
        // reloaded.
        User.me().setAvatarModifyTime(now);
        Glide.with(this)
                .load(User.me().getAvatar()).placeholder(com.belrefen.account.R.drawable.ac_default_avatar)
                .error(com.belrefen.account.R.drawable.ac_default_avatar).into(headView);
    }

    private ConfirmDialog actionSheet;
    private boolean inAvatarPick;

    @Override
    public boolean canBack() {
        // While the action sheet is open, back only dismisses it and the fragment stays; onDismiss
        // clears the flag.
        if (inAvatarPick){
            actionSheet.dismiss();
            return false;
        }
        return super.canBack();
    }

    private RxPermissions permissions;
    @SuppressLint("CheckResult")
    private void showAvatarDialog() {
        // The order of the menu entries decides the switch below: index 0 takes a picture and
        // index 1 picks one from the gallery.
        final String[] menu = new String[] {
                getString(R.string.ac_take_picture),
                getString(R.string.ac_select_picture)};

        actionSheet = (new ConfirmDialog.Builder(mActivity,
                getChildFragmentManager())).setCancelable(true)
                .setCancelText(com.belrefen.account.R.string.gen_cancel).setItems(menu).setListener(new ConfirmDialog.ActionListener() {

                    @Override
                    public void onItemClick(ConfirmDialog dialog, int which) {
                        switch (which) {
                            case 0:
                                // The camera path also asks for storage access because the photo
                                // is written to a file. The callback gets true only if every
                                // requested permission is granted; otherwise the app's system
                                // settings page opens.
                                permissions.request(Manifest.permission.CAMERA,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE)
                                        .subscribe(granted -> {
                                            if (granted) {
                                                openCamera();
                                            } else {
                                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                intent.setData(Uri.fromParts("package", mActivity.getPackageName(), null));
                                                startActivity(intent);
                                            }
                                        });
                                break;
                            case 1:
                                permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE)
                                        .subscribe(granted -> {
                                            if (granted) {
                                                Intent intent = new Intent(Intent.ACTION_PICK);
                                                intent.setType("image/*");
                                                // The picked image comes back to onActivityResult as
                                                // request code 0.
                                                startActivityForResult(intent, 0);
                                            } else {
                                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                intent.setData(Uri.fromParts("package", mActivity.getPackageName(), null));
                                                startActivity(intent);
                                            }
                                        });
                                break;
                            default:
                                break;
                        }

                    }

                    @Override
                    public void onDismiss(ConfirmDialog dialog, boolean isCancel) {
                        inAvatarPick = false;
                    }

                }).show();
    }

    private File cameraFile;

    private void openCamera() {
        Intent intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // The photo is written to the file from getCameraUri rather than returned in the intent;
        // the result arrives as request code 1.
        intent.putExtra(
                MediaStore.EXTRA_OUTPUT, getCameraUri());
        intent.putExtra(
                MediaStore.EXTRA_VIDEO_QUALITY, 0);
        startActivityForResult(intent, 1);
    }

    /**
     * Does nothing unless a decoded crop result is waiting to be sent. So the save button uploads
     * no avatar when none was picked or it was already sent. Task id 5 is the one handled in
     * onTaskBack.
     */
    private void uploadAvatar() {
        if (avatarBitmap != null) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            avatarBitmap.compress(CompressFormat.JPEG, 100, os);
            uploadTask = new UploadAvatarTask(this, (short) 5,
                    os.toByteArray());
            avatarBitmap = null;
            uploadTask.start();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String path = "";
        // -1 is Activity.RESULT_OK, so cancelled or failed picks, photos and crops are ignored.
        if (resultCode == -1) {
            switch (requestCode) {
                case 0:
                    // A gallery URI is resolved to a file path by ImagePathHelper; a null URI ends
                    // the handling.
                    Uri u = data.getData();
                    if (u != null)
                        path = ImagePathHelper.getInstance().getPath(getActivity(), u);
                    else
                        return;
                    break;
                case 1:
                    // The camera result carries no data, so the path comes from cameraFile, which
                    // getCameraUri set; if it is null, handling ends.
                    if (cameraFile != null)
                        path = cameraFile.getAbsolutePath();
                    else
                        return;
                    break;
                case 2:
                    if (cropFile != null) {
                        // If the crop file cannot be decoded, decodeFile yields null and
                        // uploadAvatar sends nothing.
                        avatarBitmap = BitmapFactory.decodeFile(cropFile.getAbsolutePath());
                        uploadAvatar();
                    }
                    return;
                default:
                    return;
            }
            // Both the gallery and camera paths end in the crop step, whose result returns here as
            // request code 2.
            cropImage(path);
        }

    }

    private Bitmap avatarBitmap;
    private UploadAvatarTask uploadTask;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.belrefen.account.R.id.gen_btn_topleft:
                // Closes the screen without sending any edits.
                finish();
                break;

            case com.belrefen.pay.R.id.gen_btn_topright:
                // The skip action leaves the first-run flow on tab 0 without sending the shown
                // values.
                MainActivity.setPendingTab(0);
                AccountActivity.sHasLaunched = false;
                finish();
                break;

            case R.id.bt_save:
                // Any avatar still waiting is sent first, then name and city, each only when its
                // text is non-empty.
                uploadAvatar();
                String name = nameView.getText().toString();
                if (!TextUtils.isEmpty(name)) {
                    nameTask = new UpdateNameTask(name,
                            this, (short) 6);
                    nameTask.start();
                }

                String city = cityView.getText().toString();
                if (!TextUtils.isEmpty(city)) {
                    cityTask = new UpdateCityTask(city,
                            this, (short) 7);
                    cityTask.start();
                }
                // The first-run flag and main tab are set whether or not any task was started; the
                // replies to task ids 6 and 7 fall into the default branch of onTaskBack.
                AccountActivity.sHasLaunched = false;
                MainActivity.setPendingTab(0);
                finish();
                break;

            case R.id.ll_head:
                inAvatarPick = true;
                showAvatarDialog();
                break;
            case R.id.ll_name:
                // Name and city are edited in separate AccountActivity screens; onResume shows the
                // new values on return.
                AccountActivity.start(mActivity,
                        (short) 12);
                break;
            case R.id.ll_city:
                AccountActivity.start(mActivity,
                        (short) 13);
                break;
            case R.id.ll_pass:
                ARouterHelper.navigate("/forget_password/activity");
                break;

            default:
                break;
        }
    }

    @Override
    public void onTaskBack(short taskId) {
        switch (taskId) {
            case 5:
            /* 上传头像的回调 */
                if (uploadTask.getCode() == 100) {
                    toast(R.string.ac_upload_head_success);
                    lastAvatarTime = SystemClock.uptimeMillis();
                    long now = System.currentTimeMillis();
                    // The new image URL from the upload becomes the user's image before the modify
                    // time is stamped.
                    User.me().setImg(uploadTask.imageUrl);

                    User.me().setAvatarModifyTime(now);
                    // If the fragment is detached, the in-memory user is updated but nothing is
                    // persisted or redrawn.
                    if (mActivity == null) {
                        return;
                    }
                    UserPreferences.saveAvatarModifyTime(mActivity,
                            now);
                    UserPreferences.save(mActivity,
                            User.me());

                    Glide.with(mActivity)
                            .load(User.me().getAvatar())
                            .placeholder(com.belrefen.account.R.drawable.ac_default_avatar)
                            .error(com.belrefen.account.R.drawable.ac_default_avatar)
                            .signature(new StringSignature("" + lastAvatarTime))
                            .into(headView);
                    ChatLauncher.setUserAvatar(User.me().getAvatar());
                } else {
                    toast(uploadTask.getMessage());
                }
                // Cleared in both branches so a later save starts a fresh task.
                uploadTask = null;
                break;
            default:
                break;
        }
    }

    private Uri getCameraUri() {
        // The dot-prefixed random name is created once per instance and reused, so each new photo
        // overwrites the same file in the avatar directory.
        if (TextUtils.isEmpty(imageName)) {
            imageName = "." + UUID.randomUUID().toString();
        }
        cameraFile = new File(FileUtils.getDirectory(mActivity, "avatar"),
                imageName);
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(mActivity, "com.ixberix.tiku.zqcy.fileProvider", cameraFile);//通过FileProvider创建一个content类型的Uri
        } else {
            imageUri = Uri.fromFile(cameraFile);
        }
        return imageUri;
    }

    private File cropFile;
    private UpdateNameTask nameTask;
    private UpdateCityTask cityTask;

    public void cropImage(String path) {
        File file = new File(path);
        // Missing parent directories of the source path are created before the crop starts.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // The crop always writes to the same fixed file in the avatar directory, replacing the
        // previous result.
        cropFile =  new File(FileUtils.getDirectory(mActivity, "avatar"), "dd");
        Intent intent = new Intent("com.android.camera.action.CROP");
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The grant flags let the crop app read and write the content URI that FileProvider
            // creates.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            uri = FileProvider.getUriForFile(mActivity, "com.ixberix.tiku.zqcy.fileProvider", file);//通过FileProvider创建一个content类型的Uri
        } else {
            uri = Uri.fromFile(file);
        }
        Uri outX = Uri.fromFile(cropFile);

        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX , aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX , outputY 是裁剪图片宽高
        intent.putExtra("outputX", 180);
        intent.putExtra("outputY", 180);
        intent.putExtra("scale", true);
        intent.putExtra("output", outX);

        intent.putExtra("outputFormat", CompressFormat.JPEG.toString());// jpg
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, 2);
    }

    private String imageName;
}

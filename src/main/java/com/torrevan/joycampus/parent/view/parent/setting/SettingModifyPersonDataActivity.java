/*
 * Lets the user edit their personal data and the child's portrait. On create it reads roleId,
 * roleNum and a JSON parentInfo from SPUtil and fills the form from parentInfo or
 * GlobalParam.babyInfo, depending on roleNum. Tapping the portrait opens an overlay picker, and
 * the camera or gallery result goes to a system crop activity that writes a 96-pixel PNG into a
 * cache file. That file is previewed, uploaded to the LeanCloud Baby object on a pool thread, and
 * its URL is posted as UpdateProtraitEvent. Saving validates the email and posts
 * ModifyPersonDataEvent, whose background handler calls UserEngine, updates stored data and closes
 * the screen.
 */
package com.torrevan.joycampus.parent.view.parent.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.net.NetUtil;
import com.torrevan.joycampus.common.util.BeanFactory;
import com.torrevan.joycampus.common.util.KeyBoardUtil;
import com.torrevan.joycampus.common.util.Regex;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.parent.GlobalParam;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.bean.baby.BabyInfoResult;
import com.torrevan.joycampus.parent.bean.user.User;
import com.torrevan.joycampus.parent.engine.user.UserEngine;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.ModifyPersonDataEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_string_event.UpdateProtraitEvent;
import com.torrevan.joycampus.parent.utils.TokenUtil;
import com.torrevan.joycampus.parent.view.manager.MySwipeBackActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class SettingModifyPersonDataActivity extends MySwipeBackActivity {

    /**
     * Appended to the external storage root, or to the app cache directory when external storage
     * isn't mounted; see getCamaraCacheFile.
     */
    private static final String AVATAR_CAMARA_CACHE_NAME = "/avatar_camara_cache";
    /**
     * REQUEST_CAMERA, REQUEST_GALLERY and REQUEST_CROP are the request codes onActivityResult
     * switches on, so they must stay distinct.
     */
    private static final int REQUEST_CAMERA = 0;
    // The activity request code used to request a photo to be picked from the gallery
    private static final int REQUEST_GALLERY = 1;
    // For photo cropping
    private static final String AVATAR_CORP_CACHE_NAME = "/avatar_corp_cache";
    private static final int REQUEST_CROP = 2;
    // The output avatar size
    private static final int AVATAR_SIZE = 96;
    /**
     * Set to this in onCreate and used for toasts and for the SPUtil, TokenUtil and keyboard
     * calls.
     */
    Context ctx;
    /**
     * Created lazily from BeanFactory on the first ModifyPersonDataEvent.
     */
    UserEngine mUserEngine;
    @InjectView(R.id.layout_black)
    View pickerView;
    @InjectView(R.id.et_email)
    EditText et_email;
    @InjectView(R.id.tv_phone_number)
    TextView tv_phone_number;
    @InjectView(R.id.et_relation)
    EditText et_relation;
    @InjectView(R.id.topBarView)
    TopBarView topBarView;
    @InjectView(R.id.iv_baby_portrait)
    CircularImageView iv_baby_portrait;
    @InjectView(R.id.rel_tv)
    TextView rel_tv;
    @InjectView(R.id.line2)
    View line2;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Both come from SPUtil as strings. roleNum "1" selects the parent path and "16" the child
     * path in initUI, saveModify and the event handler; any other value falls through both
     * branches.
     */
    private String roleId;
    private String roleNum;
    /**
     * Parsed from the JSON stored under parentInfo and null when nothing is stored; a successful
     * save rewrites its email and relation and stores it back.
     */
    private User parentInfo;

    /**
     * Launches the system crop activity on uri with a 1:1 aspect and a 96x96 PNG output.
     * return-data false makes the cropper write into the crop cache file instead of the result
     * intent, which is why the REQUEST_CROP branch reads getCorpCacheFile. Returns false when no
     * activity handles the intent or starting it throws, and callers then show the crop-failure
     * toast.
     */
    private boolean corp(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", AVATAR_SIZE);
        intent.putExtra("outputY", AVATAR_SIZE);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());

        Uri uriCorp = Uri.fromFile(this.getCorpCacheFile());
        intent.putExtra("output", uriCorp);

        if (this.isIntentAvailable(intent)) {
            try {
                startActivityForResult(intent, REQUEST_CROP);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Resolves the path the camera writes to, for example the external root plus
     * /avatar_camara_cache when storage is mounted. The take-photo click and onActivityResult each
     * call this, so both reach the same file only while the storage state is unchanged.
     */
    protected File getCamaraCacheFile() {
        String camara_temp_path;
        if (isSDCardAvailable()) {
            camara_temp_path = Environment.getExternalStorageDirectory() + AVATAR_CAMARA_CACHE_NAME;
        } else {
            camara_temp_path = getCacheDir().getAbsolutePath() + AVATAR_CAMARA_CACHE_NAME;
            Log.d("avatar.debug", camara_temp_path);
        }
        return new File(camara_temp_path);
    }

    /**
     * Create a cache file of corped photo
     */
    protected File getCorpCacheFile() {
        // Uses the same choice of directory as getCamaraCacheFile; this file is the crop output
        // and the input to onCropSucceed.
        String corp_cache_path;
        if (this.isSDCardAvailable()) {
            corp_cache_path = Environment.getExternalStorageDirectory() +
                    AVATAR_CORP_CACHE_NAME;
        } else {
            corp_cache_path = getCacheDir().getAbsolutePath() + AVATAR_CORP_CACHE_NAME;
        }

        return new File(corp_cache_path);
    }

    /**
     * tempSB is one reused buffer, cleared with setLength(0) before each field. roleNum "1" fills
     * fields from parentInfo and "16" from GlobalParam.babyInfo; any other value, or either of them
     * missing, leaves the text fields as in the layout.
     */
    private void initUI(User parentInfo) {
        // tempSB stays null unless babyInfo exists, and the check after this block makes it
        // non-null for the role branches.
        StringBuilder tempSB = null;
        if (GlobalParam.babyInfo != null) {
            tempSB = new StringBuilder();
            // A whitespace-only img such as "  " trims to empty and shows the default portrait,
            // while an empty img leaves the layout's image unchanged.
            if (!TextUtils.isEmpty(GlobalParam.babyInfo.getImg())) {
                tempSB.append(GlobalParam.babyInfo.getImg().trim());
                if (!TextUtils.isEmpty(tempSB.toString())) {
                    this.imageLoader.displayImage(tempSB.toString(), iv_baby_portrait);
                } else {
                    iv_baby_portrait.setImageResource(
                            R.drawable.icon_default_portrait);
                }
            }
        }
        if (tempSB == null) {
            tempSB = new StringBuilder();
        }
        if ("1".equals(roleNum)) { // 家长
            if (parentInfo != null) {
                tempSB.setLength(0);
                // The literal string "null" is treated like a missing relation, so the field is
                // left unset.
                if (!TextUtils.isEmpty(parentInfo.getRelation()) && !"null".equals(parentInfo.getRelation().trim())) {
                    tempSB.append(parentInfo.getRelation().trim());
                    et_relation.setText(tempSB.toString());
                }
                tempSB.setLength(0);
                if (!TextUtils.isEmpty(parentInfo.getEmail())) {
                    tempSB.append(parentInfo.getEmail().trim());
                }
                // Email is always written for the parent, as empty text when missing, unlike the
                // relation field, which is left alone.
                et_email.setText(tempSB.toString());
                if (!TextUtils.isEmpty(parentInfo.getPhonenumber()) && !"null".equals(parentInfo.getPhonenumber())) {
                    tempSB.setLength(0);
                    tempSB.append(parentInfo.getPhonenumber().trim());
                    tv_phone_number.setText(tempSB.toString());
                } else {
                    tv_phone_number.setText("没有获取到电话号码");
                }
            }
        } else if ("16".equals(roleNum) && GlobalParam.babyInfo != null) {
            tempSB.setLength(0);
            if (!TextUtils.isEmpty(GlobalParam.babyInfo.getEmail()) && !"null".equals(GlobalParam.babyInfo.getEmail().trim())) {
                tempSB.append(GlobalParam.babyInfo.getEmail().trim());
                et_email.setText(tempSB.toString());
            }
            tempSB.setLength(0);
            if (!TextUtils.isEmpty(GlobalParam.babyInfo.getMobilePhone()) && !"null".equals(GlobalParam.babyInfo.getMobilePhone())) {
                tempSB.append(GlobalParam.babyInfo.getMobilePhone().trim());
                tv_phone_number.setText(tempSB.toString());
            } else {
                tv_phone_number.setText("没有获取到电话号码");
            }
        }
    }

    protected boolean isIntentAvailable(Intent intent) {
        // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, the ones an
        // implicit startActivity can reach; a single match is enough to return true.
        List<ResolveInfo> list = this.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    private boolean isSDCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * fade in animation
     */
    public Animation makeFadeInAnim() {
        // Fades from fully transparent to opaque over 300 ms, starting slowly and speeding up.
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(300);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    /**
     * slide in from bottom animation
     */
    protected Animation makePopupInAnim(boolean withFade) {
        // With shareInterpolator false, each child keeps its own interpolator. The translation
        // starts one full parent height below and ends at the view's own position, so the view
        // slides up from the bottom edge over 300 ms, optionally with a linear fade-in.
        AnimationSet animationSet = new AnimationSet(false);

        if (withFade) {
            Animation alphaAni = new AlphaAnimation(0.0f, 1.0f);
            alphaAni.setDuration(300);
            alphaAni.setInterpolator(new LinearInterpolator());
            animationSet.addAnimation(alphaAni);
        }

        Animation translateAni = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        translateAni.setDuration(300);
        translateAni.setInterpolator(new DecelerateInterpolator(1f));
        animationSet.addAnimation(translateAni);

        return animationSet;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any result other than RESULT_CANCELED counts as success and is routed by request code.
        if (resultCode != RESULT_CANCELED) {
            if (requestCode == REQUEST_GALLERY) {
                Uri imageUri = data.getData();
                if (!this.corp(imageUri))
                    this.onCropFailed();
            } else if (requestCode == REQUEST_CAMERA) {
                // The camera writes into the file passed as EXTRA_OUTPUT, so the photo is read
                // back from the cache path and not from data.
                File temp = getCamaraCacheFile();
                if (temp != null) {
                    Uri imageUri = Uri.parse("file://" + temp.getAbsolutePath());
                    if (!this.corp(imageUri))
                        this.onCropFailed();
                }
            } else if (requestCode == REQUEST_CROP) {
                // The cropped image is in the crop cache file; data only has to be non-null.
                if (data != null)
                    this.onCropSucceed(getCorpCacheFile());
            }
        }
    }

    private void saveModify() {
        // Stops before any validation when there is no network.
        if (!NetUtil.checkNetWork(this)) {
            T.showShort(this, "网络连接失败");
            return;
        }
        String str_email = et_email.getText().toString().trim();
        // Email is optional. When given, it must be at most 32 characters and match
        // Regex.matchEmail, so a 33-character address is rejected before the format check runs.
        if (!TextUtils.isEmpty(str_email)) {
            if (str_email.length() > 32) {
                T.showShort(ctx, "邮箱最长32位");
                return;
            }
            if (!Regex.matchEmail(str_email)) {
                T.showShort(ctx, "邮箱格式错误");
                return;
            }
        }
        String relation = et_relation.getText().toString().trim();
        // Without babyInfo there is no objectId to send, so the user is logged out instead.
        if (GlobalParam.babyInfo == null) {
            logout();
            return;
        }
        if ("1".equals(roleNum)) { // 家长
            // Both sides are trimmed, so changes only in leading or trailing spaces count as
            // unchanged; a missing relation or email counts as empty.
            if (parentInfo != null && relation.equals(TextUtils.isEmpty(parentInfo.getRelation()) ? "" : parentInfo.getRelation().trim())
                    && str_email.equals(TextUtils.isEmpty(parentInfo.getEmail()) ? "" : parentInfo.getEmail().trim())) {
                finish();
            } else {
                // The handler for this event is onEventBackgroundThread below, which sends it
                // through UserEngine off the main thread.
                EventBus.getDefault().post(new ModifyPersonDataEvent(TokenUtil.getToken(ctx), relation, "", str_email, GlobalParam.babyInfo.getObjectId(), roleId, roleNum));
            }
        } else if ("16".equals(roleNum)) {
            // For role "16" only the email is compared, yet the relation is still sent even though
            // its field is hidden.
            if (str_email.equals(TextUtils.isEmpty(GlobalParam.babyInfo.getEmail()) ? "" : GlobalParam.babyInfo.getEmail().trim())) { // 邮箱未修改时直接关闭
                finish();
            } else {
                EventBus.getDefault().post(new ModifyPersonDataEvent(TokenUtil.getToken(ctx), relation, "", str_email, GlobalParam.babyInfo.getObjectId(), roleId, roleNum));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, so it comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_setting_modify_person_data);
        // Binds the @InjectView fields through the generated ViewInjector; the views exist only
        // after setContentView.
        ButterKnife.inject(this);

        topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
                saveModify();
            }
        });
        topBarView.getRightBtn().setEnabled(true);
        // Set before any top-bar click can reach saveModify, which reads ctx.
        ctx = this;
        topBarView.getCenterTV().setText(R.string.title_desc_setting);
        // Prefixing "" turns whatever SPUtil returns into a String, so the comparisons with "1"
        // and "16" work on its text form.
        this.roleId = "" + SPUtil.getInstance(this).get("roleId", "");
        this.roleNum = "" + SPUtil.getInstance(ctx).get("roleNum", "");
        // Role "16" hides the whole relation row: the field, its label and the divider.
        if (roleNum.equals("16")) {
            et_relation.setVisibility(View.GONE);
            rel_tv.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        } else {
            et_relation.setHint("妈妈/爸爸");
        }
        String str_parentInfo = (String) SPUtil.getInstance(ctx).get("parentInfo", "");

        if (TextUtils.isEmpty(str_parentInfo)) {
            parentInfo = null;
        } else {
            parentInfo = GlobalParams.mGson.fromJson(str_parentInfo, User.class);
        }
        initUI(parentInfo);
        this.setBtnsListener();
    }

    protected void onCropFailed() {
        Log.d("avatar.debug", "onCropFailed");
        T.showShort(this, "剪辑失败");
    }

    protected void onCropSucceed(final File file) {
        // Previews the crop, then hands the upload to GlobalParams.cachedThreadPool, because the
        // LeanCloud query and save block on the network.
        Log.d("avatar.debug", file.getAbsolutePath() + file.getName());
        // When offline, the new image is neither previewed nor uploaded.
        if (!NetUtil.checkNetWork(this)) {
            T.showShort(this, "网络连接失败");
            return;
        }
        try {
            // A missing crop file only prints the stack trace, and the upload is still attempted.
            iv_baby_portrait.setImageBitmap(BitmapFactory.decodeStream(new FileInputStream(file)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // 更新头像
        GlobalParams.cachedThreadPool.execute(() -> upLoadImgByLeanClound(file));

    }


    /**
     * Stores the new portrait URL in memory and in the persisted babyInfoResult, under the baby's
     * objectId. Events with an empty string are ignored.
     */
    public void onEventMainThread(UpdateProtraitEvent event) {
        if (event != null && !TextUtils.isEmpty(event.getmStr())) {
            if (GlobalParam.babyInfo != null) {
                GlobalParam.babyInfo.setImg(event.getmStr());
            }
            // Reads the stored BabyInfoResult, replaces the entry for the current baby and writes
            // it back, so later reads of babyInfoResult see the new portrait.
            BabyInfoResult babyInfoResult = (BabyInfoResult) SPUtil.getInstance(ctx).get("babyInfoResult", BabyInfoResult.class);
            babyInfoResult.getBabyMap().put(GlobalParam.babyInfo.getObjectId(), GlobalParam.babyInfo);
            SPUtil.getInstance(ctx).put("babyInfoResult", babyInfoResult);
        }
    }

    /**
     * Named by the greenrobot EventBus convention for handlers run on a background thread, so the
     * blocking modifyPersonData call stays off the main thread. A null engine counts as a failed
     * save.
     */
    public void onEventBackgroundThread(ModifyPersonDataEvent person) {
        if (mUserEngine == null) {
            mUserEngine = BeanFactory.getImpl(UserEngine.class);
        }
        try {
            boolean modifyResult = false;
            if (mUserEngine != null) {
                modifyResult = mUserEngine.modifyPersonData(person);
            }
            if (modifyResult) {
                // On success, the local copy for the current role is updated to match what was
                // sent. The parent role rewrites and stores parentInfo, creating a User if none
                // existed; the child role updates babyInfo's email and its entry in
                // babyInfoResult.
                if (roleNum.equals("1")) {
                    if (parentInfo == null) {
                        parentInfo = new User();
                    }
                    parentInfo.setEmail(person.getEmail());
                    parentInfo.setRelation(person.getRelation());
                    SPUtil.getInstance(ctx).put("parentInfo", parentInfo);
                } else if (roleNum.equals("16")) {
                    if (GlobalParam.babyInfo != null) {
                        GlobalParam.babyInfo.setEmail(person.getEmail());
                        BabyInfoResult babyInfoResult = (BabyInfoResult) SPUtil.getInstance(ctx).get("babyInfoResult", BabyInfoResult.class);
                        babyInfoResult.getBabyMap().put(GlobalParam.babyInfo.getObjectId(), GlobalParam.babyInfo);
                        SPUtil.getInstance(ctx).put("babyInfoResult", babyInfoResult);
                    }
                }
                // Clears every sticky event on the default bus, not only those of this screen,
                // before closing.
                EventBus.getDefault().removeAllStickyEvents();
                // showShortToastOnNoneUI is used because this handler runs off the main thread.
                showShortToastOnNoneUI("修改成功");
                finish();
            } else {
                showShortToastOnNoneUI("修改失败，请重试");
            }
        } catch (IOException e) {
            // An IOException is only printed, so the user sees no toast and the screen stays open.
            e.printStackTrace();
        }
    }

    @OnClick(R.id.iv_baby_portrait)
    public void onClickModifyPortrait() {
        // Hides the keyboard for both text fields before the picker is shown.
        KeyBoardUtil.closeKeybord(et_email, ctx);
        KeyBoardUtil.closeKeybord(et_relation, ctx);
        this.toggleImagePicker();
    }

    /**
     * Routes the overlay background and its three buttons to one listener that dispatches on view
     * id.
     */
    private void setBtnsListener() {
        ImagePickerOnClickerListener mOnClickListerner = new ImagePickerOnClickerListener();
        View blackLayout = findViewById(R.id.layout_black);
        blackLayout.setOnClickListener(mOnClickListerner);
        View takePhotoBtn = findViewById(R.id.btn_take_photo);
        takePhotoBtn.setOnClickListener(mOnClickListerner);
        View pickPhotoBtn = findViewById(R.id.btn_pick_photo);
        pickPhotoBtn.setOnClickListener(mOnClickListerner);
        View cancelBtn = findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(mOnClickListerner);
    }

    public void toggleImagePicker() {
        if (pickerView != null) {
            // Hiding is immediate, with no animation. Showing fades in the whole overlay while the
            // inner layout_pick_photo slides up from the bottom.
            if (pickerView.getVisibility() == View.VISIBLE) {
                pickerView.setVisibility(View.INVISIBLE);

            } else {
                pickerView.setVisibility(View.VISIBLE);
                Animation fadeInAnim = makeFadeInAnim();
                pickerView.startAnimation(fadeInAnim);
                // popup window animation
                Animation popupInAnim = makePopupInAnim(true);
                View innerPicker = pickerView.findViewById(R.id.layout_pick_photo);
                innerPicker.startAnimation(popupInAnim);
            }
        }

    }

    /**
     * 上传图片到leanCloud
     */
    private void upLoadImgByLeanClound(File file) {
        // With no babyInfo there is no Baby objectId to update, so the user is logged out.
        if (GlobalParam.babyInfo == null) {
            logout();
            return;
        }
        try {
            // Fetches the Baby row by the child's objectId, then attaches the file under img,
            // named after the current user's objectId plus .png, and saves the row.
            AVQuery<AVObject> query = new AVQuery<>("Baby");
            AVObject baby = query.get(GlobalParam.babyInfo.getObjectId());
            AVFile avFile = AVFile.withFile(AVUser.getCurrentUser().getObjectId() + ".png", file);
            if (avFile != null) {
                baby.put("img", avFile);
                baby.save();
            }
            String portraitUrl = avFile.getUrl();
            // The URL is set in memory here and also posted as UpdateProtraitEvent, whose
            // main-thread handler stores it in babyInfoResult; an empty URL shows the failure
            // toast.
            if (!TextUtils.isEmpty(portraitUrl)) {
                GlobalParam.babyInfo.setImg(portraitUrl);
                EventBus.getDefault().post(new UpdateProtraitEvent(portraitUrl));
                showShortToastOnNoneUI("修改成功");
            } else {
                showShortToastOnNoneUI("修改失败，请重试");
            }
        } catch (AVException e) {
            // Query and upload failures are only printed, and no toast is shown.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private class ImagePickerOnClickerListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Tapping the overlay's background closes the picker through toggleImagePicker.
                case R.id.layout_black:
                    toggleImagePicker();
                    break;

                case R.id.btn_take_photo: {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File file = getCamaraCacheFile();
                    // An earlier capture is removed so the camera writes a fresh file at the path
                    // onActivityResult reads.
                    if (file.exists()) {
                        file.delete();
                    }
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

                    // The overlay is hidden only when an activity was started; otherwise it stays
                    // open with no message.
                    if (isIntentAvailable(intent)) {
                        startActivityForResult(intent, REQUEST_CAMERA);
                        pickerView.setVisibility(View.INVISIBLE);
                    }
                    break;
                }
                case R.id.btn_pick_photo: {
                    // Picks from external image media; the selected Uri comes back as data in
                    // onActivityResult.
                    Intent intent = new Intent("android.intent.action.PICK", null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

                    if (isIntentAvailable(intent)) {
                        startActivityForResult(intent, REQUEST_GALLERY);
                        pickerView.setVisibility(View.INVISIBLE);
                    }
                    break;
                }
                case R.id.btn_cancel:
                    pickerView.setVisibility(View.INVISIBLE);
                default:
                    break;
            }
        }
    }
}

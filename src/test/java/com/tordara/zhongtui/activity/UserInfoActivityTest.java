/*
 * Tests the profile screen: field edits by a new channel account, a salesman's locked name and
 * unit, the password change, and the avatar upload. channel() creates a fresh account through
 * AddChannelActivity while logged in as SALES. profile() logs in and opens UserInfoActivity from
 * the personal tab. edit() starts the screen the profile asks for, lets the test fill it, saves,
 * and feeds that screen's result back to the profile as if it had returned normally.
 */
package com.tordara.zhongtui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tordara.zhongtui.AppTest;
import com.tordara.zhongtui.R;
import com.tordara.zhongtui.customview.district_selector.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

/** The profile, its edits, the password and the avatar. */
public class UserInfoActivityTest extends AppTest {

    @Test
    public void channelEditsProfile() throws Exception {
        String tel = channel();
        UserInfoActivity info = profile(tel);
        assertEquals(tel, text(info, R.id.tv_phoneNum));
        // Until it is edited, the name is the one channel() gave the account.
        assertEquals("渠道" + tel, text(info, R.id.tv_name2));
        edit(info, R.id.rel_name, a -> type(a, R.id.nickName, "小王"));
        edit(info, R.id.rel_department, a -> type(a, R.id.department, "销售部"));
        edit(info, R.id.rel_unit, a -> type(a, R.id.unit, "某单位"));
        edit(info, R.id.rLayout_resume, a -> {
            type(a, R.id.resume, "x".repeat(201));
            assertEquals("您的输入超出200个字符长度限制", toast());
            // A 201-character entry is refused with a toast and leaves the field empty. Exactly
            // 200 characters is then accepted.
            assertEquals("", text(a, R.id.resume));
            type(a, R.id.resume, "y".repeat(200));
        });
        edit(info, R.id.rLayout_district, a -> {
            click(a, R.id.selectDistrict);
            shadowOf(Looper.getMainLooper()).idle();
            WheelView province = wheel(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            // Half the height plus one fifth lands one item below the centre, if the wheel shows
            // five items.
            float x = province.getWidth() / 2f, y = province.getHeight() / 2f + province.getHeight() / 5f;
            province.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            // Down at 0 ms and up at 50 ms at the same point: a tap, not a drag.
            province.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        });
        assertEquals("小王", text(info, R.id.tv_name2));
        assertEquals("销售部", text(info, R.id.tv_department));
        assertEquals("某单位", text(info, R.id.tv_unit));
        assertEquals("y".repeat(200), text(info, R.id.tv_resume));
        assertEquals("浙江省 杭州市 上城区", text(info, R.id.tv_district));
    }

    @Test
    public void salesmanCannotEditNameOrUnit() {
        UserInfoActivity info = profile(SALES);
        assertEquals("姓名", text(info, R.id.tv_name));
        assertEquals(SALES, text(info, R.id.tv_phoneNum));
        click(info, R.id.rel_name);
        click(info, R.id.rel_unit);
        // For a salesman neither row starts any screen.
        assertNull(next(info));
    }

    @Test
    public void changePasswordChecksCurrentAndRepeat() {
        String tel = channel();
        UserInfoActivity info = profile(tel);
        click(info, R.id.rLayout_updatePwd);
        UpdatePwdActivity a = start(UpdatePwdActivity.class, next(info));
        type(a, R.id.now_pwd, "654321");
        type(a, R.id.newPwd, "abc789");
        type(a, R.id.renewPwd, "abc788");
        click(a, R.id.btn_updatePwd);
        // The current password is checked before the repeat, so with both wrong only the
        // current-password message shows.
        assertEquals("请输入正确的当前密码", toast());
        type(a, R.id.now_pwd, PWD);
        click(a, R.id.btn_updatePwd);
        assertEquals("两次输入的新密码不相同", toast());
        type(a, R.id.renewPwd, "abc789");
        click(a, R.id.btn_updatePwd);
        waitFor(a::isFinishing);
        assertEquals("密码修改成功", toast());
        ShadowToast.reset();
        // Login returns null on failure: the new password works and the old one no longer does.
        assertNotNull(login(tel, "abc789"));
        assertNull(login(tel, PWD));
    }

    @Test
    public void avatarIsUploadedShownAndOpensLarge() throws Exception {
        UserInfoActivity info = profile(channel());
        click(info, R.id.uploadImg);
        Intent pick = next(info);
        SelectPicPopupWindow pop = start(SelectPicPopupWindow.class, pick);
        File jpg = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        jpg.getParentFile().mkdirs();
        // A 64×48 JPEG at temp.jpg in external storage. Every later width of 64 is checked against
        // this image.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        click(pop, R.id.btn_pick_photo);
        Uri doc = Uri.parse("content://com.example.documents/document/image%3A1"); // a picture with no file path
        shadowOf(pop).receiveResult(next(pop), Activity.RESULT_OK, new Intent().setData(doc));
        // A picked content URI with no file path is passed on unchanged in the popup's next
        // intent.
        assertEquals(doc, next(pop).getData());
        click(pop, R.id.btn_take_photo);
        Intent camera = next(pop);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera returns no data intent, and the popup still goes on to crop.
        shadowOf(pop).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = next(pop);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertTrue(shadowOf(pop.getContentResolver()).getInsertStatements().isEmpty()); // no copy in the gallery
        // The crop also returns null data. The popup then uploads and finishes.
        shadowOf(pop).receiveResult(crop, Activity.RESULT_OK, null);
        waitFor(pop::isFinishing);
        assertEquals("上传头像成功", toast());
        // The popup's result is delivered against the original pick intent, as if the profile had
        // started it for a result.
        shadowOf(info).receiveResult(pick, shadowOf(pop).getResultCode(), shadowOf(pop).getResultIntent());
        assertEquals(64, width((ImageView) info.findViewById(R.id.head_img)));
        click(info, R.id.head_img);
        SpaceImageDetailActivity big = start(SpaceImageDetailActivity.class, next(info));
        ImageView image = big.findViewById(R.id.image);
        waitFor(() -> image.getDrawable() != null);
        assertEquals(64, width(image)); // the bytes the server got back
    }

    /** A new channel of SALES's (password PWD), added through AddChannelActivity. */
    private static String channel() {
        // Same 11-digit "16" number scheme as the recommendation test, so each call makes a new
        // account.
        String tel = String.format("16%09d", System.nanoTime() % 1000000000L);
        login(SALES, PWD);
        AddChannelActivity a = start(AddChannelActivity.class, null);
        type(a, R.id.name, "渠道" + tel);
        type(a, R.id.phoneNum, tel);
        type(a, R.id.password, PWD);
        type(a, R.id.rePassword, PWD);
        click(a, R.id.btn_create);
        waitFor(a::isFinishing);
        // Clears the creation toast so that a later toast() check does not see it.
        ShadowToast.reset();
        return tel;
    }

    /** Logs in and opens the profile from the personal tab. */
    private static UserInfoActivity profile(String tel) {
        MainActivity m = main(tel);
        click(m, R.id.tab_personal);
        Intent[] i = {null};
        // Retries until the button exists, its click is handled, and it has started an intent.
        waitFor(() -> {
            View b = m.findViewById(R.id.btn_gouserinfo); // the tab shows after the looper idles
            return b != null && b.performClick() && (i[0] = next(m)) != null;
        });
        return start(UserInfoActivity.class, i[0]);
    }

    /** Opens an edit screen from the profile, fills it, saves and hands its answer back. */
    private static void edit(UserInfoActivity info, int entry, Consumer<Activity> fill) throws Exception {
        click(info, entry);
        Intent i = next(info);
        // The target class is read from the intent's component, so one helper serves every edit
        // screen.
        Activity a = start(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
        fill.accept(a);
        click(a, R.id.save);
        waitFor(a::isFinishing);
        // The original intent i is passed as the request, so the profile receives the edited value
        // as its activity result.
        shadowOf(info).receiveResult(i, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
    }

    /**
     * Reads a view's text from the activity's decor view through the View-based text helper.
     */
    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static int width(ImageView v) {
        // Assumes the drawable is a BitmapDrawable; anything else throws ClassCastException.
        return ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth();
    }

    /**
     * Depth-first search that returns the first WheelView found, or null if there is none.
     */
    private static WheelView wheel(View v) {
        if (v instanceof WheelView) return (WheelView) v;
        for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) {
            WheelView w = wheel(((ViewGroup) v).getChildAt(k));
            if (w != null) return w;
        }
        return null;
    }
}

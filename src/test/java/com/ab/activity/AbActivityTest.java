package com.ab.activity;

import static org.junit.Assert.assertTrue;

import com.tordara.zhongtui.AppTest;
import com.tordara.zhongtui.R;
import com.tordara.zhongtui.activity.UpdateNameActivity;

import org.junit.Test;

/** setContentView binds the @AbIocView fields and their click methods on a real screen. */
public class AbActivityTest extends AppTest {
    @Test
    public void fieldsAndClickMethodsAreBound() {
        // save(View) reads the bound nickName field; empty, it just closes the screen.
        UpdateNameActivity a = start(UpdateNameActivity.class, null);
        click(a, R.id.save);
        assertTrue(a.isFinishing());
        UpdateNameActivity b = start(UpdateNameActivity.class, null);
        click(b, R.id.back);
        assertTrue(b.isFinishing());
    }
}

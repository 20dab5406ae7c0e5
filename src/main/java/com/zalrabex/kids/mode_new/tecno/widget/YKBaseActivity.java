/*
 * Base screen for video playback that keeps the screen bright while resumed and sizes the player
 * view for the current orientation: a 16:9 strip in portrait, the whole window in landscape.
 * onCreate measures the display, creates the wake lock and two orientation listeners, which start
 * disabled. goFullScreen and goSmall lock an orientation. onConfigurationChanged then resizes the
 * player through updateViewSize and enables the listener for the new orientation. That listener
 * gives rotation back to the sensor once the device is physically turned to match. Subclasses must
 * assign mYoukuPlayerView before onResume, because resume, pause, destroy, the back key and
 * resizing all call into it.
 */
package com.zalrabex.kids.mode_new.tecno.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.youku.player.base.YoukuPlayerView;

public class YKBaseActivity extends Activity
{
    private String TAG = YKBaseActivity.class.getSimpleName();
    protected int screenWidth;
    protected int screenHeight;
    /**
     * 是否是全屏
     */
    protected boolean isFullScreen = false;

    /**
     * 控制屏幕亮度的
     */
    private PowerManager.WakeLock wl;

    /**
     * Enabled only while the configuration is landscape, so after goFullScreen locks landscape it
     * waits for the device itself to be held sideways before unlocking.
     */
    private OrientationEventListener mLandOrientationListener;

    /**
     * Enabled only while the configuration is portrait, the counterpart of the landscape listener
     * after goSmall locks portrait.
     */
    private OrientationEventListener mPortOrientationListener;
    /**
     * 用于控制视频播放的
     */
    protected YoukuPlayerView mYoukuPlayerView;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // 保持屏幕亮度
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Created unacquired; onResume acquires it and onPause releases it, so each acquire is
        // balanced by one release.
        wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "MyTag");
        // Initial state comes from the display shape, e.g. 1920x1080 gives true; updateViewSize
        // overwrites it on every resize.
        isFullScreen = screenWidth > screenHeight;

        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
        {// 如果在manifest中设置了，就不生效
            // SENSOR lets the screen rotate freely until goFullScreen or goSmall locks it.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        /*
         * 阻止屏幕旋转180 方向控制，播放器切换横竖屏使用
         */
        mLandOrientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL)
        {

            @Override
            public void onOrientationChanged(int orientation)
            {

                // Bounds are exclusive, so this fires for 81–99 or 261–279 degrees, when the
                // device is physically sideways, and switching back to SENSOR then cannot flip the
                // already landscape screen.
                if (orientation < 100 && orientation > 80 || orientation < 280 && orientation > 260)
                {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        };
        // Kept off until onConfigurationChanged reports landscape.
        mLandOrientationListener.disable();

        mPortOrientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL)
        {

            @Override
            public void onOrientationChanged(int orientation)
            {

                // Fires for 0–9, 351–359 or 171–189 degrees, the device upright or upside down;
                // ORIENTATION_UNKNOWN (-1), reported when the device lies flat, also passes the <
                // 10 test.
                if (orientation < 10 || orientation > 350 || (orientation < 190 && orientation > 170))
                {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        };
        mPortOrientationListener.disable();
    }

    public void goFullScreen()
    {
        // Both listeners are turned off before locking so neither can reset the request to SENSOR
        // straight away; onConfigurationChanged enables the matching one once the rotation has
        // taken effect.
        mPortOrientationListener.disable();
        mLandOrientationListener.disable();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

    }

    public void goSmall()
    {
        mPortOrientationListener.disable();
        mLandOrientationListener.disable();
        // Locking portrait triggers onConfigurationChanged, which shrinks the player and clears
        // isFullScreen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        // 更新播放器大小
        updateViewSize(orientation);

        // Any other orientation value leaves both listeners as they were.
        if (orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            mPortOrientationListener.enable();
            mLandOrientationListener.disable();
        }
        else if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            mLandOrientationListener.enable();
            mPortOrientationListener.disable();
        }
    }

    /**
     * 更新视频显示大小
     * 
     * @param orientation
     */
    protected void updateViewSize(int orientation)
    {
        ViewGroup.LayoutParams lp;

        // Portrait height is 9/16 of the display width, e.g. width 1080 gives 9*1080/16f = 607.5,
        // truncated to 607 pixels.
        if (orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            // 竖屏，显示小屏
            isFullScreen = false;
            // Removing FLAG_FULLSCREEN brings the status bar back for the small layout.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            ViewGroup.LayoutParams p = mYoukuPlayerView.getLayoutParams();
            p.width = ViewGroup.LayoutParams.MATCH_PARENT;
            p.height = (int) (9 * (metrics.widthPixels) / 16f);
            mYoukuPlayerView.setLayoutParams(p);
            mYoukuPlayerView.onNotifySmallScreen();
        }
        // Orientations other than portrait and landscape change neither the size nor isFullScreen.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            isFullScreen = true;
            // 横屏，显示全屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            lp = mYoukuPlayerView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mYoukuPlayerView.setLayoutParams(lp);
            mYoukuPlayerView.onNotifyFullScreen();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mYoukuPlayerView.onResume();

        if (wl != null)
        {
            // Acquired only while resumed, so the screen stays bright only while the player is in
            // front.
            wl.acquire();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mYoukuPlayerView.onPause();

        if (wl != null)
        {
            // Released here to match the acquire in onResume.
            wl.release();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        mYoukuPlayerView.onDestroy();
        // onConfigurationChanged may have enabled one of them; a destroyed activity keeps no sensor.
        mPortOrientationListener.disable();
        mLandOrientationListener.disable();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // BACK is always consumed, whether it shrinks the player or closes the screen.
        boolean result = true;
        switch (keyCode)
        {
        // 返回键
            case KeyEvent.KEYCODE_BACK:
                // 如果是全屏，先变回小屏
                if (isFullScreen)
                {
                    // In full screen, BACK only locks portrait; the activity stays open, and a
                    // second press closes it once isFullScreen is false.
                    goSmall();
                }
                else
                {
                    // 释放所有资源，关闭页面
                    mYoukuPlayerView.release();
                    finish();
                }
                break;
            default:
                // All other keys keep their default handling.
                result = super.onKeyDown(keyCode, event);
                break;

        }

        return result;
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        System.gc();
    }
}

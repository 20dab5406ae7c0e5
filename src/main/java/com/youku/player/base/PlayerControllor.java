/*
 * Bottom control overlay for a video player. It inflates a layout, hooks the play/pause and
 * fullscreen buttons to listeners set from outside, and lets callers drive the seek bar, the time
 * labels and the loading, error and control views. Shown controls hide themselves after SHOW_TIME
 * through a handler message. While the error layout is shown, showing or hiding the control bar
 * does nothing. When YoukuPlayerProfile.PLATFORM equals 10004, the loading, control and error
 * views are set INVISIBLE where they would otherwise become VISIBLE.
 */
package com.youku.player.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.youku.player.YoukuPlayerProfile;
import com.youku.player.ui.R;

/**
 * 播放器的controller
 */
public class PlayerControllor extends RelativeLayout implements View.OnClickListener {
    /**
     * Message code that the handler turns into a hideControlView call; showControlView posts it
     * with a delay.
     */
    private final static int  MSG_HIDE     = 1;
    /**
     * Delay in milliseconds between showing the control bar and hiding it again.
     */
    private final static int  SHOW_TIME    = 5000;
    private SeekBar seekBar;
    private ImageView goFullBtn, playerControlBtn;
    private LinearLayout loadingLayout, errorLayout;
    private RelativeLayout bottomLayout;
    /**
     * Never reassigned in this class, so every showControlView call that passes the error check
     * reschedules the auto-hide.
     */
    private boolean needHide = true;
    private TextView tvLeftTime, tvRightTime;
    private OnPlayPauseButtonClickListener onPlayPauseButtonClickListener;
    private OnFullScreenButtonClickLisener onFullScreenButtonClickLisener;
    /**
     * A Handler built without a Looper binds to the looper of the thread that constructs this
     * view, and the delayed MSG_HIDE is delivered there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_HIDE:
                hideControlView();
                break;
            default:
                break;
            }
        };
    };

    /**
     * 播放/暂停 监听器
     */
    public interface OnPlayPauseButtonClickListener {
        /**
         * Returns the playing state after the click; onClick uses it to choose the button icon.
         */
        boolean onClick();
    }

    /**
     * 全屏按钮监听器
     */
    public interface OnFullScreenButtonClickLisener {
        void onClick();
    }

	public PlayerControllor(Context context) {
        super(context);
        init();
    }



    public PlayerControllor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public PlayerControllor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Shared by all three constructors. Inflating with attachToRoot true makes the layout's
     * children children of this view, so the lookups below find them. The loading view starts
     * INVISIBLE.
     */
    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.player_controllor_layout, this, true);
        playerControlBtn = (ImageView) view.findViewById(R.id.plugin_small_play_control_btn);
        goFullBtn = (ImageView) view.findViewById(R.id.plugin_small_fullscreen_btn);
        tvLeftTime = (TextView) view.findViewById(R.id.plugin_small_time_left);
        tvRightTime = (TextView) view.findViewById(R.id.plugin_small_time_right);
        seekBar = (SeekBar) view.findViewById(R.id.plugin_small_seekbar);
        errorLayout = (LinearLayout) view.findViewById(R.id.error_view);
        bottomLayout = (RelativeLayout) view.findViewById(R.id.plugin_small_bottom_layout);
        loadingLayout = (LinearLayout) view.findViewById(R.id.loading_view);
        loadingLayout.setVisibility(View.INVISIBLE);

        playerControlBtn.setOnClickListener(this);
        goFullBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // This view is the single listener for both buttons, so clicks are told apart by id. With
        // no listener registered, a click does nothing and the icon is left unchanged.
        if (v.getId() == R.id.plugin_small_play_control_btn) {
            if (onPlayPauseButtonClickListener != null) {
                boolean isPlaying = onPlayPauseButtonClickListener.onClick();
                updatePlayPauseButtonState(isPlaying);
            }
        } else if (v.getId() == R.id.plugin_small_fullscreen_btn) {
            if (onFullScreenButtonClickLisener != null) {
                onFullScreenButtonClickLisener.onClick();
            }
        }
    }

    public void setOnSeekBarChanageListener(SeekBar.OnSeekBarChangeListener l) {
        seekBar.setOnSeekBarChangeListener(l);
    }

    /**
     * Secondary progress shares the seek bar's max, which setTotalTime sets in milliseconds, so
     * the buffered value must use the same scale to line up.
     */
    public void setBufferedProgress(int progress) {
        seekBar.setSecondaryProgress(progress);
    }

    /**
     * Time in milliseconds: the label shows it as mm:ss and the seek bar gets the raw value, so it
     * must match the units given to setTotalTime.
     */
    public void setCurrentPosition(long time) {
        tvLeftTime.setText(getFormatTime(time));
        seekBar.setProgress((int) time);
    }

    public void setTotalTime(long time) {
        tvRightTime.setText(getFormatTime(time));
        seekBar.setMax((int) time);
    }

    public void setOnPlayPauseButtonClickListener(OnPlayPauseButtonClickListener onPlayPauseButtonClickListener) {
        this.onPlayPauseButtonClickListener = onPlayPauseButtonClickListener;
    }

    public void setOnFullScreenButtonClickLisener(OnFullScreenButtonClickLisener onFullScreenButtonClickLisener) {
        this.onFullScreenButtonClickLisener = onFullScreenButtonClickLisener;
    }

    /**
     * 显示loading view
     */
    public void showLoadingView() {
    	// INVISIBLE keeps the view's layout space but draws nothing, so on this platform the
    	// loading view never appears.
    	if (YoukuPlayerProfile.PLATFORM != 10004) {
    		loadingLayout.setVisibility(View.VISIBLE);
		}else {
			loadingLayout.setVisibility(View.INVISIBLE);
		}
    }
    
    /**
     * 设置loading view 背景为黑色
     */
    public void setLoadingViewBack() {
    	loadingLayout.setBackgroundColor(getResources().getColor(android.R.color.black));
    }

    /**
     * 隐藏loading view
     */
    public void hideLoadingView() {
        // Uses GONE, while showLoadingView uses INVISIBLE; isLoadingViewShowing reports false for
        // both.
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * loading view是否显示
     */
    public boolean isLoadingViewShowing() {
        return loadingLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 显示control view
     */
    public void showControlView() {
        // isShown is true only when the error layout and all its ancestors are visible, so while
        // an error is displayed the control bar stays as it is.
        if (!errorLayout.isShown()) {
        	if (YoukuPlayerProfile.PLATFORM != 10004) {
        		bottomLayout.setVisibility(View.VISIBLE);
			}else {
				bottomLayout.setVisibility(View.INVISIBLE);
			}
            // Dropping any pending MSG_HIDE first restarts the 5000 ms countdown, so repeated
            // shows extend the display instead of hiding early.
            if (needHide) {
                handler.removeMessages(MSG_HIDE);
                handler.sendEmptyMessageDelayed(MSG_HIDE, SHOW_TIME);
            }
        }
    }

    /**
     * 隐藏control view
     */
    public void hideControlView() {
        if (!errorLayout.isShown()) {
            bottomLayout.setVisibility(View.GONE);
            // The bar is already gone, so a pending auto-hide is no longer needed.
            handler.removeMessages(MSG_HIDE);
        }
    }

    /**
     * 播放发生错误,则显示错误ui
     */
    public void onError() {
        // Posting to the main looper lets onError be called from any thread, since view changes
        // must run on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The control bar is hidden before the error view shows, since hideControlView
                // skips while the error view is shown.
                hideControlView();
            	if (YoukuPlayerProfile.PLATFORM != 10004) {
            		errorLayout.setVisibility(View.VISIBLE);
    			}else {
    				errorLayout.setVisibility(View.INVISIBLE);
    			}
                // The error view replaces the loading indicator.
                hideLoadingView();
            }
        });
    }
    
    /**
     * 隐藏错误视图
     */
    public void hideErrorView() {
        // Only the error view is hidden; the control bar comes back only through a later
        // showControlView.
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * control view是否显示
     */
    public boolean isControllViewShowing() {
        // INVISIBLE counts as not showing, so on platform 10004 this returns false even after
        // showControlView.
        return bottomLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Hides the whole controller, not just the bottom bar; a pending MSG_HIDE is not cancelled.
     */
    public void hide() {
        this.setVisibility(View.GONE);
    }

    /**
     * 将毫秒转换成 mm:ss形式
     */
    private static String getFormatTime(long millseconds) {
        // Example: 125900 ms gives 125 s, min 2, sec 5, shown as "02:05". The sub-second remainder
        // is dropped, and minutes are not capped: 6000000 ms gives "100:00".
        long seconds = millseconds / 1000;
        StringBuffer buf = new StringBuffer();
        long min = seconds / 60;
        long sec = seconds - min * 60;
        if (min < 10) {
            buf.append("0");
        }
        buf.append(min).append(":");
        if (sec < 10) {
            buf.append("0");
        }
        buf.append(sec);
        return buf.toString();
    }

    /**
     * 播放/暂停 按钮的状态
     */
    public void updatePlayPauseButtonState(boolean isPlaying) {
        // Shows the pause icon while playing and the play icon while paused.
        if (isPlaying) {
            playerControlBtn.setImageResource(R.drawable.plugin_small_play_control_pause);
        } else {
            playerControlBtn.setImageResource(R.drawable.plugin_small_play_control_play);
        }
    }
}

/*
 * Plays a list of Video items full-screen, gives the drawing surface to the shared AdManager
 * instance and mirrors its state in the UI. A caller starts it through start2 or
 * startFromEntities, which put the list and start index into the intent. initViews reads them,
 * wires the views, and either starts playback or, when state was saved, rebuilds the UI from
 * AdManager. AdManager reports back through the PlaybackListener methods, while taps, seek drags
 * and lifecycle events call into it. Top and bottom control bars hide after five seconds through
 * one main-thread Handler, and touches on them restart that timer.
 */
package com.prisario.richeditorlibrary.activity;

import app.dialog.VideoDeleteHelper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.prisario.richeditorlibrary.editor.entity.VideoEntity;
import com.prisario.richeditorlibrary.entity.Video;
import com.prisario.richeditorlibrary.view.TouchLinearLayout;

import java.util.ArrayList;
import java.util.List;

import common.AnimationEndListener;
import common.DateFormatUtil;
import utils.DensityUtils;
import util.ScreenUtils;
import common.StatusBarUtil;
import common.ThemeHelper;

import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

import player.AdManager;
import player.PlaybackListener;

import app.util.GlUtils;
import app.util.ShareUtils;
import app.util.SystemUiHelper;

public class VideoPlayActivity extends BaseActivity
    implements View.OnClickListener,
        TouchLinearLayout.OnDispatchTouchListener,
        PlaybackListener,
        SeekBar.OnSeekBarChangeListener {
  /**
   * Main-thread handler shared by the auto-hide timer, the delayed single-tap toggle and the
   * delayed relayout after rotation, so any of them can be cancelled with removeCallbacks.
   */
  private Handler handler = new Handler(Looper.getMainLooper());
  /**
   * Auto-hide task, posted with a 5000 ms delay after start-up, after the show animation ends and
   * after each touch on a control bar ends. It only hides, so it does nothing if the bars are
   * already gone.
   */
  private Runnable hideControlsRunnable =
      new Runnable() {
        @Override
        public void run() {
          if (topLayout.getVisibility() == View.VISIBLE) {
            setControlsVisible(false);
          }
        }
      };

  /**
   * Single-tap action, posted 180 ms after a first tap so that a second tap can cancel it and
   * count as a double tap instead.
   */
  private Runnable toggleControlsRunnable =
      () -> setControlsVisible(this.topLayout.getVisibility() != View.VISIBLE);

  /**
   * Largest gap in milliseconds between two taps on the video that still counts them as a double
   * tap.
   */
  private final long CLICK_TIME_LENGTH = 230;
  private long lastClickTime;
  private int clickCount;

  private View statusBarSpace;
  private TouchLinearLayout topLayout;
  private TextView titleView;

  private View videoContainer;
  private SurfaceView surfaceView;

  private TouchLinearLayout bottomLayout;
  private ImageView playPauseButton;
  private TextView currentTimeView;
  private TextView totalTimeView;
  private SeekBar progressSeekBar;
  private ProgressBar progressBar;

  /**
   * Called 200 ms after a configuration change. It reapplies padding and fullscreen mode, then
   * resizes the surface from the current video's stored width and height.
   */
  private void updateLayoutForConfiguration(Configuration configuration) {
    boolean isLandscape = ScreenUtils.isLandscape(configuration);
    setFullScreenLayout(isLandscape);

    Video currentItem = AdManager.getInstance().getCurrentVideo();
    int videoWidth = currentItem.getWidth();
    int videoHeight = currentItem.getHeight();
    updateVideoSurfaceSize(videoWidth, videoHeight, isLandscape);
  }

  /**
   * Landscape gets 80 dp of side padding and no status-bar spacer, and portrait gets neither.
   * updateVideoSurfaceSize subtracts this padding from the usable width.
   */
  private void setFullScreenLayout(boolean isFullScreen) {
    int hPadding = isFullScreen ? DensityUtils.dp2px(this, 80) : 0;
    videoContainer.setPadding(hPadding, 0, hPadding, 0);
    statusBarSpace.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
    SystemUiHelper.setFullscreen(this, isFullScreen);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_video_play;
  }

  @Override
  protected boolean onPreCreate(Bundle savedInstanceState) {
    ThemeHelper.applyTheme(this);
    return super.onPreCreate(savedInstanceState);
  }

  @Override
  protected boolean isEventBusEnabled() {
    return false;
  }

  @Override
  protected void initViews(View view, Bundle savedInstanceState) {
    // Keeps the screen on while the player is open. onDestroy clears the flag again.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    SystemUiHelper.setStatusBarTranslucent(this, true);
    SystemUiHelper.setNavigationBarColor2(this, 0xFF000000);

    Intent intent = getIntent();
    ArrayList<Video> videoList = null;
    int currentIndex = 0;
    if (intent != null) {
      // A missing extra becomes an empty list below, so playVideos never gets null from here.
      videoList = intent.getParcelableArrayListExtra(KEY_VIDEO_LIST);
      currentIndex = intent.getIntExtra(KEY_VIDEO_INDEX, 0);
    }
    if (videoList == null) {
      videoList = new ArrayList<>();
    }

    statusBarSpace = findViewById(R.id.status_bar_space);
    StatusBarUtil.applyStatusBarHeight(statusBarSpace);

    Toolbar mToolbar = findViewById(R.id.toolbar);
    mToolbar.setNavigationIcon(R.drawable.vector_back);
    mToolbar.setTitle("");
    mToolbar.setNavigationOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            onBackPressed();
          }
        });

    // TopLayout
    topLayout = findViewById(R.id.top_layout);
    topLayout.setOnClickListener(this);
    topLayout.setOnDispatchTouchListener(this);
    // Title
    titleView = topLayout.findViewById(R.id.title);
    topLayout.findViewById(R.id.menu_share).setOnClickListener(this);
    topLayout.findViewById(R.id.menu_delete).setOnClickListener(this);

    // BottomLayout
    bottomLayout = findViewById(R.id.bottom_layout);
    bottomLayout.setOnClickListener(this);
    bottomLayout.setOnDispatchTouchListener(this);
    bottomLayout.findViewById(R.id.play_previous).setOnClickListener(this);
    bottomLayout.findViewById(R.id.play_next).setOnClickListener(this);
    playPauseButton = bottomLayout.findViewById(R.id.play_pause);
    playPauseButton.setOnClickListener(this);
    currentTimeView = bottomLayout.findViewById(R.id.play_cur_time);
    totalTimeView = bottomLayout.findViewById(R.id.play_total_time);

    progressSeekBar = bottomLayout.findViewById(R.id.play_progress);
    progressSeekBar.setOnSeekBarChangeListener(this);

    progressBar = findViewById(R.id.progressBar);
    progressBar.setAlpha(0.0f);

    videoContainer = findViewById(R.id.video_container);
    videoContainer.setOnClickListener(this);
    surfaceView = findViewById(R.id.surfaceView);
    // AdManager renders into whichever holder it was last given. It gets the holder on creation
    // and on every change, and gets null on destruction so it no longer holds a destroyed surface.
    surfaceView
        .getHolder()
        .addCallback(
            new SurfaceHolder.Callback() {
              @Override
              public void surfaceCreated(@NonNull SurfaceHolder holder) {
                AdManager.getInstance().setSurfaceHolder(holder);
              }

              @Override
              public void surfaceChanged(
                  @NonNull SurfaceHolder holder, int format, int width, int height) {
                AdManager.getInstance().setSurfaceHolder(holder);
              }

              @Override
              public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                AdManager.getInstance().setSurfaceHolder(null);
              }
            });

    GlUtils.setRippleColor(progressSeekBar, 0x3AFFFFFF);

    // Sets padding and fullscreen mode for the starting orientation before the first video is
    // sized.
    setFullScreenLayout(ScreenUtils.isLandscape(getResources().getConfiguration()));
    // Controls start visible and hide by themselves after five seconds unless touched.
    handler.postDelayed(hideControlsRunnable, 5000);

    AdManager.getInstance().addListener(this);
    // A fresh start hands the list to AdManager, which begins playback and reports through the
    // listener. After recreation, playback is left as it was, and the views are filled from
    // AdManager's current state inside a post on the container. The posted code runs after the
    // container is attached, so the surface sizing there can read its laid-out width and height.
    if (savedInstanceState == null) {
      AdManager.getInstance().playVideos(videoList, currentIndex);
    } else {
      videoContainer.post(
          () -> {
            onVideoChanged(AdManager.getInstance().getCurrentVideo(), true);
            onPlayStateChanged(AdManager.getInstance().isPlaying());
            onPlayProgress(AdManager.getInstance().getCurrentPosition());
          });
    }
  }

  @Override
  protected void onResume() {
    // Resumes only playback that onPause itself paused, so a video the user paused stays paused
    // when the activity returns.
    if (AdManager.getInstance().isPausedOnBackground()) {
      AdManager.getInstance().resume();
    }
    super.onResume();
  }

  @Override
  protected void onPause() {
    if (AdManager.getInstance().isPlaying()) {
      AdManager.getInstance().setPausedOnBackground(true);
      AdManager.getInstance().pause();
    }
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    AdManager.getInstance().removeListener(this);
    super.onDestroy();
  }

  @Override
  public void onBackPressed() {
    // Releases playback before leaving. onDestroy only unregisters the listener, so leaving by
    // back is the exit that calls release.
    AdManager.getInstance().release();
    super.onBackPressed();
  }

  /**
   * In portrait, fullscreen mode is on only while the controls are hidden, and in landscape it is
   * always on. Any pending auto-hide is cancelled because showing schedules a new one when its
   * animation ends.
   */
  private void setControlsVisible(boolean visible) {
    boolean showStatusBar = !ScreenUtils.isLandscape(this) ? !visible : true;
    SystemUiHelper.setFullscreen(this, showStatusBar);
    handler.removeCallbacks(hideControlsRunnable);
    animateControls(topLayout, bottomLayout, visible);
  }

  /**
   * Showing makes both bars visible before their slide-in animations and hides the thin progress
   * bar at once. Hiding sets the bars to GONE only when the hide animation ends, so the animation
   * stays on screen, and then fades the thin progress bar in over 300 ms. The end listener sits on
   * the top animation only.
   */
  private void animateControls(LinearLayout topLayout, LinearLayout bottomLayout, boolean show) {
    topLayout.clearAnimation();
    bottomLayout.clearAnimation();
    Animation topAnim, bottomAnim;
    AnimationEndListener listener;
    if (show) {
      topLayout.setVisibility(View.VISIBLE);
      bottomLayout.setVisibility(View.VISIBLE);

      progressBar.animate().cancel();
      progressBar.setAlpha(0);

      topAnim = AnimationUtils.loadAnimation(this, R.anim.video_group_top_show);
      bottomAnim = AnimationUtils.loadAnimation(this, R.anim.video_group_bottom_show);
      topLayout.startAnimation(topAnim);
      bottomLayout.startAnimation(bottomAnim);

      listener =
          new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
              handler.postDelayed(hideControlsRunnable, 5000);
            }
          };
    } else {
      topAnim = AnimationUtils.loadAnimation(this, R.anim.video_group_top_hide);
      bottomAnim = AnimationUtils.loadAnimation(this, R.anim.video_group_bottom_hide);
      topLayout.startAnimation(topAnim);
      bottomLayout.startAnimation(bottomAnim);

      listener =
          new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
              progressBar.animate().cancel();
              progressBar.setAlpha(0);
              progressBar.animate().alpha(1).setDuration(300).start();
              VideoPlayActivity.this.topLayout.setVisibility(View.GONE);
              VideoPlayActivity.this.bottomLayout.setVisibility(View.GONE);
            }
          };
    }
    topAnim.setAnimationListener(listener);
  }

  /**
   * Fits the surface to the container's usable area while keeping the video's aspect ratio. In
   * landscape it fills the height, so a 1920x1080 video in a 1080-high container gets scale 1.0
   * and width 1920. In portrait it fills the width, so the same video in a 1080-wide container
   * gets scale 0.5625 and height 607 after truncation. A zero video dimension or an unmeasured
   * container leaves the surface invisible.
   */
  private void updateVideoSurfaceSize(int videoWidth, int videoHeight, boolean isLandscape) {
    if (videoWidth > 0 && videoHeight > 0) {
      int containerWidth =
          videoContainer.getWidth()
              - videoContainer.getPaddingLeft()
              - videoContainer.getPaddingRight();
      int containerHeight = videoContainer.getHeight();
      if (containerWidth != 0 && containerHeight != 0) {
        surfaceView.setVisibility(View.VISIBLE);
        if (isLandscape) {
          float scale = containerHeight * 1.0f / videoHeight;
          int newWidth = (int) (videoWidth * scale);
          setViewSize(surfaceView, newWidth, containerHeight);
        } else {
          float scale = containerWidth * 1.0f / videoWidth;
          int newHeight = (int) (videoHeight * scale);
          setViewSize(surfaceView, containerWidth, newHeight);
        }
        return;
      }
    }
    surfaceView.setVisibility(View.INVISIBLE);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      // Tap at 0 ms posts the toggle for 180 ms. A second tap at 150 ms removes it, finds
      // clickCount reaching 2 and toggles playback. If the second tap comes at 200 ms, the
      // controls have already toggled and playback toggles as well. A third quick tap only raises
      // clickCount from 0 to 1, so it does nothing.
      case R.id.video_container:
        // A double tap toggles playback, a single tap toggles the controls
        handler.removeCallbacks(toggleControlsRunnable);
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < CLICK_TIME_LENGTH) {
          clickCount++;
          if (clickCount >= 2) {
            clickCount = 0;
            AdManager.getInstance().togglePlay();
          }
        } else {
          clickCount = 1;
          handler.postDelayed(toggleControlsRunnable, 180);
        }
        lastClickTime = currentTime;
        break;

      case R.id.play_previous:
        AdManager.getInstance().playPrevious();
        break;
      case R.id.play_pause:
        AdManager.getInstance().togglePlay();
        break;
      case R.id.play_next:
        AdManager.getInstance().playNext();
        break;

      case R.id.menu_delete:
        VideoDeleteHelper.showDeleteDialog(
            VideoPlayActivity.this, AdManager.getInstance().getCurrentVideo());
        break;

      case R.id.menu_share:
        ShareUtils.shareFile(this, AdManager.getInstance().getCurrentVideo().getPath());
        break;

      default:
        break;
    }
  }

  @Override
  public void onVideoChanged(Video videoItem, boolean hasVideo) {
    if (!hasVideo) {
      updateVideoSurfaceSize(0, 0, ScreenUtils.isLandscape(this));
    } else {
      updateVideoSurfaceSize(
          videoItem.getWidth(), videoItem.getHeight(), ScreenUtils.isLandscape(this));
    }

    titleView.setText(videoItem.getTitle());
    progressBar.setMax(videoItem.getDuration());
    progressBar.setProgress(0);
    progressSeekBar.setMax(videoItem.getDuration());
    progressSeekBar.setProgress(0);
    totalTimeView.setText(DateFormatUtil.formatDuration(videoItem.getDuration()));
    currentTimeView.setText(DateFormatUtil.formatDuration(0L));
  }

  @Override
  public void onPlayProgress(int position) {
    // Updates are skipped while the seek bar is pressed, so playback progress does not pull the
    // thumb away from the user's finger.
    if (!progressSeekBar.isPressed()) {
      progressBar.setProgress(position);
      progressSeekBar.setProgress(position);
      currentTimeView.setText(DateFormatUtil.formatDuration(position));
    }
  }

  @Override
  public void onPlayStateChanged(boolean playing) {
    playPauseButton.setSelected(playing);
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {}

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    if (fromUser) {
      currentTimeView.setText(DateFormatUtil.formatDuration(progress));
    }
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    // Seeks once on release, then brings the thin progress bar in line with the chosen position.
    AdManager.getInstance().seekTo(seekBar.getProgress());
    progressBar.setProgress(seekBar.getProgress());
    progressSeekBar.setProgress(seekBar.getProgress());
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Relayout is delayed 200 ms, giving the container time to be laid out at the new size before
    // updateVideoSurfaceSize reads its width and height.
    handler.postDelayed(() -> updateLayoutForConfiguration(newConfig), 200);
  }

  @Override
  public void onDispatchTouch(View view, MotionEvent event) {
    // Any touch on a control bar cancels the auto-hide. Lifting or cancelling the touch restarts
    // the five-second countdown, so the bars stay up while in use.
    handler.removeCallbacks(hideControlsRunnable);
    if (event.getAction() == MotionEvent.ACTION_UP
        || event.getAction() == MotionEvent.ACTION_CANCEL) {
      handler.postDelayed(hideControlsRunnable, 5000);
    }
  }

  private static final String KEY_VIDEO_LIST = "KEY_VIDEO_LIST";
  private static final String KEY_VIDEO_INDEX = "KEY_VIDEO_INDEX";

  /**
   * The index is passed through unchanged and is given to AdManager.playVideos along with the
   * list.
   */
  public static void start2(Activity context, ArrayList<Video> videoList, int currentIndex) {
    Intent intent = new Intent(context, VideoPlayActivity.class);
    intent.putParcelableArrayListExtra(KEY_VIDEO_LIST, videoList);
    intent.putExtra(KEY_VIDEO_INDEX, currentIndex);
    context.startActivity(intent);
  }

  /**
   * Builds Video items from the entities' path and title, with both numeric fields set to 0.
   */
  public static void startFromEntities(
      Activity activity, List<VideoEntity> videos, int clickIndex) {
    ArrayList<Video> videoItems = new ArrayList<>();
    for (VideoEntity entity : videos) {
      videoItems.add(new Video(entity.path, entity.title, 0, 0));
    }
    start2(activity, videoItems, clickIndex);
  }

  /**
   * Writes new layout params only when the size actually differs, which avoids a relayout for a
   * size the view already has. A view with no layout params is left unchanged.
   */
  public static void setViewSize(View childView, int width, int height) {
    ViewGroup.LayoutParams params = childView.getLayoutParams();
    if (params != null && (params.width != width || params.height != height)) {
      params.width = width;
      params.height = height;
      childView.setLayoutParams(params);
    }
  }
}

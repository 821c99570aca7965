/*
 * Sets up and drives one video playback screen: the "skinBuildType" bundle value picks a
 * "playMode" value and the skin behaviour, and for type 1 it also finds a saved seek position and
 * a finished download. init builds the play context and controller, adds a surface view to the
 * skin container, then builds the skin; the real player exists only while that surface exists.
 * State callbacks from the player feed the UI context with definitions, title, downloadability,
 * action info and ad flags. The skin can also request extra muted, looping players for multi-view
 * live playback. setHasSkin, and setContinue for position restore, must be called before init to
 * take effect.
 */
package com.letv.play;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.RelativeLayout;

import com.lecloud.dispatcher.play.entity.Config;
import com.lecloud.download.control.DownloadCenter;
import com.lecloud.entity.ActionInfo;
import com.lecloud.entity.LiveInfo;
import com.lecloud.leutils.LeLog;
import com.letv.controller.LetvPlayer;
import com.letv.controller.PlayContext;
import com.letv.controller.imp.LetvPlayerControllerImp;
import com.letv.controller.interfacev1.ILetvPlayerController;
import com.letv.play.db.DBHelper;
import com.letv.skin.interfacev1.IActionCallback;
import com.letv.skin.utils.UIPlayContext;
import com.letv.skin.v4.V4PlaySkin;
import com.letv.universal.iplay.ISplayer;
import com.letv.universal.iplay.OnPlayStateListener;
import com.letv.universal.play.util.PlayerParamsHelper;
import com.letv.universal.widget.ILeVideoView;
import com.letv.universal.widget.ReSurfaceView;

import java.util.ArrayList;

/**
 * 
 * description : 视频通用接口，支持传参 <br>
 * 
 */
@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class PlayCenter{
	protected static final String TAG = "PlayCenter";

	private Context mContext;
	/**
	 * 是否是继续观看视频
	 */
	private boolean isContinue = false;
	/**
	 * 当前视频播放历史记录
	 */
	private Config mConfig;
	/**
	 * 记录播放上次播放地址
	 */
	private long lastPosition = 0;
	/**
	 * 是否做 视频续播功能
	 */
	private boolean resumeFlag = true;
	/**
	 * 是否从暂停图标触发继续观看
	 */
	private boolean rusumeTopause = false;
	/**
	 * 当前播放器播放数据实体，播放器播放的核心，包含各种功能类的对象。
	 */
	private PlayContext playContext;
	/**
	 * 状态及状态栏上的监听设定，在scboe播放器中体现为标题、状态栏、动作栏、以及向外回调接口的体现。
	 */
	private V4PlaySkin videoContainer;
	/**
	 * 向底层传递的参数对象
	 */
	private Bundle mBundle;
	/**
	 * 播放器底层接口
	 */
	private ISplayer player;
	/**
	 * 播放器状态机控制器
	 */
	private ILetvPlayerController playerController;
	/**
	 * 播放器渲染图层 但控制权交给外界 可以自定义 渲染器，做自己想做的事情。
	 */
	private ILeVideoView videoView;
	/**
	 * 播放器输入的路径。
	 */
	private String path = "";
	/**
	 * 是否使用皮肤,因为图标自定义功能的实现,为兼容性控制做提供接口
	 */
	private boolean hasSkin = true;
	/**
	 * 状态栏与状态栏上按钮的显示控制类，高度解耦，使得状态栏的现实变换更气爽便捷。
	 */
	private UIPlayContext uicontext;
	/**
	 * 当前播放器类型
	 */
	private int skinBuildType;

	/**
	 * 对当前类进行初始化配置。
	 */
	public void init(Context mContext, Bundle bundle, V4PlaySkin videoContainer) {
		this.mContext = mContext;
		this.videoContainer = videoContainer;
		this.mBundle = bundle;
		// 播放器类型，类型跟踪，和 playMode 向底层传递的参数要进行关联更改。
		skinBuildType = bundle.getInt("skinBuildType", -1);
		// When the key is missing the value is -1, so no case matches and no "playMode" is
		// written. The bundle is the same object later passed to player.setParameter, so these
		// putInt calls reach the player.
		switch (skinBuildType) {
		case 1:
			bundle.putInt("playMode", 4100);
			// These are final because the download click listener below captures them.
			final String uuid = bundle.getString("uuid");
			final String vuid = bundle.getString("vuid");
			// 播放位置恢复
			if (isContinue) {
				// This runs only if setContinue(true) was called before init. The restored
				// lastPosition is used later as the seek target in createOnePlayer.
				mConfig = DBHelper.getInstance(mContext).getVideoConfig(uuid, vuid);
				if (mConfig != null) {
					lastPosition = mConfig.getSeek();
				}
			}
			// 获取下载实例
			final DownloadCenter downloadCenter = DownloadCenter.getInstances(mContext);
			// 判断是否下载
			boolean isDownloadCompleted = false;
			// path stays "" unless the download of this vuid is complete. An empty path leaves the
			// player proxy on in createOnePlayer.
			if (downloadCenter != null) {
				isDownloadCompleted = downloadCenter.isDownloadCompleted(vuid);
			}
			if (isDownloadCompleted) {
				path = downloadCenter.getDownloadFilePath(vuid);
			}
			// 监听 皮肤提供的下载按钮 对下载按钮的点击事件重写。
			videoContainer.setOnDownloadClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 禁止必须登陆toast提示
					downloadCenter.allowShowMsg(false);
					// uicontext is assigned later, in initPlayerSkin, but this runs only on a
					// click after init, so the current rate type is available then.
					downloadCenter.setDownloadRateText(playContext.getDefinationIdByType(uicontext.getCurrentRateType()));
					// 调用下载
					downloadCenter.downloadVideo("", uuid, vuid);
				}
			});
			break;
		case 2:
			bundle.putInt("playMode", 4101);
			break;
		case 3:
			bundle.putInt("playMode", 4102);
			break;
		}
		// 屏幕方向 暂不使用
		initOrientationSensor();
		// 原生的播放器之初始化
		initPlayContext();
		// 中间层的获取与配置
		initVideoView();
		// 皮肤的配置与初始化
		initPlayerSkin();
	}

	/**
	 * 屏幕方向获取与监听，暂不使用
	 */
	private void initOrientationSensor() {

	}

	/**
	 * 播放器的获取与初步配置
	 */
	private void initPlayContext() {
		// playContext is created first because the controller here, the skin in initPlayerSkin and
		// every main player share this one instance.
		playContext = new PlayContext(mContext);
		playContext.setVideoContainer(videoContainer);
		playContext.setUsePlayerProxy(true);
		if (mConfig != null) {
			// 解析保存的播放质量，结果未使用
			Integer.valueOf(mConfig.getDefination()).intValue();
		}

		// The controller gets its context now and its player only in createOnePlayer, once a
		// surface exists.
		playerController = new LetvPlayerControllerImp();
		playerController.setPlayContext(playContext);
	}

	/**
	 * 底层播放器的继续
	 */
	public void resume() {
		if (videoContainer != null) {
			videoContainer.onResume();
		}
		// player is null between surfaceDestroyed and the next surfaceCreated; in that case
		// playback restarts through surfaceCreated instead.
		if (player != null) {
			player.start();
		}
	}

	public void pause() {
		if (isContinue) {
			// 点播保存
			if (skinBuildType == 1) {
				// The save happens only when the position is positive, so an unstarted player
				// never writes 0 over a stored record. The definition type is stored as a string,
				// matching how getDefination is read in initPlayContext.
				if (player != null && (int) player.getCurrentPosition() > 0) {
					DBHelper.getInstance(mContext).setVideoConfig(mBundle.getString("uuid"),
							mBundle.getString("vuid"), (int) player.getCurrentPosition(), playContext.getCurrentDefinationType() + "");
				}
			}
		}
		if (videoContainer != null) {
			videoContainer.onPause();
		}
		if (player != null) {
			player.pause();
		}
	}

	/**
	 * 皮肤配置，这里主要是皮肤的绘制，与皮肤状态的的主要状态的获取。控制权皮肤与状态机可以向上反馈，使得相互穿透。
	 */
	private void initPlayerSkin() {

		// This callback lets the skin switch the main player to another live view and obtain extra
		// players built by createMultLivePlayer.
		videoContainer.setIActionCallback(new IActionCallback() {

			/**
			 * 初始化 切换至某一分屏
			 * 
			 * @param liveId
			 */
			@Override
			public void switchMultLive(String liveId) {
				PlayCenter.this.switchMultLive(liveId);
			}

			@Override
			public ISplayer createPlayerCallback(SurfaceHolder holder, String path, OnPlayStateListener playStateListener) {
				return createMultLivePlayer(holder, path, playStateListener);
			}
		});
		// 皮肤皮肤状态的获取与初始化
		uicontext = new UIPlayContext();
		// With hasSkin false the UI context gets -1, the same value as a missing skinBuildType.
		if (hasSkin) {
			uicontext.setSkinBuildType(skinBuildType);
		} else {
			uicontext.setSkinBuildType(-1);
		}
		uicontext.setScreenResolution(2000);
		// 设定屏幕宽高比为 16:9
		videoContainer.changeLayoutParams(16, 9);
		// 点播动作栏判断，是否设置动作的入口以及动作栏向底层皮肤进行传递底层播放器进行动作栏内容输入。
		if (skinBuildType == 3) {
			// Only build type 3 passes an "actionId" from the bundle to the UI context.
			final String actionId = mBundle.getString("actionId");
			uicontext.setActivityId(actionId);
		}
		uicontext.registerPlayerController(playerController);
		// 执行皮肤内容的绘制与皮肤的最终效果的呈现。
		videoContainer.build(uicontext);
	}

	/**
	 * 初始化渲染器 向逻辑层提供渲染通道
	 */
	private void initVideoView() {
		// The view fills and centers in the skin container. Its surface lifecycle, through
		// surfaceCallback, decides when a player exists.
		videoView = new ReSurfaceView(mContext);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		param.addRule(RelativeLayout.CENTER_IN_PARENT);
		videoContainer.addView(videoView.getMysef(), param);
		videoView.setVideoContainer(videoContainer);
		videoView.getHolder().addCallback(surfaceCallback);
	}

	/**
	 * surface 状态监听，播放器播放时需要监听当前播放窗口的状态
	 */
	private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Destroying the surface releases the player. lastPosition keeps the spot, so the
			// player created on the next surfaceCreated seeks back to it.
			stopAndRelease();
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			createOnePlayer(holder.getSurface());
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			// Size changes are ignored while no player exists.
			if (player != null) {
				PlayerParamsHelper.setViewSizeChange(player, width, height);
			}
		}
	};

	/**
	 * 停止并释放播放器
	 */
	private void stopAndRelease() {
		if (player != null) {
			// The position is read before reset so it is not lost. For example, destroying at
			// 90000 ms makes the next player seek to 90000.
			lastPosition = player.getCurrentPosition();
			player.reset();
			player.stop();
			player.release();
			// Clearing the field makes the listeners return early and makes resume and pause skip
			// the player.
			player = null;
		}
	}

	public void configurationChanged(Configuration newConfig) {
		if (videoView != null) {
			videoView.setVideoLayout(-1, 0);
		}
	}

	/**
	 * 创建播放器
	 */
	private void createOnePlayer(Surface surface) {
		// 核心类，播放器，所有播放器功能都有这里进行控制
		player = new LetvPlayer();
		// 将playContext实例化的播放参数携带进播放器
		player.setPlayContext(playContext);
		// 播放器初始化
		player.init();
		// path is non-empty only for a completed download in build type 1, so local playback
		// bypasses the proxy.
		if (!TextUtils.isEmpty(path)) {
			// 播放本地缓存时不走代理
			playContext.setUsePlayerProxy(false);
		}// 设置播放器基本參數
		// mBundle carries the "playMode" written in init.
		player.setParameter(player.getPlayerId(), mBundle);
		// 状态控制层配置与播放器设定，之前已将playcontext 与状态类同直播并创建了联系，这里向接口单例类中提供创建的player.
		playerController.setPlayer(player);
		// 状态机转换器 skin到 状态機的聯繫
		videoContainer.registerController(playerController);
		// 状态监听接口方法设定
		player.setOnPlayStateListener(new OnPlayStateListener() {
			@Override
			public void videoState(int state, Bundle extra) {
				LeLog.d(TAG, "videoState : " + state);
				// 播放器为空则直接返回，不做任何处理
				if (player == null) {
					// Callbacks can arrive after stopAndRelease has cleared the field.
					return;
				}
				switch (state) {
				// 底层onPrepared发生回调
				case 0:
					if (videoView != null && player != null) {
						videoView.onVideoSizeChange(player.getVideoWidth(), player.getVideoHeight());
					}
					break;
				// 暂停
				case 2:
					// This re-pauses only when the user paused, so other pause events leave the
					// player alone.
					if (uicontext.isClickPauseByUser()) {
						player.pause();
					}
					break;
				// 开始播放事件 播放器底层onStart()时会触发
				case 4:
					uicontext.setCurrentRateType(playContext.getCurrentDefinationType());
					// After a user pause the start event mutes the player, but it still calls
					// start.
					if (uicontext.isClickPauseByUser()) {
						player.setVolume(0, 0);
					}
					player.start();
					break;
				// 清晰度列表获取成功
				case 4000:
					// During time-shift seeking the stored definitions list is kept, but the map
					// is still pushed to the UI.
					if (!playContext.isTimeShirtSeeking()) {
						@SuppressWarnings("rawtypes")
						ArrayList definations = (ArrayList) extra.getSerializable("data");
						playContext.setDefinationsList(definations, null);
					}
					uicontext.setRateTypeItems(playContext.getDefinationsMap());
					break;
				// 直播活动信息获取
				case 4001:
					PlayContext pc = player.getPlayContext();
					ActionInfo actionInfo = pc.getActionInfo();
					if (actionInfo != null) {
						uicontext.setActionInfo(actionInfo);
						LiveInfo info = actionInfo.getFirstCanPlayLiveInfo();
						// The first playable live view is switched to automatically through
						// switchMultLive.
						if (info != null) 
							switchMultLive(info.getLiveId());
					}
					break;
				case 4005://标题设定控制
					uicontext.setVideoTitle(player.getPlayContext().getVideoTitle());
					LeLog.d(TAG, player.getPlayContext().isCanbeDownload() + "");
					if (uicontext != null && player != null && player.getPlayContext() != null)
						uicontext.setDownloadable(player.getPlayContext().isCanbeDownload());
					break;
				case 4209: // 预留接口【切换至某一分屏】
					String liveId = extra.getString("liveId");
					uicontext.setMultCurrentLiveId(liveId);
					break;
				// 广告开始回调，此时暂停视频显示的计数
				case 4211:
					uicontext.setIsPlayingAd(true);
					break;
				// 广告结束回调，重新显示视频计时
				case 4212:
					uicontext.setIsPlayingAd(false);
					break;
				}
			}
		});
		// 设定输出道
		if (surface != null) {
			// A null surface is allowed; the player is then set up without a display.
			player.setDisplay(surface);
		}
		// 传递進播放器的啊 data数据，获取有无下载地址。
		player.setDataSource(path);
		// 视频续播
		if (lastPosition > 0 && resumeFlag) {
			// The seek is issued before prepareAsync, and only when a positive position was saved
			// or restored.
			player.seekTo(lastPosition);
		}
		// 进入异步缓冲，
		player.prepareAsync();
	}

	/**
	 * 创建直播分屏 播放器
	 * 
	 */
	private ISplayer createMultLivePlayer(SurfaceHolder holder, final String reqUrl, final OnPlayStateListener playStateListener) {
		final ISplayer multPlayer = new LetvPlayer();
		// Each extra player gets its own context with the proxy off, separate from the main
		// playContext.
		PlayContext mltPlayContext = new PlayContext(mContext);
		mltPlayContext.setUsePlayerProxy(false);
		multPlayer.setPlayContext(mltPlayContext);
		// 播放器初始化
		multPlayer.init();
		multPlayer.setOnPlayStateListener(new OnPlayStateListener() {
			@Override
			public void videoState(int state, Bundle extra) {
				// 此处回调给外界播放器状态
				if (playStateListener != null) {
					// The caller's listener sees every state first; the local handling follows.
					playStateListener.videoState(state, extra);
				}
				switch (state) {
				// 播放结束后重播
				case 1:
					// Replaying on state 1 makes each extra view loop.
					multPlayer.resetPlay("replay");
					break;
				// 开始播放，静音
				case 4:
					multPlayer.setVolume(0, 0);
					multPlayer.start();
					break;
				}
			}
		});
		multPlayer.setDisplay(holder.getSurface());
		multPlayer.setDataSource(reqUrl);
		multPlayer.prepareAsync();
		// The returned player is not stored in any field, so stopAndRelease never touches it.
		return multPlayer;
	}

	public ISplayer getPlayer() {
		return player;
	}

	/**
	 * This replaces the reference that pause, resume and the surface callbacks act on.
	 */
	public void setPlayer(ISplayer player) {
		this.player = player;
	}

	/**
	 * 给参数赋值，是否有皮肤
	 * 
	 * @param hasSkin
	 */
	public void setHasSkin(boolean hasSkin) {
		// This is read only in initPlayerSkin, so it must be called before init.
		this.hasSkin = hasSkin;
	}

	/**
	 * 是否续播
	 */
	public boolean isContinue() {
		return isContinue;
	}

	/**
	 * 设置是否续播
	 * 
	 * @param isContinue
	 */
	public void setContinue(boolean isContinue) {
		// pause reads this flag on every call, but init reads it only once for the position
		// restore.
		this.isContinue = isContinue;
	}

	/**
	 * 切换至某一分屏
	 * 
	 * @param liveId
	 */
	public void switchMultLive(String liveId) {
		// Precondition: player must be non-null and a LetvPlayer, as the cast below requires.
		LeLog.d(TAG, "switchMultLive : " + liveId);
		((LetvPlayer) player).switchMultLive(liveId);
	}
}

package com.belnotec.app.utils;

import android.media.MediaPlayer;

import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;

/**
 * 音效工具类
 */
public class SoundUtil {

    /**
     * 播放消息提示音
     */
    public static void playMsgSound() {
        // MediaPlayer.create returns null when creation fails. The first call on it then throws, and
        // the catch logs the failure.
        try {

            MediaPlayer player = MediaPlayer.create(BaseApplication.getInstance(), R.raw.shake_match);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.start();

        } catch (Exception e) {
            LogUtil.getLogger().e("播放失败");
        }
    }
}

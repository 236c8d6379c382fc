package com.cocos.game;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * The game screen that TopOnSplashActivity opens. Its content is frameLayout, the parent the
 * banner is added to; onCreate registers WeChat and preloads the rewarded and interstitial ads.
 */
public class AppActivity extends Activity {

    public IWXAPI iwxapi;
    public FrameLayout frameLayout;
    public boolean chapin_show_flag;

    // JS that the ad callbacks evaluate
    public String chapinCloseFunName = "on_chapin_close()";
    public String loadFailFunName = "on_video_fail()";
    public String clickVideo = "on_video_click()";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        frameLayout = new FrameLayout(this);
        setContentView(frameLayout);

        VXUtils.WX_Registe(this);
        TopOn_Utils.init(this);
    }

    // 下发激励视频广告价格
    public void call_ad_price(int cent) {
        CocosHelper.runOnGameThread(() -> {
            CocosJavascriptJavaBridge.evalString("on_video_ecpm(" + cent + ")");
        });
    }
}

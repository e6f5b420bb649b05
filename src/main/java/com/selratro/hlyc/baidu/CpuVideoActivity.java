/*
 * Shows Baidu content in a CpuAdView and rewards a user who stays on the screen for 60 seconds.
 * onCreate builds the toolbar, adds the CpuAdView, resolves the user id and asks the server
 * whether the reward is still open. A code of 0 with data 0 starts the countdown. The countdown
 * runs in myhandler, which re-posts itself once a second, shows a toast every ten ticks and
 * requests the reward mail at tick 60. onDestroy pushes count past 60 so that a pending tick ends
 * the loop.
 */
package com.selratro.hlyc.baidu;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mobads.CpuAdView;
import com.md.opsm.R;
import com.md.opsm.controller.BaiduAdManagerController;
import com.md.opsm.controller.OpsManagerController;
import com.md.opsm.util.Constants;
import com.md.opsm.util.CustomCallback;
import com.md.opsm.util.Util;

public class CpuVideoActivity extends AppCompatActivity {

    private RelativeLayout mVideoContainer;
    private CpuAdView mCpuView ;
    private static final int CHANNEL_ID = 1085;

    /**
     * Ticks elapsed in the countdown; the handler stops re-posting once this reaches 60.
     */
    private int count = 0;//倒计时
    private int userid = 0;
    /**
     * Created with no looper argument, so it uses the looper of the thread that creates the
     * activity, normally the main thread, which lets it show toasts.
     */
    private Handler myhandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case 1: {
                    // Below 60, the next tick is queued one second ahead before anything else
                    // runs, which keeps the pace steady.
                    if(count<60) {
                        Message message = myhandler.obtainMessage();
                        message.what = 1; //发一个空消息到消息队列 延迟1000毫秒执行这个方法
                        myhandler.sendMessageDelayed(message, 1000);
                        // Toasts at ticks 0, 10 and so on up to 50, showing the seconds left: tick
                        // 0 shows 60 and tick 50 shows 10.
                        if (count % 10 == 0) {
                            Toast.makeText(CpuVideoActivity.this.getBaseContext(), "ID：" + userid+" 每天一次观看任意视频60秒，即可获得大量海洋币！ 奖励倒计时："+(60-count)+"秒", Toast.LENGTH_LONG).show();
                        }
                    }else if(count==60){
                        Toast.makeText(CpuVideoActivity.this.getBaseContext(), "奖励领取成功，已发送至系统-邮件，请注意查收！", Toast.LENGTH_LONG).show();
                        // The response is ignored, and the success toast is shown before the
                        // request is answered.
                        Util.getRequestStat("/game/baidumail.do?userid="+userid, new CustomCallback() {
                            @Override
                            public void callback(Object response) throws Exception {

                            }
                        });
                    }
                    // Incremented after the checks, so tick 0 runs first and tick 60 comes about
                    // 60 seconds after the countdown starts.
                    count++;
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpu_video_main);
        Toolbar toolbar = findViewById(R.id.md_framework_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.md_framework_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CpuVideoActivity.this.finish();
            }
        });
        TextView toolbarTitle = findViewById(R.id.md_framework_toolbar_title);
        toolbarTitle.setText("看满60秒送海洋币");
        // initView must run before fetchCPUVideo, which adds the CpuAdView into mVideoContainer.
        initView();
        fetchCPUVideo();
        // Reset on each creation, so a recreated activity starts the countdown from zero.
        count = 0;
        userid = 0;

        if(Constants.DEBUG_URL){
            if(OpsManagerController.loginEntity!=null){
                // Debug mode uses the logged-in uid, or a fixed test id when nobody is logged in.
                userid = Integer.parseInt(OpsManagerController.loginEntity.getUid());
            }else{
                userid = 10001705;//调试模式
            }
        }else{
            // Takes the part after the first underscore, so "3_12345" gives 12345; the value must
            // contain an underscore followed by a number, or this throws.
            userid = Integer.parseInt(BaiduAdManagerController.serverid_userid.split("_")[1]);
        }

        //查询是否可以获得奖励
        Util.getRequestStat("/game/isbaiduplay.do?userid="+userid, new CustomCallback() {
            @Override
            public void callback(Object response) throws Exception {
                JSONObject jsonObject = JSONObject.parseObject(response.toString());
                if(jsonObject.getIntValue("code")==0){
                    if(jsonObject.getIntValue("data")==0){
                        // Any other code or data leaves the countdown idle.
                        myhandler.sendEmptyMessage(1);
                    }
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With count above 60, a tick still queued after destruction matches neither branch and is
        // not re-posted.
        count = 100;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Lets the CpuAdView consume the key first. The default handling, such as finishing on
        // back, runs only when it returns false.
        if (mCpuView.onKeyBackDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds one item; onOptionsItemSelected returns false, so selecting it triggers no action
        // here.
        menu.add("设置");
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false ;
    }

    private void fetchCPUVideo() {

        mCpuView = new CpuAdView(this, BaiduAdManagerAction.APPID,CHANNEL_ID);

        // 添加展现cpu内容页面
        RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        vlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Fills the container with the content view; mVideoContainer must already be set by
        // initView.
        mVideoContainer.addView(mCpuView, vlp);
    }

    private void initView() {
        mVideoContainer = findViewById(R.id.cpu_video_container);
    }

}

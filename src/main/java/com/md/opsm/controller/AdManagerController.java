/*
 * Routes the game's ad requests to one of several network controllers: TT, Hy, GDT, ObvaDex and
 * Adhub. Reward video, interstitial, banner and express requests first draw a weighted index from
 * a comma-separated percentage list in Constants.gameInfoEntity. A draw of 0 then switches on
 * OpsApplication.current_ad_index, where 2 picks Hy and any other value picks TT. Full-screen ads,
 * express loading and the close calls skip the draw and switch on current_ad_index alone. The
 * close methods also close the GDT and ObvaDex ads outright, since a draw may have opened either.
 */
package com.md.opsm.controller;

import android.util.Log;

import com.md.opsm.OpsApplication;
import com.md.opsm.OpsFrameworkManager;
import com.md.opsm.entity.LoginEntity;
import com.md.opsm.util.Constants;
import com.md.opsm.util.CustomCallback;
import com.md.opsm.util.Util;

public class AdManagerController {


    /**
     * Latest banner draw; showBottomBanner writes it and branches on it, and no other shown method
     * reads it.
     */
    private static int bannerIndex;
    /**
     * Latest express draw, written and read only by showNativeExpressCenterObj.
     */
    private static int expressIndex;

    /**
     * Shows a reward video, handing callback unchanged to the chosen network controller.
     * uploadAdVideo runs as soon as that dispatch call returns, without waiting for callback.
     */
    public static void showAd(int sceneType,CustomCallback callback){
        // Draw result: 1 goes to GDT, 2 and 3 to ObvaDex, 4 to Adhub, and anything else to TT.
        int index = getRandomAdvIndex(Constants.gameInfoEntity.getAd_sync_rewardvideo_proportion());
        Log.d("DML","===OpsApplication.current_ad_index="+ OpsApplication.current_ad_index+"======="+index);
        // Draw 0 defers to current_ad_index: value 2 picks Hy, and 0, 1 or any other value picks
        // TT.
        if(index==0){
            //默认穿山甲
            if(OpsApplication.current_ad_index==0){
                TTAdManagerController.showAd(sceneType,callback);
            }else if(OpsApplication.current_ad_index==1){
                TTAdManagerController.showAd(sceneType,callback);
            }else if(OpsApplication.current_ad_index==2){
                HyAdManagerController.showAd(callback);
            }else{
                TTAdManagerController.showAd(sceneType,callback);
            }
        }else if(index==1){
            //广点通
            GDTAdManagerController.showAd(callback);
        }else if(index==2){
            ObvaDexAdManagerController.showAd(callback);
        }else if(index==3){
            ObvaDexAdManagerController.showAd(callback);
        }else if(index==4){
            AdhubAdManagerController.showAd(callback);
        }else{
            TTAdManagerController.showAd(sceneType,callback);
        }

        uploadAdVideo();
    }



    // 按逗号分隔的百分比权重，随机选出广告平台下标
    private static int getRandomAdvIndex(String proportion){
        Log.e("DML","===ad_proportion==="+proportion);
        String[] p_array = proportion.split(",");
        // Kept when the roll lies past the summed weights, e.g. weights "40,40" and a roll of 90
        // return 1.
        int index = 1;
        int randowm = Util.getRandom(1,100);
        int ppl = 1;
        for(int i=0;i<p_array.length;i++){
            // Integer.parseInt throws NumberFormatException on any entry that isn't a bare
            // integer, such as " 30" or the empty slot in "50,,50".
            int p = Integer.parseInt(p_array[i]);
            if (ppl<=randowm && randowm<ppl+p){
                index = i;
                break;
            }else{
                ppl+=p;
            }
        }
        Log.e("DML","====current_ad_index==="+index+"    randowm:"+randowm);
        return index;
    }


    /**
     * Reports an ad view for the saved user; with no saved login entity nothing is sent. It sends
     * current_ad_index, not the draw that chose the network, and only logs the response.
     */
    public static void uploadAdVideo(){
        LoginEntity loginEntity = OpsManagerController.loadLoginEntity(OpsFrameworkManager.getInstance().getGameActivity().getApplicationContext());
        if(loginEntity!=null){
            Util.getRequestStat("/user/advertise/upload.do?userid="+loginEntity.getUid()+"&adindex="+OpsApplication.current_ad_index, new CustomCallback() {
                @Override
                public void callback(Object obj) throws Exception {
                    Log.e("DML", "===uploadAdVideo====" + obj);
                }
            });
        }
    }

    /**
     * No draw here: current_ad_index 2 plays Hy's reward video through
     * HyAdManagerController.showAd, and any other value shows TT's full-screen ad.
     */
    public static void showFullAd(CustomCallback callback){
        if(OpsApplication.current_ad_index==0){
            //默认穿山甲
            TTAdManagerController.showFullAd(callback);
        }else if(OpsApplication.current_ad_index==1){
            TTAdManagerController.showFullAd(callback);
        }else if(OpsApplication.current_ad_index==2){
            //海悦互动
            HyAdManagerController.showAd(callback);
        }else{
            //默认穿山甲
            TTAdManagerController.showFullAd(callback);
        }
    }


    /**
     * Draws from the interstitial weights. A draw of 0 with current_ad_index 2 loads nothing, and
     * a draw of 5 or more loads TT.
     */
    public static void loadInteractionAd(){
        int index = getRandomAdvIndex(Constants.gameInfoEntity.getAd_sync_interaction_proportion());
        if(index==0){
            //默认穿山甲
            if(OpsApplication.current_ad_index==0){
                TTAdManagerController.loadInteractionAd();
            }else if(OpsApplication.current_ad_index==1){
                TTAdManagerController.loadInteractionAd();
            }else if(OpsApplication.current_ad_index==2){
                // 海悦互动不加载插屏广告
            }else{
                //默认穿山甲
                TTAdManagerController.loadInteractionAd();
            }
        }else if(index==1){
            //广点通
            GDTAdManagerController.loadInteractionAd();
        }else if(index==2){
            // Here draw 2 loads from TT, whereas in showAd draw 2 goes to ObvaDex.
            TTAdManagerController.loadInteractionAd();
        }else if(index==3){
            ObvaDexAdManagerController.loadInteractionAd();
        }else if(index==4){
            AdhubAdManagerController.loadInteractionAd();
        }
        else{
            //默认穿山甲
            TTAdManagerController.loadInteractionAd();
        }
    }


    /**
     * Unlike showAd, draw 4 has no Adhub branch here and falls through to the TT banner along with
     * every draw above 3.
     */
    public static void showBottomBanner(int screen){
        bannerIndex = getRandomAdvIndex(Constants.gameInfoEntity.getAd_sync_banner_proportion());
        if(bannerIndex==0){
            //默认穿山甲
            if(OpsApplication.current_ad_index==0){
                TTAdManagerController.showBottomBannerObj(screen);
            }else if(OpsApplication.current_ad_index==1){
                TTAdManagerController.showBottomBannerObj(screen);
            }else if(OpsApplication.current_ad_index==2){
                //海悦互动
                HyAdManagerController.showBanner();
            }else{
                //默认穿山甲
                TTAdManagerController.showBottomBannerObj(screen);
            }
        }else if(bannerIndex==1){
            //广点通
            GDTAdManagerController.showBanner();
        }else if(bannerIndex==2){
            ObvaDexAdManagerController.showBanner();
        }else if(bannerIndex==3){
            ObvaDexAdManagerController.showBanner();
        }else{
            //默认穿山甲
            TTAdManagerController.showBottomBannerObj(screen);
        }

    }


    /**
     * Picks the network to close from current_ad_index, not from bannerIndex.
     */
    public static void  closeBottomBanner(int screen){
        if(OpsApplication.current_ad_index==0){
            //默认穿山甲
            TTAdManagerController.closeBottomBannerObj(screen);
        }else if(OpsApplication.current_ad_index==1){
            TTAdManagerController.closeBottomBannerObj(screen);
        }else if(OpsApplication.current_ad_index==2){
            //海悦互动广告
            HyAdManagerController.closeBanner();
        }else{
            //默认穿山甲
            TTAdManagerController.closeBottomBannerObj(screen);
        }
        // GDT and ObvaDex banners are closed whatever current_ad_index is, because the draw in
        // showBottomBanner may have opened either one.
        GDTAdManagerController.closeBanner();
        ObvaDexAdManagerController.closeBanner();
    }


    /**
     * Acts only when current_ad_index is 0; any other value loads nothing.
     */
    public static void loadNativeExpressCenterObj(int screen ,float  width,float height){
        if(OpsApplication.current_ad_index==0){
            //默认穿山甲
            TTAdManagerController.loadNativeExpressCenterObj(screen,width,height);
        }
    }


    public static void showNativeExpressCenterObj(int type,int screen ){
        // Draws 1 and 2 both show GDT, 3 shows ObvaDex, and 4 or above shows TT.
        expressIndex = getRandomAdvIndex(Constants.gameInfoEntity.getAd_sync_express_proportion());
        if(expressIndex ==0){
            //默认穿山甲
            if(OpsApplication.current_ad_index==0){
                TTAdManagerController.showNativeExpressCenterObj(type,screen);
            }else if(OpsApplication.current_ad_index==1){
                TTAdManagerController.showNativeExpressCenterObj(type,screen);
            }else if(OpsApplication.current_ad_index==2){
                HyAdManagerController.showExpressAd(screen);
            }else{
                //默认穿山甲
                TTAdManagerController.showNativeExpressCenterObj(type,screen);
            }
        }else if(expressIndex ==1){
            //广点通
            GDTAdManagerController.showExpressAd(screen);
        }else if(expressIndex ==2){
            //广点通
            GDTAdManagerController.showExpressAd(screen);
        }else if(expressIndex ==3){
            ObvaDexAdManagerController.showExpressAd(screen);
        }else{
            //默认穿山甲
            TTAdManagerController.showNativeExpressCenterObj(type,screen);
        }


    }



    /**
     * Closes by current_ad_index as closeBottomBanner does. It then closes the GDT and ObvaDex
     * express ads unconditionally, because showNativeExpressCenterObj may have opened them through
     * a draw.
     */
    public static void closeNativeExpressCenterObj(int screen){
        if(OpsApplication.current_ad_index==0){
            //默认穿山甲
            TTAdManagerController.closeNativeExpressCenterObj(screen);
        }else if(OpsApplication.current_ad_index==1){
            TTAdManagerController.closeNativeExpressCenterObj(screen);
        }else if(OpsApplication.current_ad_index==2){
            // 海悦信息
             HyAdManagerController.closeExpressAd();
        } else{
            //默认穿山甲
            TTAdManagerController.closeNativeExpressCenterObj(screen);
        }
        GDTAdManagerController.closeExpressAd();
        ObvaDexAdManagerController.closeExpressAd();
    }

}

/*
 * Routes events to IEvent handlers, either by a string key or by a class name. Listeners
 * registered with addListener live in one static map shared across the process. Dispatching by
 * string looks the handler up in that map. Dispatching by class instead creates a new handler
 * through its no-argument constructor and passes the class name as the key. Both paths return the
 * handler they used, or null.
 */
package com.obvadex.zkad.global;

import android.support.annotation.Keep;
import android.util.Log;

import com.obvadex.zkad.listener.IEvent;

import java.util.HashMap;
import java.util.Iterator;

@Keep
public final class ZkDispatcher {
    public final static String TAG = "ZkDispatcher";
    /**
     * A plain HashMap with no synchronization; adding a listener under an existing key replaces
     * the earlier handler.
     */
    public static HashMap<String, IEvent> hashmap = null;
    public final static String logTag = "ZkDispatcher";
    static {
        hashmap = new HashMap<String, IEvent>();
    }
    @Keep
    public static  void addListener(String key,IEvent ievent){
        hashmap.put(key,ievent);
    };

    /**消息分发
     */
    @Keep
   public static Object dispatcher(String t, Object obj){
        // Stays null when no handler is registered under t. Otherwise the found handler is
        // returned even if excute threw, because the exception is only printed.
        IEvent iEvent = null;
       Log.d(logTag,"dispatcher: hashmap:" + hashmap.size());
        try {
            iEvent  = hashmap.get(t);
            if (iEvent!=null) {
                iEvent.excute(t,obj);
            }else{
                Log.d(logTag,"dispatcher: Ievent is null ");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return iEvent;
    }
    /**移除
     */
    @Keep
   public static void removeAllListener(){
        // After this, the string dispatcher finds no handler until listeners are added again.
        Iterator iterable = hashmap.keySet().iterator();
        while (iterable.hasNext()){
            iterable.next();
            iterable.remove();
        }
        hashmap.clear();
    }
    @Keep
    public static Object dispatcher(Class clazz, Object obj){
        IEvent event = null;
        String t =clazz.getName();
        try {
            // clazz must be an IEvent with an accessible no-argument constructor. A class that is
            // not an IEvent raises ClassCastException, which these catches do not handle, so it
            // reaches the caller.
            event = (IEvent)clazz.newInstance();
            if (event != null){
                event.excute(t,obj);
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return event;
    };
}

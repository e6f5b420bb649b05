package com.obvadex.zkad.listener;

/** A handler registered with ZkDispatcher. */
public interface IEvent {
    void excute(String key, Object obj);
}

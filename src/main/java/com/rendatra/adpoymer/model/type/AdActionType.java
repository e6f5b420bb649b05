package com.rendatra.adpoymer.model.type;

/** Reported events: the request (rq), the impression (im) and the click (ck). */
public enum AdActionType {
    rq, im, ck
}

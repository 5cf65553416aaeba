/*
 * Keeps one shared map from transaction strings to callbacks: register stores a Runnable under a
 * key, and run later invokes whatever is stored for that key, doing nothing if none is.
 */
package com.quavanor.wxkd.wxapi;

import java.util.HashMap;

public final class WXAction {
    private static WXAction instance;
    
    private HashMap<String, Runnable> callbacks = new HashMap<String, Runnable>();
    
    private WXAction(){}
    
    public static WXAction getInstance(){
        if(instance == null){
            instance = new WXAction();
        }
        return instance;
    }
    
    public void register(String transaction, Runnable r){
        if(callbacks == null){
            callbacks = new HashMap<String, Runnable>();
        }
        // A second registration under the same key replaces the first.
        callbacks.put(transaction, r);
    }
    
    public void run(String transaction){
        if(callbacks == null){
            return;
        }
        Runnable r = callbacks.get(transaction);
        if(r != null){
            r.run();
        }
    }
}

/*
 * Collects items of one type behind the instance's monitor so several threads can add to it and
 * merge it before it is written out as one batch.
 */
package com.brabevel;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 线程安全的数据项缓冲区
 *
 */
@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public final class MessageBuffer<T> implements Serializable {

    /*数据项*/
    public final ArrayList<T> items;

    public MessageBuffer() {
        this.items = new ArrayList<>();
    }

    /**
     * 添加数据项
     */
    public synchronized void add(@NonNull T item) {
        items.add(item);
    }

    /**
     * 返回数据项个数
     */
    public synchronized int size(){
        return items.size();
    }

    /**
     * 合并另一个缓冲区的数据项
     */
    public void addAll(@NonNull MessageBuffer<T> logData){
        // The other buffer is copied under its own lock and appended under this one. The two locks
        // are never held together, so two buffers merging into each other at once cannot deadlock.
        // An empty source leaves this buffer unchanged.
        ArrayList<T> other;
        synchronized (logData) {
            other = new ArrayList<>(logData.items);
        }
        synchronized (this) {
            if(!other.isEmpty()){
                items.addAll(other);
            }
        }
    }

    public synchronized ArrayList<T> getItems() {
        return items;
    }
}
